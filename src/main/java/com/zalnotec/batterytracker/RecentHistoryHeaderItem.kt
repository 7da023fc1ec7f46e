package com.zalnotec.batterytracker

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class RecentHistoryHeaderItem(
    private val uiState: DashboardUiState,
    private val onNavigateToHistory: () -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        Spacer(Modifier.height(24.dp))
        // history.size is read on each run, so an empty history passes 0 and a list of ten
        // records passes 10.
        DashboardRecentHistoryHeader(uiState.history.size, onNavigateToHistory)
        Spacer(Modifier.height(8.dp))
    }
}
