/*
 * Row-scoped cancel label from string resources; the Kt12 and Kt15 values hold identical but
 * separate lambdas.
 */
package com.zalnotec.batterytracker

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

internal val ComposableSingletonsSettingsDialogsKt11: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.cancel))
}
