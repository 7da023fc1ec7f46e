/*
 * Writes the trashed count as text inside a row-scoped slot: s1_2.b receives
 * trashedCount.toString(), and every other argument is left at null, zero or false. The count is
 * fixed when the object is built, so a new count needs a new instance before the text can change.
 */
package com.zalnotec.batterytracker

import F.s1_2
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlin.jvm.internal.Lambda

internal class TrashedCountBadgeText(
    private val trashedCount: Int,
) : Lambda<Unit>(3), Function3<RowScope, Composer, Int, Unit> {

    override fun invoke(
        badgeScope: RowScope,
        composer: Composer,
        changed: Int,
    ) {
        // If the bits masked with 81 equal 16 and the composer is skipping, the earlier text stays
        // in place; any other combination redraws it.
        if ((changed and 81) != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -893932958,
                    changed,
                    -1,
                    "com.zalnotec.batterytracker.DashboardTopAppBar.<anonymous>.<anonymous>.<anonymous>.<anonymous> (DashboardScreen.kt:628)"
                )
            }
            s1_2.b(
                trashedCount.toString(),
                null,
                0L,
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                0,
                0,
                0x1FFFE
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
