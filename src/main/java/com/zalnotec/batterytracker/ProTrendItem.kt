/*
 * Builds the dashboard entry for the trend chart behind a pro gate: a K_2.a call with 12.dp, then
 * ProFeatureGate for CATMULL_ROM_TREND. Whether the gate counts as open comes from
 * uiState.isFeatureUnlocked, and its upgrade callback is a remembered ProFeatureActionItem. Its
 * content is BatteryHealthTrendItem wrapped by composableLambda under key 1862664311, the same key
 * that item uses for its trace section.
 */
package com.zalnotec.batterytracker

import androidx.compose.foundation.layout.p_2
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlin.jvm.internal.Lambda
import q.K_2

internal class ProTrendItem(
    private val uiState: DashboardUiState,
    private val onAction: Function1<DashboardAction, Unit>,
) : Lambda<Unit>(3), Function3<LazyItemScope, Composer, Int, Unit> {

    override fun invoke(
        itemScope: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        if ((changed and 81) != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    1090970526,
                    changed,
                    -1,
                    "com.zalnotec.batterytracker.DashboardScrollableContent.<anonymous>.<anonymous> (DashboardScreen.kt:191)"
                )
            }
            K_2.a(p_2.i(Modifier, 12.dp), composer, 6)
            val feature = AppFeature.CATMULL_ROM_TREND
            // Read on every run of this body, so the gate always gets the current unlock state
            // held in uiState.
            val unlocked = uiState.isFeatureUnlocked(feature)
            // Remembered upgrade callback, recreated when onAction changes
            composer.startReplaceableGroup(422638310)
            val invalid = composer.changed(onAction)
            var rememberedValue = composer.rememberedValue()
            // A new wrapper is stored when onAction differs from the last composition or nothing
            // is remembered yet. Otherwise the same instance goes to ProFeatureGate, which keeps
            // that argument equal across recompositions.
            if (invalid || rememberedValue === Composer.Empty) {
                rememberedValue = ProFeatureActionItem(onAction)
                composer.updateRememberedValue(rememberedValue)
            }
            composer.endReplaceableGroup()
            @Suppress("UNCHECKED_CAST")
            ProFeatureGate(
                feature,
                unlocked,
                rememberedValue as (AppFeature) -> Unit,
                null,
                false,
                null,
                composableLambda(composer, 1862664311, true, BatteryHealthTrendItem(uiState)),
                composer,
                1572870,
                56
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
