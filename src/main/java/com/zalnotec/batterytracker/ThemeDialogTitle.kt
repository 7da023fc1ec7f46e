/*
 * Title content that shows the theme settings title string, in the same bold weight as the
 * sampling-time title.
 */
package com.zalnotec.batterytracker

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

internal val ThemeDialogTitle: @Composable () -> Unit = {
    Text(stringResource(R.string.settings_theme_title), fontWeight = FontWeight.Bold)
}
