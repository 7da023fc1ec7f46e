/*
 * Title content that shows the sampling-time dialog title string, with its font weight taken from
 * FontWeight.a().
 */
package com.zalnotec.batterytracker

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

internal val ComposableSingletonsSettingsDialogsKt13: @Composable () -> Unit = {
    Text(stringResource(R.string.dialog_sampling_time_title), fontWeight = FontWeight.Bold)
}
