/*
 * Exports data to the chosen Uri through the view model, then shows a success or error snackbar
 * based on the boolean result.
 */
package com.zalnotec.batterytracker

import android.content.Context
import android.net.Uri
import androidx.compose.material3.SnackbarHostState

internal suspend fun exportCsv(
    viewModel: BatteryViewModel,
    uri: Uri,
    snackbarHostState: SnackbarHostState,
    context: Context,
) {
    val success = viewModel.exportCsvToUri(uri)
    snackbarHostState.showSnackbar(
        if (success) context.getString(R.string.csv_export_success)
        else context.getString(R.string.csv_export_error)
    )
}
