/*
 * Opens the paywall from settings by storing the chosen feature and then raising the show flag.
 */
package com.zalnotec.batterytracker

import androidx.compose.runtime.MutableState

class ShowFeaturePaywallFromSettings(private val paywallTargetFeature: MutableState<AppFeature?>, private val showPaywall: MutableState<Boolean>) : Function1<AppFeature, Unit> {
    override fun invoke(it: AppFeature) {
        paywallTargetFeature.value = it
        showPaywall.value = true
    }
}
