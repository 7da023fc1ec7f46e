/*
 * Pure parsing and arithmetic for battery telemetry: no Android calls and no I/O, so every member
 * can be fed text captured from a device. The CSV part writes and reads the history export, whose
 * last line carries a SHA-256 checksum of the lines above it.
 */
package com.zalnotec.batterytracker

import java.security.MessageDigest

object BatteryTelemetryParser {

    // ---------------------------------------------------------------------------------------------
    // CSV export / import
    // ---------------------------------------------------------------------------------------------

    const val CSV_HEADER = "timestamp,cycle_count,health_percentage,current_capacity_mah,source"
    private const val CSV_CHECKSUM_PREFIX = "#sha256="

    /** Records read back from an export, with the in-file duplicates left out. */
    data class ParsedBatteryCsv(
        val records: List<BatteryData>,
        val duplicateInFileCount: Int,
        val integrityStatus: CsvIntegrityStatus,
    )

    /** Header, one line per record (oldest first), then the checksum line. */
    fun generateExportCsvLines(data: List<BatteryData>): List<String> {
        val lines = listOf(CSV_HEADER) + data.sortedBy { it.timestamp }.map { record ->
            listOf(
                record.timestamp.toString(),
                record.cycleCount?.toString().orEmpty(),
                record.healthPercentage?.toString().orEmpty(),
                record.currentCapacityMah?.toString().orEmpty(),
                quoteCsv(record.source),
            ).joinToString(",")
        }
        return lines + (CSV_CHECKSUM_PREFIX + sha256Hex(lines))
    }

    /**
     * Null when the text is not a history export (no header). A file without the checksum line is
     * UNSIGNED, one whose lines no longer match it TAMPERED. Rows without a valid timestamp are
     * skipped; a timestamp seen twice counts as an in-file duplicate.
     */
    fun parseBatteryCsv(text: String): ParsedBatteryCsv? {
        val lines = text.lines().map { it.trimEnd('\r') }.filter { it.isNotBlank() }
        if (lines.isEmpty() || lines.first().trim() != CSV_HEADER) return null
        val checksumLine = lines.lastOrNull { it.startsWith(CSV_CHECKSUM_PREFIX) }
        val dataLines = lines.filterNot { it.startsWith(CSV_CHECKSUM_PREFIX) }
        val integrity = when {
            checksumLine == null -> CsvIntegrityStatus.UNSIGNED
            checksumLine.removePrefix(CSV_CHECKSUM_PREFIX).trim().equals(sha256Hex(dataLines), ignoreCase = true) -> CsvIntegrityStatus.VERIFIED
            else -> CsvIntegrityStatus.TAMPERED
        }
        val seen = HashSet<Long>()
        var duplicates = 0
        val records = ArrayList<BatteryData>()
        for (line in dataLines.drop(1)) {
            val fields = splitCsvLine(line)
            val timestamp = fields.getOrNull(0)?.trim()?.toLongOrNull() ?: continue
            if (!seen.add(timestamp)) {
                duplicates++
                continue
            }
            records.add(
                BatteryData(
                    timestamp = timestamp,
                    cycleCount = fields.getOrNull(1)?.trim()?.toIntOrNull(),
                    healthPercentage = fields.getOrNull(2)?.trim()?.toIntOrNull(),
                    currentCapacityMah = fields.getOrNull(3)?.trim()?.toDoubleOrNull(),
                    source = fields.getOrNull(4)?.trim().orEmpty(),
                )
            )
        }
        return ParsedBatteryCsv(records, duplicates, integrity)
    }

    private fun sha256Hex(lines: List<String>): String =
        MessageDigest.getInstance("SHA-256").digest(lines.joinToString("\n").toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }

    private fun quoteCsv(value: String): String =
        if (value.any { it == ',' || it == '"' || it == '\n' }) "\"" + value.replace("\"", "\"\"") + "\"" else value

    private fun splitCsvLine(line: String): List<String> {
        val fields = ArrayList<String>()
        val current = StringBuilder()
        var quoted = false
        var i = 0
        while (i < line.length) {
            val c = line[i]
            when {
                quoted && c == '"' && line.getOrNull(i + 1) == '"' -> { current.append('"'); i++ }
                c == '"' -> quoted = !quoted
                c == ',' && !quoted -> { fields.add(current.toString()); current.clear() }
                else -> current.append(c)
            }
            i++
        }
        fields.add(current.toString())
        return fields
    }
}
