/*
 * Fills a box-scoped slot with d0_2.a, passing a remembered OverflowMenuOpenAction as its first
 * argument and a fixed lambda from ComposableSingletons as its content. The action is built once
 * for this place in the composition and stored by the composer. Every later recomposition passes
 * that same instance.
 */
package com.zalnotec.batterytracker

import F.d0_2
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlin.jvm.internal.Lambda

internal class OverflowMenuIcon(
    private val showOverflowMenu: MutableState<Boolean>,
) : Lambda<Unit>(3), Function3<BoxScope, Composer, Int, Unit> {

    override fun invoke(
        badgedBoxScope: BoxScope,
        composer: Composer,
        changed: Int,
    ) {
        if ((changed and 81) != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    50770860,
                    changed,
                    -1,
                    "com.zalnotec.batterytracker.DashboardTopAppBar.<anonymous>.<anonymous>.<anonymous> (DashboardScreen.kt:632)"
                )
            }
            // Remembered once: opens the overflow menu
            composer.startReplaceableGroup(110401442)
            var rememberedValue = composer.rememberedValue()
            // This check never looks at showOverflowMenu. Once stored, the action keeps the state
            // object it was first built with, even if a different MutableState is passed later.
            if (rememberedValue === Composer.Empty) {
                rememberedValue = OverflowMenuOpenAction(showOverflowMenu)
                composer.updateRememberedValue(rememberedValue)
            }
            composer.endReplaceableGroup()
            @Suppress("UNCHECKED_CAST")
            d0_2.a(
                rememberedValue as () -> Unit,
                null,
                false,
                null,
                null,
                `ComposableSingletons$DashboardScreenKt`.INSTANCE.`getLambda_9$app_release`(),
                composer,
                196614,
                30
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
