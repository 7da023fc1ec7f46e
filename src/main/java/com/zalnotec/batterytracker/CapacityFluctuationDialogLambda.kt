/*
 * Callback that asks its handler to open the capacity fluctuation dialog.
 */
package com.zalnotec.batterytracker

internal class CapacityFluctuationDialogLambda(private val onAction: (DashboardAction) -> Unit) :
    () -> Unit {
    override fun invoke() {
        onAction(DashboardAction.OpenDialog(DashboardDialog.CapacityFluctuation))
    }
}
