/*
 * Emits the dashboard entry for the next scheduled sample: a K_2.a call given a Modifier with
 * 16.dp, then NextScheduleBanner. The banner gets the next schedule time and the auto-sampling
 * flag from uiState. Only those two fields reach the banner; no other part of the state is read
 * here.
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

internal class NextScheduleBannerItem(
    private val uiState: DashboardUiState,
) : Lambda<Unit>(3), Function3<LazyItemScope, Composer, Int, Unit> {

    override fun invoke(
        itemScope: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        // When the bits masked with 81 equal 16 and the composer is skipping, both calls are
        // skipped and the earlier output stays in place.
        if ((changed and 81) != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1493345923,
                    changed,
                    -1,
                    "com.zalnotec.batterytracker.DashboardScrollableContent.<anonymous>.<anonymous> (DashboardScreen.kt:207)"
                )
            }
            K_2.a(p_2.i(Modifier, 16.dp), composer, 6)
            NextScheduleBanner(
                uiState.nextScheduleTime,
                uiState.isAutoSamplingEnabled,
                composer,
                0,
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
