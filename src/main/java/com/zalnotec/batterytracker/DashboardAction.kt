/*
 * Lists every user intent the dashboard can raise as one sealed hierarchy, so a `when` over it can
 * be exhaustive; argument-free actions are singletons and the rest carry their inputs as
 * data-class fields.
 */
package com.zalnotec.batterytracker

import android.net.Uri

sealed interface DashboardAction {
    data object StartLiveStream : DashboardAction
    data object StopLiveStream : DashboardAction
    /**
     * resetProbe defaults to false, so RefreshSnapshot() equals RefreshSnapshot(false) under
     * data-class equality.
     */
    data class RefreshSnapshot(val resetProbe: Boolean = false) : DashboardAction
    data object SaveCurrentMeasurement : DashboardAction
    data class OpenDialog(val dialog: DashboardDialog) : DashboardAction
    data object DismissDialog : DashboardAction
    data class ExportCsv(val uri: Uri) : DashboardAction
    data class ImportCsv(val uri: Uri) : DashboardAction
    data class RequestProUpgrade(val targetFeature: AppFeature? = null) : DashboardAction
    data object UnlockProLifetime : DashboardAction
    data object RestorePurchases : DashboardAction
    data object RequestShizukuPermission : DashboardAction
}
