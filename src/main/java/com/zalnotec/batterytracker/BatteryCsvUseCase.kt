/*
 * Moves battery records between the database and a user-chosen document URI as UTF-8 CSV, always
 * on the IO dispatcher. Export writes every active record as the lines produced by
 * BatteryTelemetryParser. Import reads the whole file as text and lets the parser return records,
 * a count of duplicates within the file and an integrity status. It then drops records whose
 * timestamp already exists in the database, inserts the rest in one batch and reports the counts
 * in a CsvImportResult. Failures are logged and turned into false or a failed result, but
 * coroutine cancellation is rethrown.
 */
package com.zalnotec.batterytracker

import android.content.Context
import android.net.Uri
import android.util.Log
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BatteryCsvUseCase(
    private val context: Context,
    private val batteryDao: BatteryDao,
) {
    private val tag = "BatteryCsvUseCase"

    suspend fun exportCsvToUri(uri: Uri): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                val allData = batteryDao.getAllActiveBatteryDataSync()
                context.contentResolver.openOutputStream(uri)?.let { outputStream ->
                    BufferedWriter(
                        OutputStreamWriter(outputStream, Charsets.UTF_8),
                        8192,
                    ).use { writer ->
                        BatteryTelemetryParser.generateExportCsvLines(allData).forEach { line ->
                            writer.write(line)
                            // Every line, including the last, ends with a bare "\n", so the file
                            // ends with a newline and uses no CRLF.
                            writer.write("\n")
                        }
                    }
                } ?: return@withContext false
                true
            } catch (e: Exception) {
                // Rethrowing keeps cancellation working. Catching it here would report a cancelled
                // export as an ordinary failure.
                if (e is CancellationException) throw e
                Log.e(tag, "Errore durante l'esportazione del file CSV", e)
                false
            }
        }
    }

    suspend fun importCsvFromUri(uri: Uri): CsvImportResult {
        return withContext(Dispatchers.IO) {
            try {
                // A URI the resolver cannot open yields a failed result with a message instead of
                // an exception.
                val inputStream = context.contentResolver.openInputStream(uri)
                    ?: return@withContext CsvImportResult(
                        success = false,
                        errorMessage = "Impossibile aprire il file selezionato",
                    )

                // use closes the reader and with it the input stream. A null parse result is
                // reported with the same open-failure message.
                val parseResult =
                    BufferedReader(
                        InputStreamReader(inputStream, Charsets.UTF_8),
                        8192,
                    ).use { reader -> BatteryTelemetryParser.parseBatteryCsv(reader.readText()) }
                        ?: return@withContext CsvImportResult(
                            success = false,
                            errorMessage = "Impossibile aprire il file selezionato",
                        )
                val batchData = parseResult.records

                // No usable records means success is false with no message. The in-file duplicate
                // count is still reported, so a file of only repeated rows shows how many were
                // skipped.
                if (batchData.isEmpty()) {
                    return@withContext CsvImportResult(
                        totalRecordsParsed = 0,
                        recordsImported = 0,
                        duplicatedSkipped = parseResult.duplicateInFileCount,
                        success = false,
                        errorMessage = null,
                        integrityStatus = parseResult.integrityStatus,
                    )
                }

                // Duplicates are detected by timestamp alone, so a record whose timestamp matches
                // a stored one is skipped even if its values differ. The set gives fast lookups.
                val existingTimestamps = batteryDao.getAllTimestamps().toSet()
                val newUniqueRecords =
                    batchData.filter { record ->
                        !existingTimestamps.contains(record.timestamp)
                    }

                // Example: 10 parsed records, 3 already stored and 2 in-file duplicates give 7
                // imported, 3 + 2 = 5 skipped, and a total of 12 parsed.
                val duplicatedSkipped = (batchData.size - newUniqueRecords.size) + parseResult.duplicateInFileCount

                // Skips the insert call entirely when every record was a duplicate.
                if (newUniqueRecords.isNotEmpty()) {
                    batteryDao.insertAll(newUniqueRecords)
                }

                CsvImportResult(
                    totalRecordsParsed = batchData.size + parseResult.duplicateInFileCount,
                    recordsImported = newUniqueRecords.size,
                    duplicatedSkipped = duplicatedSkipped,
                    success = true,
                    integrityStatus = parseResult.integrityStatus,
                )
            } catch (e: Exception) {
                // Cancellation propagates here for the same reason as in export.
                if (e is CancellationException) throw e
                Log.e(tag, "Errore durante l'importazione del file CSV", e)
                CsvImportResult(
                    success = false,
                    errorMessage = e.localizedMessage ?: "Errore imprevisto",
                )
            }
        }
    }
}
