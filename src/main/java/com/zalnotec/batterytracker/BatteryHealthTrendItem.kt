/*
 * Renders the battery health trend card as a slot body with no receiver, using history,
 * projection, cycle count and days since first usage from uiState. Both snapshot fields are read
 * through safe calls, so when currentSnapshot is null the card gets null for each instead of
 * failing.
 */
package com.zalnotec.batterytracker

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlin.jvm.internal.Lambda

internal class BatteryHealthTrendItem(
    private val uiState: DashboardUiState,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) {
        // Skips only when the bits masked with 11 equal 2 and the composer allows skipping;
        // otherwise the card is recomposed.
        if ((changed and 11) != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    1862664311,
                    changed,
                    -1,
                    "com.zalnotec.batterytracker.DashboardScrollableContent.<anonymous>.<anonymous>.<anonymous> (DashboardScreen.kt:197)"
                )
            }
            BatteryHealthTrendCard(
                uiState.history,
                uiState.projection,
                uiState.currentSnapshot?.cycles,
                uiState.currentSnapshot?.daysSinceFirstUsage,
                composer,
                8,
                0
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
