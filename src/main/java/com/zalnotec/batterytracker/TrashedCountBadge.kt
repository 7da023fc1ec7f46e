package com.zalnotec.batterytracker

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.Badge
import androidx.compose.runtime.Composable

internal class TrashedCountBadge(
    private val trashedCount: Int,
) : @Composable (BoxScope) -> Unit {
    @Composable
    override fun invoke(badgedBoxScope: BoxScope) {
        val count = trashedCount
        // A count of zero or below emits nothing from this slot. A count of 3 builds
        // TrashedCountBadgeText(3) and passes it on.
        if (count > 0) {
            Badge { TrashedCountBadgeText(count)(this) }
        }
    }
}
