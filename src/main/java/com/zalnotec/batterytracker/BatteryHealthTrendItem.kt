package com.zalnotec.batterytracker

import androidx.compose.runtime.Composable

internal class BatteryHealthTrendItem(
    private val uiState: DashboardUiState,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        BatteryHealthTrendCard(
            uiState.history,
            uiState.projection,
            uiState.currentSnapshot?.cycles,
            uiState.currentSnapshot?.daysSinceFirstUsage,
        )
    }
}
