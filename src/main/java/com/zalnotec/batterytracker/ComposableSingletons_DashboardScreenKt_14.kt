/*
 * Shows the v_2.a icon from Icons.Default with no content description;
 * ComposableSingletons_DashboardScreenKt_5 draws the same icon.
 */
package com.zalnotec.batterytracker

import androidx.compose.material.icons.filled.BatteryChargingFull
import androidx.compose.material.icons.Icons
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal val ComposableSingletons_DashboardScreenKt_14: @Composable () -> Unit = {
  Icon(imageVector = Icons.Default.BatteryChargingFull, contentDescription = null)
}
