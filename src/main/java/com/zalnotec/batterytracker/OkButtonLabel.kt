/*
 * Row-scoped content that shows the literal text OK, so it reads the same in every locale.
 */
package com.zalnotec.batterytracker

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val OkButtonLabel: @Composable RowScope.() -> Unit = {
    Text("OK")
}
