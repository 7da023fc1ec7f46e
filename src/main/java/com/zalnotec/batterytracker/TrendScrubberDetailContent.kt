package com.zalnotec.batterytracker

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

class TrendScrubberDetailContent(
    private val sortedHistory: List<BatteryData>,
    private val selectedPointIndex: MutableState<Int?>,
) : @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(visibilityScope: AnimatedVisibilityScope) {
        val index = selectedPointIndex.value
        // Draws nothing when no point is selected, or when a stale index falls outside the current
        // history.
        if (index != null && index in sortedHistory.indices) {
            val data = sortedHistory[index]
            // Keep the same close callback across recompositions
            val onClose = remember { { selectedPointIndex.value = null } }
            TrendScrubberDetailBanner(record = data, onDismiss = onClose)
        }
    }
}
