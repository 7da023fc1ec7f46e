/*
 * Zero-argument click callback that opens the system app-details screen for this app's own
 * package.
 */
package com.zalnotec.batterytracker

import android.content.Context

internal class SettingsBatteryOptimizationOpenDetails(
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        openAppDetailsSettings(context, context.packageName)
    }
}
