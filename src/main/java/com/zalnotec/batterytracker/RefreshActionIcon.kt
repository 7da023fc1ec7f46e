/*
 * Shows the Refresh icon, the same one the refresh hint banner uses, with the action_refresh string
 * as its accessible description.
 */
package com.zalnotec.batterytracker

import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.Icons
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

internal val RefreshActionIcon: @Composable () -> Unit = {
  Icon(
          imageVector = Icons.Default.Refresh,
          contentDescription = stringResource(R.string.action_refresh),
  )
}
