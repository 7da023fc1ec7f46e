/*
 * Draws the filled info icon tinted with the theme's onSurface color, without a wrapping box, so
 * the caller's layout places and aligns it directly.
 */
package com.zalnotec.batterytracker

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

object AppVersionInfoIcon {
    @Composable
    operator fun invoke() {
        Icon(
            Icons.Filled.Info,
            null,
            tint = MaterialTheme.colorScheme.onSurface,
        )
    }
}
