/*
 * Callback that starts the CSV export flow, launching with a freshly formatted file name on every
 * invocation.
 */
package com.zalnotec.batterytracker

import androidx.activity.result.ActivityResultLauncher

internal class ExportCsvAction(
    private val exportCsvLauncher: ActivityResultLauncher<String>
) : () -> Unit {
    override fun invoke() {
        exportCsvLauncher.launch(formatExportFileName())
    }
}
