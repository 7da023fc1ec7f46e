/*
 * Records one diagnostic command with its raw output and outcome, and formats them for display.
 * The command and result are kept raw and passed through DiagnosticLogSanitizer only when shown;
 * the result summary is chosen from the command text.
 */
package com.zalnotec.batterytracker

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

data class DiagnosticLogEntry(
    val timestamp: Long = System.currentTimeMillis(),
    val tag: String,
    val command: String,
    val result: String?,
    val isSuccess: Boolean
) {
    fun formatTime(): String {
        // Shows only the time of day with milliseconds, in the system default zone; the date is
        // dropped.
        val formatter = DateTimeFormatter.ofPattern("HH:mm:ss.SSS", Locale.getDefault())
        return Instant.ofEpochMilli(timestamp).atZone(ZoneId.systemDefault()).format(formatter)
    }

    fun getDisplayCommand(detailed: Boolean = true): String {
        return DiagnosticLogSanitizer.sanitizeCommand(command, detailed)
    }

    fun getDisplayResult(detailed: Boolean = true): String? {
        return DiagnosticLogSanitizer.sanitizeResult(command, result, isSuccess, detailed)
    }
}
