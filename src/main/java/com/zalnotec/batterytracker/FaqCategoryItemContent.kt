/*
 * Composes the category chip at one index of a lazy list. items[i] is cast to FaqCategory, and the
 * chip is selected when that category equals selectedCategory. A click runs a remembered
 * FaqCategoryChipToggle. The label and leading icon are FaqCategoryChipText and
 * FaqCategoryChipIcon, wrapped by composableLambda under keys that match their own trace keys.
 * Colours come from the scheme's I() and y(), the same as the All chip.
 */
package com.zalnotec.batterytracker

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function4
import kotlin.jvm.internal.Lambda

class FaqCategoryItemContent(
    private val items: Array<Any?>,
    private val selectedCategory: FaqCategory?,
    private val onSelectCategory: Function1<FaqCategory?, Unit>
) : Lambda<Unit>(4), Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(lazyItemScope: LazyItemScope, i: Int, composer: Composer, i2: Int) {
        // Marks which arguments changed so an unchanged item can be skipped
        var dirty: Int = if ((i2 and 0xe) == 0) {
            i2 or (if (composer.changed(lazyItemScope)) 4 else 2)
        } else {
            i2
        }
        // The index's change bit is added only when the caller left those bits of i2 empty.
        if ((i2 and 0x70) == 0) {
            dirty = dirty or (if (composer.changed(i)) 32 else 16)
        }
        // Skipping needs the masked dirty value to equal 146. For example, with i2 = 0 and nothing
        // changed, dirty is 2 or 16 = 18, and 18 masked by 0x2db is 18, so the chip still
        // composes.
        if ((dirty and 0x2db) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(-1043393750, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:218)")
        }
        // The cast throws if items holds anything other than FaqCategory values.
        val category = this.items[i] as FaqCategory
        composer.startReplaceableGroup(1572004753)
        val selected = this.selectedCategory == category
        val theme = MaterialTheme
        val themeStable = MaterialTheme.`$stable`
        // Colours are computed on every composition and are not remembered.
        val colors = FilterChipDefaults.filterChipColors(
            0L, 0L, 0L, 0L, 0L, 0L, 0L, theme.getColorScheme(composer, themeStable).I(), 0L,
            theme.getColorScheme(composer, themeStable).y(), 0L, 0L, composer, 0,
            FilterChipDefaults.`$stable` shl 6, 3455
        )
        composer.startReplaceableGroup(-642024483)
        // All three values the handler captures are checked. Leaving out selectedCategory would
        // keep a handler that toggles against a stale selection.
        val changed = composer.changed(onSelectCategory) or composer.changed(selectedCategory) or
            composer.changed(category)
        var rememberedOnClick = composer.rememberedValue()
        // The click handler is remembered and only recreated when one of its inputs changes
        if (changed || rememberedOnClick === Composer.Empty) {
            rememberedOnClick = FaqCategoryChipToggle(onSelectCategory, selectedCategory, category)
            composer.updateRememberedValue(rememberedOnClick)
        }
        @Suppress("UNCHECKED_CAST")
        val onClick = rememberedOnClick as () -> Unit
        composer.endReplaceableGroup()
        FilterChip(
            selected,
            onClick,
            composableLambda(composer, -1259979690, true, FaqCategoryChipText(category)),
            null,
            false,
            composableLambda(composer, 288244313, true, FaqCategoryChipIcon(category)),
            null,
            null,
            colors,
            null,
            null,
            null,
            composer,
            196992,
            0,
            3800
        )
        // Closes the group opened right after the cast, before the trace section ends.
        composer.endReplaceableGroup()
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
