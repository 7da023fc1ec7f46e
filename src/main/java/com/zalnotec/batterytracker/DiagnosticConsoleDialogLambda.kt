/*
 * Callback that asks its handler to open the diagnostic console dialog.
 */
package com.zalnotec.batterytracker

internal class DiagnosticConsoleDialogLambda(private val onAction: (DashboardAction) -> Unit) :
    () -> Unit {
    override fun invoke() {
        onAction(DashboardAction.OpenDialog(DashboardDialog.DiagnosticConsole))
    }
}
