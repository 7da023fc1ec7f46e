/*
 * Holds a composable lambda that draws the c_2.a icon with a null content description.
 */
package com.zalnotec.batterytracker

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.HelpOutline
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal val ComposableSingletons_DashboardScreenKt_10: @Composable () -> Unit = {
  Icon(imageVector = Icons.AutoMirrored.Filled.HelpOutline, contentDescription = null)
}
