/*
 * Serves as the result of a Compose disposable effect, keeping the lifecycle owner and observer
 * paired so dispose acts on the owner the effect captured.
 */
package com.zalnotec.batterytracker

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleEventObserver

class SettingsBatteryOptimizationDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    // Detaches the observer from the owner's lifecycle when the effect leaves composition
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
