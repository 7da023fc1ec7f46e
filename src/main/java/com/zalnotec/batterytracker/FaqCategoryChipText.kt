/*
 * Label content for one category chip: it shows the category's title string, resolved from
 * titleRes. No colour or style is passed, so the text takes its appearance from the surrounding
 * composition locals.
 */
package com.zalnotec.batterytracker

import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.res.stringResource
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

internal class FaqCategoryChipText(private val category: FaqCategory) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, i: Int) {
        // The body runs unless the bits of i masked by 11 equal 2 while the composer may skip. In
        // that case skipToGroupEnd keeps the label emitted last time.
        if ((i and 11) != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                // This trace key equals the key FaqCategoryItemContent gives composableLambda for
                // this label, so the trace and the group refer to the same content.
                traceEventStart(-1259979690, i, -1, "com.zalnotec.batterytracker.FaqCategoryFilterChips.<anonymous>.<anonymous>.<anonymous>.<anonymous> (FaqScreen.kt:277)")
            }
            Text(
                stringResource(
                    this.category.titleRes,
                    composer,
                    0
                ), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer,
                0,
                0,
                131070
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
