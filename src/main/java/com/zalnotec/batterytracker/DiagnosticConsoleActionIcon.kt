/*
 * Shows the Terminal icon and labels it with the action_diagnostic_console string, so accessibility
 * services read it out, unlike the unlabelled icons.
 */
package com.zalnotec.batterytracker

import androidx.compose.material.icons.filled.Terminal
import androidx.compose.material.icons.Icons
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

internal val DiagnosticConsoleActionIcon: @Composable () -> Unit = {
  Icon(
          imageVector = Icons.Default.Terminal,
          contentDescription = stringResource(R.string.action_diagnostic_console),
  )
}
