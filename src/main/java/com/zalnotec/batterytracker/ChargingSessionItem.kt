/*
 * Draws one dashboard list entry: a K_2.a call given a Modifier with 12.dp, then
 * ChargingSessionCard. The card is fed the live charging state, the latest session and the session
 * count from uiState. The navigation callback is passed through unchanged, so whatever the caller
 * supplied runs when the card uses it.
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

internal class ChargingSessionItem(
    private val uiState: DashboardUiState,
    private val onNavigateToChargingHistory: () -> Unit,
) : Lambda<Unit>(3), Function3<LazyItemScope, Composer, Int, Unit> {

    override fun invoke(
        itemScope: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        // The body runs unless the bits masked with 81 equal 16 and the composer allows skipping.
        // In that one case skipToGroupEnd keeps the earlier output instead of calling K_2.a and
        // the card again.
        if ((changed and 81) != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -619680321,
                    changed,
                    -1,
                    "com.zalnotec.batterytracker.DashboardScrollableContent.<anonymous>.<anonymous> (DashboardScreen.kt:181)"
                )
            }
            K_2.a(p_2.i(Modifier, 12.dp), composer, 6)
            ChargingSessionCard(
                uiState.liveChargingState,
                uiState.latestChargingSession,
                uiState.chargingSessionsCount,
                onNavigateToChargingHistory,
                null,
                composer,
                LiveChargingState.`$stable`,
                16
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
