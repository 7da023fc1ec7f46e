/*
 * Handles a click on the diagnostic console entry. If isFeatureUnlocked accepts
 * DIAGNOSTIC_CONSOLE, it asks onAction to open the console dialog; otherwise it sends
 * RequestProUpgrade for that same feature.
 */
package com.zalnotec.batterytracker

import kotlin.jvm.internal.Lambda

internal class DiagnosticConsoleClick(
    private val isFeatureUnlocked: Function1<in AppFeature, Boolean>,
    private val onAction: Function1<in DashboardAction, Unit>,
) : Lambda<Unit>(0), Function0<Unit> {

    override fun invoke() {
        val feature = AppFeature.DIAGNOSTIC_CONSOLE
        if (isFeatureUnlocked.invoke(feature)) {
            onAction(DashboardAction.OpenDialog(DashboardDialog.DiagnosticConsole))
        } else {
            onAction(DashboardAction.RequestProUpgrade(feature))
        }
    }
}
