/*
 * Keeps a bounded log of diagnostic commands and their results in a StateFlow that collectors
 * observe; log appends an entry and keeps only the newest 200, and clear empties it.
 */
package com.zalnotec.batterytracker

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/** Keeps the most recent diagnostic commands and their results for the diagnostic console. */
object DiagnosticLogger {
    private const val MAX_ENTRIES = 200

    private val _entries = MutableStateFlow<List<DiagnosticLogEntry>>(emptyList())
    val entries: StateFlow<List<DiagnosticLogEntry>> = _entries.asStateFlow()

    fun log(tag: String, command: String, result: String?, isSuccess: Boolean) {
        val entry = DiagnosticLogEntry(tag = tag, command = command, result = result, isSuccess = isSuccess)
        // update retries its lambda if another write lands first, so concurrent log calls lose no
        // entry; with 200 stored, adding one drops the oldest.
        _entries.update { (it + entry).takeLast(MAX_ENTRIES) }
    }

    fun clear() {
        _entries.value = emptyList()
    }
}
