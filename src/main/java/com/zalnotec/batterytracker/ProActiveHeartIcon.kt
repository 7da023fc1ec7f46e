/*
 * Draws a filled heart icon in the theme's secondary color, centred inside a box sized to the
 * icon.
 */
package com.zalnotec.batterytracker

import androidx.compose.foundation.layout.Box
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment

object ProActiveHeartIcon {
    @Composable
    operator fun invoke() {
        Box(contentAlignment = Alignment.Center) {
            // Because the content description is null, the heart is treated as decorative and
            // accessibility services skip it.
            Icon(Icons.Filled.Favorite, null, tint = MaterialTheme.colorScheme.secondary)
        }
    }
}
