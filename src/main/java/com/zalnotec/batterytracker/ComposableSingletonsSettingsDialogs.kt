/*
 * Gathers twenty composable lambdas for the settings dialogs into one object, so each is built
 * once, when the object is first accessed, and every caller reuses that same instance. Each field
 * takes its value from its matching settingsDialogsLambdaN factory, and the fields are set in
 * declaration order.
 */
package com.zalnotec.batterytracker

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.ColumnScope

// Composable lambdas shared by the settings dialogs.
object ComposableSingletonsSettingsDialogs {
    /**
     * Fields with a ColumnScope receiver can only be invoked where a ColumnScope is available. The
     * plain ones need no receiver.
     */
    internal val lambda_1: @Composable ColumnScope.() -> Unit = settingsDialogsLambda1()

    internal val lambda_2: @Composable ColumnScope.() -> Unit = settingsDialogsLambda2()

    /**
     * Changing a field between the receiver and plain lambda types breaks every call site that
     * invokes it.
     */
    internal val lambda_3: @Composable () -> Unit = settingsDialogsLambda3()

    internal val lambda_4: @Composable ColumnScope.() -> Unit = settingsDialogsLambda4()

    internal val lambda_5: @Composable () -> Unit = settingsDialogsLambda5()

    internal val lambda_6: @Composable () -> Unit = settingsDialogsLambda6()

    internal val lambda_7: @Composable () -> Unit = settingsDialogsLambda7()

    internal val lambda_8: @Composable () -> Unit = settingsDialogsLambda8()

    internal val lambda_9: @Composable () -> Unit = settingsDialogsLambda9()

    internal val lambda_10: @Composable () -> Unit = settingsDialogsLambda10()

    internal val lambda_11: @Composable ColumnScope.() -> Unit = settingsDialogsLambda11()

    internal val lambda_12: @Composable ColumnScope.() -> Unit = settingsDialogsLambda12()

    internal val lambda_13: @Composable ColumnScope.() -> Unit = settingsDialogsLambda13()

    internal val lambda_14: @Composable () -> Unit = settingsDialogsLambda14()

    internal val lambda_15: @Composable () -> Unit = settingsDialogsLambda15()

    internal val lambda_16: @Composable ColumnScope.() -> Unit = settingsDialogsLambda16()

    internal val lambda_17: @Composable () -> Unit = settingsDialogsLambda17()

    internal val lambda_18: @Composable ColumnScope.() -> Unit = settingsDialogsLambda18()

    internal val lambda_19: @Composable ColumnScope.() -> Unit = settingsDialogsLambda19()

    internal val lambda_20: @Composable () -> Unit = settingsDialogsLambda20()
}
