/*
 * Shows the History icon from Icons.Default; because contentDescription is null, accessibility
 * services treat it as decorative.
 */
package com.zalnotec.batterytracker

import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.Icons
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal val MeasurementHistoryMenuIcon: @Composable () -> Unit = {
  Icon(imageVector = Icons.Default.History, contentDescription = null)
}
