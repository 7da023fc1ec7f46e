/*
 * Shows the BatteryChargingFull icon with no content description, the same icon that
 * SaveReadingFabIcon draws.
 */
package com.zalnotec.batterytracker

import androidx.compose.material.icons.filled.BatteryChargingFull
import androidx.compose.material.icons.Icons
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal val ChargingHistoryMenuIcon: @Composable () -> Unit = {
  Icon(imageVector = Icons.Default.BatteryChargingFull, contentDescription = null)
}
