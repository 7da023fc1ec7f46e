/*
 * Zero-argument callback that sends the Shizuku permission request action to its handler.
 */
package com.zalnotec.batterytracker

internal class RequestShizukuPermissionLambda(private val onAction: (DashboardAction) -> Unit) :
    () -> Unit {
    override fun invoke() {
        onAction(DashboardAction.RequestShizukuPermission)
    }
}
