/*
 * Imports CSV data from a Uri through the view model and stores the result in shared Compose state
 * for the screen to observe.
 */
package com.zalnotec.batterytracker

import android.net.Uri
import androidx.compose.runtime.MutableState

internal suspend fun importCsv(
    viewModel: BatteryViewModel,
    uri: Uri,
    importResultDelegate: MutableState<CsvImportResult?>,
) {
    importResultDelegate.value = viewModel.importCsvFromUri(uri)
}
