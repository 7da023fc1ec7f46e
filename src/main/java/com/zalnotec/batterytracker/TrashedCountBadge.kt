/*
 * Fills a box-scoped slot with a badge for the trashed count, but only when that count is
 * positive. The text is TrashedCountBadgeText wrapped by composableLambda under key -893932958,
 * the key that class also uses for its trace section. The result goes to o_2.a.
 */
package com.zalnotec.batterytracker

import F.o_2
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlin.jvm.internal.Lambda

internal class TrashedCountBadge(
    private val trashedCount: Int,
) : Lambda<Unit>(3), Function3<BoxScope, Composer, Int, Unit> {

    override fun invoke(
        badgedBoxScope: BoxScope,
        composer: Composer,
        changed: Int,
    ) {
        if ((changed and 81) != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -845460310,
                    changed,
                    -1,
                    "com.zalnotec.batterytracker.DashboardTopAppBar.<anonymous>.<anonymous>.<anonymous> (DashboardScreen.kt:627)"
                )
            }
            val count = trashedCount
            // A count of zero or below emits nothing from this slot. A count of 3 builds
            // TrashedCountBadgeText(3) and passes it on.
            if (count > 0) {
                o_2.a(
                    null,
                    0L,
                    0L,
                    composableLambda(
                        composer,
                        -893932958,
                        true,
                        TrashedCountBadgeText(count)
                    ),
                    composer,
                    3072,
                    7
                )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
