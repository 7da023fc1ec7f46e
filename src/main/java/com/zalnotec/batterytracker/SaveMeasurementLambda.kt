/*
 * Zero-argument callback that sends the save-current-measurement action to its handler.
 */
package com.zalnotec.batterytracker

internal class SaveMeasurementLambda(private val onAction: (DashboardAction) -> Unit) :
    () -> Unit {
    override fun invoke() {
        onAction(DashboardAction.SaveCurrentMeasurement)
    }
}
