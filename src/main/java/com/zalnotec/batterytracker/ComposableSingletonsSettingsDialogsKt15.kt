/*
 * Row-scoped content that shows the cancel string resource; it matches the Kt11 and Kt12 lambdas
 * but is its own value.
 */
package com.zalnotec.batterytracker

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

internal val ComposableSingletonsSettingsDialogsKt15: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.cancel))
}
