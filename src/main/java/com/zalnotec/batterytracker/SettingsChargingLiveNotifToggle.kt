/*
 * Click callback that passes the opposite of the live-notification flag captured at creation.
 */
package com.zalnotec.batterytracker

internal class SettingsChargingLiveNotifToggle(
    private val onToggleLiveNotif: (Boolean) -> Unit,
    private val isLiveNotifEnabled: Boolean,
) : () -> Unit {
    override fun invoke() {
        onToggleLiveNotif(!isLiveNotifEnabled)
    }
}
