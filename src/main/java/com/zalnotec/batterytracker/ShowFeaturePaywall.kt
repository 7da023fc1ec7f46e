/*
 * Opens the paywall for a specific feature by storing that feature in shared state and then
 * raising the show flag.
 */
package com.zalnotec.batterytracker

import androidx.compose.runtime.MutableState

class ShowFeaturePaywall(private val paywallTargetFeature: MutableState<AppFeature?>, private val showPaywall: MutableState<Boolean>) : Function1<AppFeature, Unit> {
    override fun invoke(it: AppFeature) {
        paywallTargetFeature.value = it
        showPaywall.value = true
    }
}
