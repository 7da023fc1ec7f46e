package com.zalnotec.batterytracker

/**
 * Passes each change of the live charging notification switch to the view model.
 */
class ChargingLiveNotifToggle(private val viewModel: BatteryViewModel) : Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) {
        viewModel.setChargingLiveNotifEnabled(it)
    }
}
