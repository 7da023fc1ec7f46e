/*
 * Callback that sends the same open diagnostic console dialog action to its handler.
 */
package com.zalnotec.batterytracker

internal class OpenDiagnosticConsoleLambda(private val onAction: (DashboardAction) -> Unit) :
    () -> Unit {
    override fun invoke() {
        onAction(DashboardAction.OpenDialog(DashboardDialog.DiagnosticConsole))
    }
}
