/*
 * Callback that asks its handler to open the health info dialog.
 */
package com.zalnotec.batterytracker

internal class HealthInfoDialogLambda(private val onAction: (DashboardAction) -> Unit) : () -> Unit {
    override fun invoke() {
        onAction(DashboardAction.OpenDialog(DashboardDialog.HealthInfo))
    }
}
