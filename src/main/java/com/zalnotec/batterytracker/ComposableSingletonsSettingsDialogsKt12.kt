/*
 * Row-scoped cancel label from string resources, kept as a separate instance from the identical
 * Kt11 and Kt15 lambdas.
 */
package com.zalnotec.batterytracker

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

internal val ComposableSingletonsSettingsDialogsKt12: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.cancel))
}
