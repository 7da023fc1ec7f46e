/*
 * Title content that shows the sampling-time dialog title string in bold.
 */
package com.zalnotec.batterytracker

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

internal val SamplingTimeDialogTitle: @Composable () -> Unit = {
    Text(stringResource(R.string.dialog_sampling_time_title), fontWeight = FontWeight.Bold)
}
