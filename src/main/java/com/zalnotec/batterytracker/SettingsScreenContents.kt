/*
 * Keeps the settings top bar's title and back icon as single shared composable values. Their
 * strings are resolved while composing, so they follow the current locale.
 */
package com.zalnotec.batterytracker

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

// Composable lambdas used by the settings screen's top bar.
object SettingsScreenContents {
    /**
     * The title is shown in bold.
     */
    internal val titleContent: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.title_settings),
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * The arrow auto-mirrors in right-to-left layouts, and its description lets screen readers
     * announce it.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(R.string.back)
        )
    }
}
