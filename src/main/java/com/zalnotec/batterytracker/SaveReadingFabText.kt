/*
 * A composable lambda that shows only the save_reading_fab string, which stringResource resolves
 * for the current configuration.
 */
package com.zalnotec.batterytracker

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

internal val SaveReadingFabText: @Composable () -> Unit = {
  Text(text = stringResource(R.string.save_reading_fab))
}
