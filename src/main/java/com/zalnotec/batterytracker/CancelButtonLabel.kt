/*
 * Row-scoped cancel label from string resources; CapacityDialogCancelLabel and
 * IntervalDialogCancelLabel hold identical but separate lambdas.
 */
package com.zalnotec.batterytracker

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

internal val CancelButtonLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.cancel))
}
