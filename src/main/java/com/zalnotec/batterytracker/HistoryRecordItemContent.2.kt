/*
 * Draws one history record in a lazy list: the index picks the record from items, and
 * HistoryRecordCard is called with it, false and the navigation callback. When the caller leaves
 * the change bits for the scope and the index unset, this method works them out itself. Those bits
 * then decide whether the card is redrawn or skipped.
 */
package com.zalnotec.batterytracker

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlin.jvm.internal.Lambda

class HistoryRecordItemContent(
    private val items: List<BatteryData>,
    private val onNavigateToHistory: () -> Unit,
) : Lambda<Unit>(4), Function4<LazyItemScope, Int, Composer, Int, Unit> {

    override fun invoke(
        itemScope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        // Fill in the change bits for the scope and index when the caller left them undecided
        var dirty = changed
        if ((changed and 14) == 0) {
            // The scope gets bit 4 if the composer sees it as changed and bit 2 if not, ORed into
            // the caller's bits.
            dirty = (if (composer.changed(itemScope)) 4 else 2) or changed
        }
        if ((changed and 112) == 0) {
            dirty = dirty or if (composer.changed(index)) 32 else 16
        }
        // With scope and index both unchanged, dirty is 2 + 16 + 128 from the caller, which is
        // 146, and only then may the body be skipped. A changed index gives 2 + 32 + 128 = 162,
        // which forces the card to run.
        if ((dirty and 731) != 146 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -632812321,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:148)"
                )
            }
            val data = items[index]
            composer.startReplaceableGroup(218243277)
            HistoryRecordCard(
                data,
                false,
                null,
                onNavigateToHistory,
                composer,
                48,
                4
            )
            composer.endReplaceableGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
