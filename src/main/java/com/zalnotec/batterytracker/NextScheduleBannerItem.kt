package com.zalnotec.batterytracker

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class NextScheduleBannerItem(
    private val uiState: DashboardUiState,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        Spacer(Modifier.height(16.dp))
        NextScheduleBanner(
            uiState.nextScheduleTime,
            uiState.isAutoSamplingEnabled,
        )
    }
}
