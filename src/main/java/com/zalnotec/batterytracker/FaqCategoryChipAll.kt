/*
 * Renders the leading All filter chip in a lazy list. The chip is selected exactly when
 * selectedCategory is null. A click runs a remembered FaqCategoryChipSelectAll, which reports null
 * through onSelectCategory. Its colours are the scheme's primaryContainer and onPrimaryContainer,
 * the same the per-category chips use.
 */
package com.zalnotec.batterytracker

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class FaqCategoryChipAll(
    private val selectedCategory: FaqCategory?,
    private val onSelectCategory: Function1<FaqCategory?, Unit>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(lazyItemScope: LazyItemScope) {
        // selected is recomputed on every composition, so choosing any category deselects this
        // chip.
        val selected = selectedCategory == null
        // Only onSelectCategory is a key because the handler captures nothing else. A new
        // selectedCategory therefore does not create a new handler.
        // The click handler is remembered and only recreated when the callback changes
        val onClick = remember(onSelectCategory) { FaqCategoryChipSelectAll(onSelectCategory) }
        // The label is a shared singleton lambda, so the same label content instance is reused
        // on every composition.
        FilterChip(
            selected = selected,
            onClick = onClick,
            label = FaqScreenContents.allCategoriesLabel,
            colors = FilterChipDefaults.filterChipColors(
                selectedContainerColor = MaterialTheme.colorScheme.primaryContainer,
                selectedLabelColor = MaterialTheme.colorScheme.onPrimaryContainer,
            ),
        )
    }
}
