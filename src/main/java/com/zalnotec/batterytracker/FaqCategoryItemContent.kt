/*
 * Composes the category chip at one index of a lazy list. items[i] is cast to FaqCategory, and the
 * chip is selected when that category equals selectedCategory. A click runs a remembered
 * FaqCategoryChipToggle. The label and leading icon are FaqCategoryChipText and
 * FaqCategoryChipIcon. Colours are the scheme's primaryContainer and onPrimaryContainer, the same
 * as the All chip.
 */
package com.zalnotec.batterytracker

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

class FaqCategoryItemContent(
    private val items: Array<Any?>,
    private val selectedCategory: FaqCategory?,
    private val onSelectCategory: Function1<FaqCategory?, Unit>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(lazyItemScope: LazyItemScope, i: Int) {
        // The cast throws if items holds anything other than FaqCategory values.
        val category = this.items[i] as FaqCategory
        val selected = this.selectedCategory == category
        // Colours are computed on every composition and are not remembered.
        val colors = FilterChipDefaults.filterChipColors(
            selectedContainerColor = MaterialTheme.colorScheme.primaryContainer,
            selectedLabelColor = MaterialTheme.colorScheme.onPrimaryContainer,
        )
        // All three values the handler captures are keys. Leaving out selectedCategory would
        // keep a handler that toggles against a stale selection.
        // The click handler is remembered and only recreated when one of its inputs changes
        val onClick = remember(onSelectCategory, selectedCategory, category) {
            FaqCategoryChipToggle(onSelectCategory, selectedCategory, category)
        }
        FilterChip(
            selected = selected,
            onClick = onClick,
            label = { FaqCategoryChipText(category)() },
            leadingIcon = { FaqCategoryChipIcon(category)() },
            colors = colors,
        )
    }
}
