/*
 * One-off effects the dashboard emits for the UI: snackbars from a resource or text, or CSV import
 * results.
 */
package com.zalnotec.batterytracker

sealed interface DashboardUiEffect {
    data class ShowSnackbarRes(val messageRes: Int) : DashboardUiEffect
    data class ShowSnackbar(val message: String) : DashboardUiEffect
    data class ShowCsvImportResult(val result: CsvImportResult) : DashboardUiEffect
}
