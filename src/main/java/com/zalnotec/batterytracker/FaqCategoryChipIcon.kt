/*
 * Leading icon for one category chip: it draws the category's icon at 16 dp with no content
 * description, as decoration beside the label. It shares the label's skip rule. When the bits of i
 * masked by 11 equal 2 and the composer may skip, it jumps to the group end. Otherwise it draws
 * the icon inside a guarded trace section.
 */
package com.zalnotec.batterytracker

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

internal class FaqCategoryChipIcon(private val category: FaqCategory) : Lambda<Unit>(2),
    Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, i: Int) {
        if ((i and 11) != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                // This trace key equals the key FaqCategoryItemContent passes to composableLambda
                // for this icon.
                traceEventStart(288244313, i, -1, "com.zalnotec.batterytracker.FaqCategoryFilterChips.<anonymous>.<anonymous>.<anonymous>.<anonymous> (FaqScreen.kt:271)")
            }
            Icon(
                this.category.icon,
                null as String?,
                Modifier.size(16.dp),
                0L,
                composer,
                432,
                8
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
            return
        }
        // Reached only when the check above fails: the masked bits equal 2 and the composer is
        // skipping.
        composer.skipToGroupEnd()
        return
    }
}
