package com.zalnotec.batterytracker

/**
 * Forwards each charging-tracker switch change straight to the view model.
 */
class ChargingTrackerToggle(private val viewModel: BatteryViewModel) : Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) {
        viewModel.setChargingTrackerEnabled(it)
    }
}
