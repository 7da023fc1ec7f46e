/*
 * Click callback that passes the opposite of the tracker flag captured when it was created.
 */
package com.zalnotec.batterytracker

internal class SettingsChargingTrackerToggle(
    private val onToggleTracker: (Boolean) -> Unit,
    private val isTrackerEnabled: Boolean,
) : () -> Unit {
    override fun invoke() {
        onToggleTracker(!isTrackerEnabled)
    }
}
