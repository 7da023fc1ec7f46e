/*
 * Row-scoped content that shows the save string resource, looked up again whenever it composes.
 */
package com.zalnotec.batterytracker

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

internal val SaveButtonLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.save))
}
