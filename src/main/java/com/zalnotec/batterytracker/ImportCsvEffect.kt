/*
 * Imports CSV from the chosen source through the view model, then shows a snackbar whose text
 * buildCsvImportSnackbarMessage derives from the import result.
 */
package com.zalnotec.batterytracker

import android.content.Context
import android.net.Uri
import androidx.compose.material3.SnackbarHostState

internal class ImportCsvEffect(
    private val viewModel: BatteryViewModel,
    private val uri: Uri,
    private val snackbarHostState: SnackbarHostState,
    private val context: Context
) {
    suspend operator fun invoke() {
        val result = viewModel.importCsvFromUri(uri)
        val message = context.buildCsvImportSnackbarMessage(result)
        snackbarHostState.showSnackbar(message)
    }
}
