/*
 * Shows the icon that a_2.a returns for Icons.b_3; this a_2 is imported from package D, not the
 * A.a_2 used elsewhere.
 */
package com.zalnotec.batterytracker

import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.Icons
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal val ComposableSingletons_DashboardScreenKt_6: @Composable () -> Unit = {
  Icon(imageVector = Icons.Default.Delete, contentDescription = null)
}
