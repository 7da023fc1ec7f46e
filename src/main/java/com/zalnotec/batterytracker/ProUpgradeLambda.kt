/*
 * Callback that takes a feature and sends a pro upgrade request for that feature to the handler.
 */
package com.zalnotec.batterytracker

internal class ProUpgradeLambda(private val onAction: (DashboardAction) -> Unit) :
    (AppFeature) -> Unit {
    override fun invoke(feature: AppFeature) {
        onAction(DashboardAction.RequestProUpgrade(feature))
    }
}
