/*
 * Callback that asks its handler to open the cycles info dialog.
 */
package com.zalnotec.batterytracker

internal class CyclesInfoDialogLambda(private val onAction: (DashboardAction) -> Unit) : () -> Unit {
    override fun invoke() {
        onAction(DashboardAction.OpenDialog(DashboardDialog.CyclesInfo))
    }
}
