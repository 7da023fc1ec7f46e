/*
 * Builds the dashboard entry for the trend chart behind a pro gate: a 12.dp Spacer, then
 * ProFeatureGate for CATMULL_ROM_TREND. Whether the gate counts as open comes from
 * uiState.isFeatureUnlocked, and its upgrade callback is a remembered ProFeatureActionItem. Its
 * content is BatteryHealthTrendItem.
 */
package com.zalnotec.batterytracker

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ProTrendItem(
    private val uiState: DashboardUiState,
    private val onAction: Function1<DashboardAction, Unit>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        Spacer(Modifier.height(12.dp))
        val feature = AppFeature.CATMULL_ROM_TREND
        // Read on every run of this body, so the gate always gets the current unlock state
        // held in uiState.
        val unlocked = uiState.isFeatureUnlocked(feature)
        // Remembered upgrade callback, recreated when onAction changes. The same instance goes to
        // ProFeatureGate otherwise, which keeps that argument equal across recompositions.
        val onUpgrade = remember(onAction) { ProFeatureActionItem(onAction) }
        ProFeatureGate(
            feature = feature,
            unlocked = unlocked,
            onUpgradeClick = onUpgrade,
            unlockedContent = { BatteryHealthTrendItem(uiState)() },
        )
    }
}
