/*
 * Shows the advanced hardware card from the current snapshot and live power data. Its diagnostic
 * console button opens the console dialog through the action handler.
 */
package com.zalnotec.batterytracker

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
internal fun HardwareCardItem(
    uiState: DashboardUiState,
    onAction: (DashboardAction) -> Unit,
) {
    OplusAdvancedHardwareCard(
        snapshot = uiState.currentSnapshot,
        livePowerData = uiState.livePowerData,
        onOpenDiagnosticConsole = remember(onAction) { OpenDiagnosticConsoleLambda(onAction) },
    )
}
