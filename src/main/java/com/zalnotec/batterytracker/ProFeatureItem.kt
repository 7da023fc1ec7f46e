/*
 * Places the dynamic ESR feature gate in the dashboard list. It passes whether that feature is
 * unlocked, an upgrade callback, and the hardware card as the unlocked content.
 */
package com.zalnotec.batterytracker

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.ProFeatureItem(
    uiState: DashboardUiState,
    onAction: (DashboardAction) -> Unit,
) {
    Spacer(modifier = Modifier.height(12.dp))
    ProFeatureGate(
        feature = AppFeature.DYNAMIC_ESR,
        unlocked = uiState.isFeatureUnlocked(AppFeature.DYNAMIC_ESR),
        onUpgradeClick = remember(onAction) { ProUpgradeLambda(onAction) },
        unlockedContent = { HardwareCardItem(uiState, onAction) },
    )
}
