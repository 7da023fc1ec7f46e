/*
 * Exports CSV to the chosen destination through the view model, then reports the outcome in a
 * snackbar, suspending until that snackbar is dismissed.
 */
package com.zalnotec.batterytracker

import android.content.Context
import android.net.Uri
import androidx.compose.material3.SnackbarHostState

internal class ExportCsvEffect(
    private val viewModel: BatteryViewModel,
    private val uri: Uri,
    private val snackbarHostState: SnackbarHostState,
    private val context: Context
) {
    suspend operator fun invoke() {
        // Only a Boolean comes back, so the message can tell success from failure but not the
        // cause.
        val success = viewModel.exportCsvToUri(uri)
        val message = if (success) {
            context.getString(R.string.csv_export_success)
        } else {
            context.getString(R.string.csv_export_error)
        }
        snackbarHostState.showSnackbar(message)
    }
}
