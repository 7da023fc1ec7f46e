/*
 * Exercises the Room DAOs and the history and CSV use cases directly against the app database
 * under Robolectric, with no UI. Since the database instance is shared, each test first clears the
 * tables it uses; the CSV tests write files to the cache directory and read them back through file
 * URIs.
 */
package com.zalnotec.batterytracker

import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)

class DataLayerTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val db = AppDatabase.getDatabase(context)
    private val dao = db.batteryDao()

    /**
     * Every record shares cycle count, health and capacity, so rows differ only by timestamp and
     * source.
     */
    private fun record(ts: Long, health: Int = 90, source: String = "Oplus Sysfs (Root)") =
        BatteryData(timestamp = ts, cycleCount = 100, healthPercentage = health, currentCapacityMah = 4500.5, source = source)

    @Test
    fun historyIsTrashedRestoredAndDeleted() = runBlocking(Dispatchers.IO) {
        dao.deleteAll()
        dao.insertAll(listOf(record(1_000), record(2_000), record(3_000)))
        val history = ManageBatteryHistoryUseCase(dao)
        // Sorting by timestamp fixes which id is which: ids[0] is the 1000 row and ids[1] the 2000
        // row.
        val ids = dao.getAllActiveBatteryData().first().sortedBy { it.timestamp }.map { it.id }
        assertEquals(3, ids.size)

        history.moveMultipleToTrash(ids.take(2))
        assertEquals(listOf(3_000L), dao.getAllActiveBatteryData().first().map { it.timestamp })
        assertEquals(2, dao.getTrashedBatteryData().first().size)

        // Restoring the 1000 row leaves 3000 as the latest active row and two active rows in all.
        history.restoreFromTrash(ids[0])
        assertEquals(3_000L, dao.getLatestActiveBatteryDataSync()?.timestamp)
        assertEquals(2, dao.getAllActiveBatteryDataSync().size)

        // Emptying the trash deletes the 2000 row for good, so only two timestamps remain in the
        // table.
        history.emptyTrash()
        assertEquals(0, dao.getTrashedBatteryData().first().size)
        assertEquals(2, dao.getAllTimestamps().size)

        history.deletePermanently(ids[0])
        history.deleteAllRecords()
        assertNull(dao.getLatestActiveBatteryDataSync())
    }

    @Test
    fun chargingSessionKeepsItsSamplesUntilDeleted() = runBlocking(Dispatchers.IO) {
        db.clearAllTables()
        val charging = db.chargingDao()
        // endTimeMs 0 marks the session as still running.
        val id = charging.insertSession(ChargingSessionEntity(startTimeMs = 10_000, endTimeMs = 0, startLevel = 20, endLevel = 20, maxWatts = 0.0, avgWatts = 0.0))
        charging.insertSamples(listOf(
            ChargingSampleEntity(sessionId = id, timestampMs = 11_000, elapsedSeconds = 1, batteryLevel = 20, powerWatts = 18.5, voltageMv = 3900),
            ChargingSampleEntity(sessionId = id, timestampMs = 26_000, elapsedSeconds = 16, batteryLevel = 21, powerWatts = 17.0),
        ))
        // In progress (endTimeMs 0): not listed yet.
        assertNull(charging.getLatestSession().first())

        // After the id come start, end, start and end level, max and average watts, then 33.0 and
        // the protocol label.
        charging.updateSession(ChargingSessionEntity(id, 10_000, 70_000, 20, 25, 18.5, 17.7, 33.0, "PD"))
        assertEquals(id, charging.getLatestSession().first()?.id)
        val withSamples = charging.getSessionWithSamplesSync(id)!!
        // levelGain is 25 - 20 = 5, and the samples come back in elapsed order.
        assertEquals(5, withSamples.session.levelGain)
        assertEquals(listOf(1L, 16L), withSamples.samples.map { it.elapsedSeconds })

        // Deleting the session must also remove its samples.
        charging.deletePermanently(id)
        assertTrue(charging.getSamplesForSessionSync(id).isEmpty())
        assertTrue(charging.getAllSessions().first().isEmpty())
    }

    @Test
    fun csvExportImportsBackVerifiedAndSkipsDuplicates() = runBlocking(Dispatchers.IO) {
        dao.deleteAll()
        dao.insertAll(listOf(record(1_000), record(2_000, source = "Android HAL / dumpsys (Root)")))
        val csv = BatteryCsvUseCase(context, dao)
        val file = File(context.cacheDir, "export.csv")
        // Export returns true on success; the table is then emptied so the import has rows to add.
        assertTrue(csv.exportCsvToUri(Uri.fromFile(file)))

        dao.deleteAll()
        val first = csv.importCsvFromUri(Uri.fromFile(file))
        // A file straight from export is VERIFIED, and the source with slashes and spaces survives
        // the round trip.
        assertEquals(CsvIntegrityStatus.VERIFIED, first.integrityStatus)
        assertEquals(2, first.recordsImported)
        assertEquals("Android HAL / dumpsys (Root)", dao.getLatestActiveBatteryDataSync()?.source)

        // Importing the same file again adds nothing, since both rows match rows already stored.
        val again = csv.importCsvFromUri(Uri.fromFile(file))
        assertEquals(0, again.recordsImported)
        assertEquals(2, again.duplicatedSkipped)
    }

    @Test
    fun csvWithoutChecksumIsUnsignedAndAChangedOneTampered() = runBlocking {
        dao.deleteAll()
        val csv = BatteryCsvUseCase(context, dao)
        // The two records at 5000 repeat, so one of them counts as a duplicate on import.
        val lines = BatteryTelemetryParser.generateExportCsvLines(listOf(record(5_000), record(5_000), record(6_000)))
        // Dropping the last line gives a file the import reports as UNSIGNED while still importing
        // its rows.
        val unsigned = File(context.cacheDir, "unsigned.csv").apply { writeText(lines.dropLast(1).joinToString("\n")) }
        val result = csv.importCsvFromUri(Uri.fromFile(unsigned))
        assertEquals(CsvIntegrityStatus.UNSIGNED, result.integrityStatus)
        assertEquals(2, result.recordsImported)
        assertEquals(1, result.duplicatedSkipped)

        val tampered = File(context.cacheDir, "tampered.csv")
            .apply { writeText(lines.joinToString("\n").replace(",90,", ",99,")) }
        assertEquals(CsvIntegrityStatus.TAMPERED, csv.importCsvFromUri(Uri.fromFile(tampered)).integrityStatus)

        val notCsv = File(context.cacheDir, "other.txt").apply { writeText("hello") }
        // Text that is not an export fails the import.
        assertEquals(false, csv.importCsvFromUri(Uri.fromFile(notCsv)).success)
    }
}
