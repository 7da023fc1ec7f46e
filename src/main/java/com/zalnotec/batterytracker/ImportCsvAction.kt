/*
 * Callback that opens the import picker with several CSV-related MIME types. The trailing wildcard
 * lets a file labeled with any other type still be picked.
 */
package com.zalnotec.batterytracker

import androidx.activity.result.ActivityResultLauncher

internal class ImportCsvAction(
    private val importCsvLauncher: ActivityResultLauncher<Array<String>>
) : () -> Unit {
    override fun invoke() {
        importCsvLauncher.launch(
            arrayOf(
                "text/comma-separated-values",
                "text/csv",
                "application/csv",
                "text/plain",
                "*/*"
            )
        )
    }
}
