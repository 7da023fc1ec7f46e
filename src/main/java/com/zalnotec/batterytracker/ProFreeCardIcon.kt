/*
 * Draws a filled star icon in the theme's onSurface color, centred inside a box that wraps it.
 */
package com.zalnotec.batterytracker

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ProFreeCardIcon {
    @Composable
    operator fun invoke() {
        Box(contentAlignment = Alignment.Center) {
            // The 28dp size overrides Icon's 24dp default. The fourth positional argument is the
            // tint.
            Icon(
                Icons.Filled.Star,
                null,
                Modifier.size(28.dp),
                MaterialTheme.colorScheme.onSurface,
            )
        }
    }
}
