/*
 * A composable lambda that shows only the action_measurement_history string, which stringResource
 * resolves for the current configuration.
 */
package com.zalnotec.batterytracker

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

internal val MeasurementHistoryMenuText: @Composable () -> Unit = {
  Text(text = stringResource(R.string.action_measurement_history))
}
