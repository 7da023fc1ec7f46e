/*
 * Produces the header entry that opens the recent-history section, with
 * DashboardRecentHistoryHeader placed between two K_2.a calls: 24.dp before it and 8.dp after it.
 * The header receives the number of records in uiState.history and the navigation callback as
 * given.
 */
package com.zalnotec.batterytracker

import androidx.compose.foundation.layout.p_2
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlin.jvm.internal.Lambda
import q.K_2

internal class RecentHistoryHeaderItem(
    private val uiState: DashboardUiState,
    private val onNavigateToHistory: () -> Unit,
) : Lambda<Unit>(3), Function3<LazyItemScope, Composer, Int, Unit> {

    override fun invoke(
        itemScope: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        if ((changed and 81) != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    217304924,
                    changed,
                    -1,
                    "com.zalnotec.batterytracker.DashboardScrollableContent.<anonymous>.<anonymous> (DashboardScreen.kt:215)"
                )
            }
            K_2.a(p_2.i(Modifier, 24.dp), composer, 6)
            // history.size is read on each run, so an empty history passes 0 and a list of ten
            // records passes 10.
            DashboardRecentHistoryHeader(uiState.history.size, onNavigateToHistory, composer, 0)
            K_2.a(p_2.i(Modifier, 8.dp), composer, 6)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
