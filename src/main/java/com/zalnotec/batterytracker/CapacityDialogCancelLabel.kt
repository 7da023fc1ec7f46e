/*
 * Row-scoped cancel label from string resources, kept as a separate instance from the identical
 * CancelButtonLabel and IntervalDialogCancelLabel lambdas.
 */
package com.zalnotec.batterytracker

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

internal val CapacityDialogCancelLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.cancel))
}
