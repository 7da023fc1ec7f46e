/*
 * Holds six reassignable composable lambdas, each starting as an empty body that emits nothing
 * until another value is assigned.
 */
package com.zalnotec.batterytracker

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

internal object DiagnosticConsoleDialogContents {

    /**
     * The RowScope, ColumnScope or plain receiver of each lambda decides which parent slot it may
     * fill.
     */
    internal var lambda_1: @Composable RowScope.() -> Unit = {}

    internal var lambda_2: @Composable RowScope.() -> Unit = {}

    internal var lambda_3: @Composable () -> Unit = {}

    internal var lambda_4: @Composable RowScope.() -> Unit = {}

    internal var lambda_5: @Composable RowScope.() -> Unit = {}

    internal var lambda_6: @Composable ColumnScope.() -> Unit = {}
}
