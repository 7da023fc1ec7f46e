/*
 * Draws the filled info icon in the theme's onSurface color, centred in a box that wraps it.
 */
package com.zalnotec.batterytracker

import androidx.compose.foundation.layout.Box
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment

object HardwareInfoCardIcon {
    @Composable
    operator fun invoke() {
        Box(contentAlignment = Alignment.Center) {
            // A null content description marks the icon as decorative, so screen readers skip it.
            Icon(Icons.Filled.Info, null, tint = MaterialTheme.colorScheme.onSurface)
        }
    }
}
