/*
 * Shows the BatteryChargingFull icon from Icons.Default with no content description;
 * ChargingHistoryMenuIcon draws the same icon.
 */
package com.zalnotec.batterytracker

import androidx.compose.material.icons.filled.BatteryChargingFull
import androidx.compose.material.icons.Icons
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal val SaveReadingFabIcon: @Composable () -> Unit = {
  Icon(imageVector = Icons.Default.BatteryChargingFull, contentDescription = null)
}
