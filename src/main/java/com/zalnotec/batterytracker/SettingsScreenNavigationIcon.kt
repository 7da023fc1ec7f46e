/*
 * Draws a back-arrow button as a callable composable, and a tap runs the navigation callback given
 * at construction.
 */
package com.zalnotec.batterytracker

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

class SettingsScreenNavigationIcon(private val onNavigateBack: () -> Unit) {
    @Composable
    operator fun invoke() {
        IconButton(onClick = onNavigateBack) {
            // The auto-mirrored arrow flips direction in right-to-left layouts.
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
        }
    }
}
