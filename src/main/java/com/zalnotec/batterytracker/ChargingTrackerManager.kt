/*
 * Keeps one process-wide StateFlow of the active session's live readings: writers replace it whole
 * or patch in fresh stream readings, and collectors observe every change. Patching only works
 * while isTracking is true, so a tracking state must first be set through updateLiveState.
 * resetLiveState stops further patches until tracking is set again.
 */
package com.zalnotec.batterytracker

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Singleton holding the in-memory live state of the active charging session.
 */
object ChargingTrackerManager {

    private val _liveTrackingState = MutableStateFlow(LiveChargingState())
    val liveTrackingState: StateFlow<LiveChargingState> = _liveTrackingState.asStateFlow()

    /**
     * Resets the live state to a non-tracking state.
     */
    fun resetLiveState() {
        // Building a fresh state puts every other field back to its default, so earlier readings
        // are cleared along with the flag.
        _liveTrackingState.value = LiveChargingState(isTracking = false)
    }

    /**
     * Replaces the whole live tracking state.
     */
    fun updateLiveState(state: LiveChargingState) {
        _liveTrackingState.value = state
    }

    /**
     * Updates just the watts and related values without full state replacement.
     * Null values keep the current ones; ignored while not tracking.
     */
    fun updateWattsFromLiveStream(
        watts: Double,
        voltageMv: Int?,
        currentMa: Int?,
        tempCelsius: Double?,
        protocol: String?
    ) {
        // update retries on a state replaced or reset meanwhile, so no newer state is overwritten.
        _liveTrackingState.update { current ->
            if (!current.isTracking) return
            // watts is always overwritten. A null for any other reading keeps the previous value, so a
            // stored voltage of 5000 stays when null is passed.
            current.copy(
                currentWatts = watts,
                currentTempCelsius = tempCelsius ?: current.currentTempCelsius,
                currentVoltageMv = voltageMv ?: current.currentVoltageMv,
                currentCurrentMa = currentMa ?: current.currentCurrentMa,
                protocol = protocol ?: current.protocol
            )
        }
    }
}
