/*
 * Sends RefreshSnapshot with true to onAction on every click and keeps no state between calls.
 */
package com.zalnotec.batterytracker

import kotlin.jvm.internal.Lambda

internal class RefreshSnapshotClick(
    private val onAction: Function1<in DashboardAction, Unit>,
) : Lambda<Unit>(0), Function0<Unit> {

    override fun invoke() {
        onAction(DashboardAction.RefreshSnapshot(true))
    }
}
