/*
 * Renders the metrics section of the dashboard list. It shows a bold title, then the dashboard
 * cards fed with the current snapshot, and wires each info button to open its own dialog through
 * the shared action handler.
 */
package com.zalnotec.batterytracker

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.MetricsItem(
    uiState: DashboardUiState,
    onAction: (DashboardAction) -> Unit,
) {
    Spacer(modifier = Modifier.height(16.dp))
    Text(
        text = stringResource(R.string.dashboard_section_title),
        style = MaterialTheme.typography.titleMedium,
        color = MaterialTheme.colorScheme.onSurface,
        fontWeight = FontWeight.Bold,
    )
    Spacer(modifier = Modifier.height(8.dp))
    DashboardCards(
        snapshot = uiState.currentSnapshot,
        isRefreshing = uiState.currentSnapshot == null && uiState.isRefreshing,
        onShowHealthInfo = remember(onAction) { HealthInfoDialogLambda(onAction) },
        onShowCyclesInfo = remember(onAction) { CyclesInfoDialogLambda(onAction) },
        onShowCapacityFluctuation = remember(onAction) { CapacityFluctuationDialogLambda(onAction) },
        onShowSystemConsole = remember(onAction) { DiagnosticConsoleDialogLambda(onAction) },
    )
}
