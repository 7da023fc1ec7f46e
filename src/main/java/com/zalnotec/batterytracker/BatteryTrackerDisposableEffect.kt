/*
 * Tears down a dashboard effect. When Compose disposes it, it detaches the lifecycle observer from
 * its owner and tells the view model to stop the live stream.
 */
package com.zalnotec.batterytracker

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class BatteryTrackerDisposableEffect(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
    private val viewModel: BatteryViewModel,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
        viewModel.onDashboardAction(DashboardAction.StopLiveStream)
    }
}
