/*
 * Renders the leading All filter chip in a lazy list. The chip is selected exactly when
 * selectedCategory is null. A click runs a remembered FaqCategoryChipSelectAll, which reports null
 * through onSelectCategory. Its colours come from the scheme's I() and y(), the same calls the
 * per-category chips use.
 */
package com.zalnotec.batterytracker

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.Lambda

internal class FaqCategoryChipAll(
    private val selectedCategory: FaqCategory?,
    private val onSelectCategory: Function1<FaqCategory?, Unit>
) : Lambda<Unit>(3), Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(lazyItemScope: LazyItemScope, composer: Composer, i: Int) {
        // The body is skipped only when the bits of i masked by 0x51 equal 16 and the composer may
        // skip. For example, i = 16 masks to 16 and skips, while i = 0 masks to 0 and composes.
        if ((i and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(1484415765, i, -1, "com.zalnotec.batterytracker.FaqCategoryFilterChips.<anonymous>.<anonymous>.<anonymous> (FaqScreen.kt:253)")
            }
            // selected is recomputed on every composition, so choosing any category deselects this
            // chip.
            val selected = selectedCategory == null
            composer.startReplaceableGroup(-642042199)
            // Only onSelectCategory is checked because the handler captures nothing else. A new
            // selectedCategory therefore does not create a new handler.
            val changed = composer.changed(onSelectCategory)
            val onSelect = onSelectCategory
            var rememberedOnClick = composer.rememberedValue()
            // The click handler is remembered and only recreated when the callback changes
            if (changed || rememberedOnClick === Composer.Empty) {
                rememberedOnClick = FaqCategoryChipSelectAll(onSelect)
                composer.updateRememberedValue(rememberedOnClick)
            }
            @Suppress("UNCHECKED_CAST")
            val onClick = rememberedOnClick as () -> Unit
            composer.endReplaceableGroup()
            // The label is a shared singleton lambda, so the same label content instance is reused
            // on every composition.
            val label = `ComposableSingletons$FaqScreenKt`.`lambda-6`
            val theme = MaterialTheme
            val themeStable = MaterialTheme.`$stable`
            FilterChip(
                selected,
                onClick,
                label,
                null,
                false,
                null,
                null,
                null,
                FilterChipDefaults.filterChipColors(
                    0L, 0L, 0L, 0L, 0L, 0L, 0L, theme.getColorScheme(composer, themeStable).I(), 0L,
                    theme.getColorScheme(composer, themeStable).y(), 0L, 0L, composer, 0,
                    FilterChipDefaults.`$stable` shl 6, 3455
                ),
                null,
                null,
                null,
                composer,
                384,
                0,
                3832
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
