/*
 * Draws a filled check-circle icon in the theme's primary color, centred inside a box that sizes
 * itself to the icon.
 */
package com.zalnotec.batterytracker

import androidx.compose.foundation.layout.Box
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment

object ProActiveCardIcon {
    @Composable
    operator fun invoke() {
        Box(contentAlignment = Alignment.Center) {
            Icon(
                Icons.Filled.CheckCircle,
                null,
                tint =
                    MaterialTheme.colorScheme.primary,
            )
        }
    }
}
