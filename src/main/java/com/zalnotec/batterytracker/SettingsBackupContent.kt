/*
 * Connects the backup section's export and import actions to activity-result launchers that the
 * caller must register beforehand.
 */
package com.zalnotec.batterytracker

import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.Composable

class SettingsBackupContent(private val exportCsvLauncher: ActivityResultLauncher<String>, private val importCsvLauncher: ActivityResultLauncher<Array<String>>) {
    @Composable
    operator fun invoke() {
        SettingsBackupSection(
            onExport = { val fileName = formatExportFileName()
                exportCsvLauncher.launch(fileName) },
            onImport = { importCsvLauncher.launch(arrayOf("text/comma-separated-values", "text/csv", "application/csv", "text/plain", "*/*")) }
        )
    }
}
