/*
 * A composable lambda that shows only the action_charging_history string, which stringResource
 * resolves for the current configuration.
 */
package com.zalnotec.batterytracker

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

internal val ChargingHistoryMenuText: @Composable () -> Unit = {
  Text(text = stringResource(R.string.action_charging_history))
}
