/*
 * Wraps a dashboard state as a function that answers whether a feature is unlocked.
 */
package com.zalnotec.batterytracker

internal class DashboardUiStateFeatureReference(
    private val state: DashboardUiState,
) : (AppFeature) -> Boolean {
    override fun invoke(feature: AppFeature): Boolean = state.isFeatureUnlocked(feature)
}
