/*
 * Callback that sends a snapshot refresh action, with its flag set true, to the handler.
 */
package com.zalnotec.batterytracker

internal class RefreshSnapshotLambda(private val onAction: (DashboardAction) -> Unit) : () -> Unit {
    override fun invoke() {
        onAction(DashboardAction.RefreshSnapshot(true))
    }
}
