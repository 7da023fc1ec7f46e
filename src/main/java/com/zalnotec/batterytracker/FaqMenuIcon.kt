/*
 * Holds a composable lambda that draws the HelpOutline icon with a null content description.
 */
package com.zalnotec.batterytracker

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.HelpOutline
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal val FaqMenuIcon: @Composable () -> Unit = {
  Icon(imageVector = Icons.AutoMirrored.Filled.HelpOutline, contentDescription = null)
}
