package com.zalnotec.batterytracker

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class TrashedCountBadgeText(
    private val trashedCount: Int,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(badgeScope: RowScope) {
        Text(trashedCount.toString())
    }
}
