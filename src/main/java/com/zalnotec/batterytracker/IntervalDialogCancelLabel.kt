/*
 * Row-scoped content that shows the cancel string resource; it matches the CancelButtonLabel and
 * CapacityDialogCancelLabel lambdas but is its own value.
 */
package com.zalnotec.batterytracker

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

internal val IntervalDialogCancelLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.cancel))
}
