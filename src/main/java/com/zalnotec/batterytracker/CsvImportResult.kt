package com.zalnotec.batterytracker

/** Whether an imported CSV carried the checksum line that export writes, and whether it matched. */
enum class CsvIntegrityStatus { VERIFIED, UNSIGNED, TAMPERED }

/** Outcome of a CSV import: counts, success, an error message, and the file's integrity. */
data class CsvImportResult(
    val totalRecordsParsed: Int = 0,
    val recordsImported: Int = 0,
    val duplicatedSkipped: Int = 0,
    val success: Boolean,
    val errorMessage: String? = null,
    val integrityStatus: CsvIntegrityStatus? = null,
)
