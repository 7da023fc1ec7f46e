package com.zalnotec.batterytracker

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ChargingSessionItem(
    private val uiState: DashboardUiState,
    private val onNavigateToChargingHistory: () -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        Spacer(Modifier.height(12.dp))
        ChargingSessionCard(
            uiState.liveChargingState,
            uiState.latestChargingSession,
            uiState.chargingSessionsCount,
            onNavigateToChargingHistory,
        )
    }
}
