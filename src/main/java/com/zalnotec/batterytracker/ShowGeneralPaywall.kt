/*
 * Opens the paywall with no target feature by clearing any previously set feature before raising
 * the show flag.
 */
package com.zalnotec.batterytracker

import androidx.compose.runtime.MutableState

class ShowGeneralPaywall(private val paywallTargetFeature: MutableState<AppFeature?>, private val showPaywall: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        paywallTargetFeature.value = null
        showPaywall.value = true
    }
}
