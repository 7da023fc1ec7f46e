/*
 * Holds a composable lambda that draws the c_2.a icon with a null content description.
 */
package com.zalnotec.batterytracker

import A.a_2
import B.c_2
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal val ComposableSingletons_DashboardScreenKt_10: @Composable () -> Unit = {
  Icon(imageVector = c_2.a(a_2.a), contentDescription = null)
}
