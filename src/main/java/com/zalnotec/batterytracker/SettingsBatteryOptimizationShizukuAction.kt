/*
 * Click callback that sends the user to Shizuku, opening either its app-details screen or its
 * store listing.
 */
package com.zalnotec.batterytracker

import android.content.Context
import androidx.compose.runtime.MutableState

internal class SettingsBatteryOptimizationShizukuAction(
    private val context: Context,
    private val isShizukuInstalled: MutableState<Boolean>,
) : () -> Unit {
    // Opens Shizuku's app settings when installed, otherwise its store page
    override fun invoke() {
        // The flag is read on each click, so a later state change is used without rebuilding this
        // callback.
        if (isShizukuInstalled.value) {
            openAppDetailsSettings(context, "moe.shizuku.privileged.api")
        } else {
            openShizukuStorePage(context)
        }
    }
}
