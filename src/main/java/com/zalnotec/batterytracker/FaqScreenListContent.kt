/*
 * Fills a lazy column with the FAQ screen: two header rows for search and category filtering, then
 * the result rows. The rows shown come from filteredItems as passed in and are not recomputed
 * here. Every user action only writes one of the three shared MutableState holders, which are the
 * sole state this class touches.
 */
package com.zalnotec.batterytracker

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Lazy list content for FaqScreen.
 *
 * Adds the search bar and the category filter chips, then either the empty-state placeholder
 * or one card per FAQ in [filteredItems] followed by a trailing item, depending on whether
 * [filteredItems] is empty. Search, filter, clear and expand/collapse callbacks write back
 * into [searchQuery], [selectedCategory] and [expandedItemIds].
 */
internal class FaqScreenListContent(
    private val filteredItems: List<FaqItem>,
    private val searchQuery: androidx.compose.runtime.MutableState<String>,
    private val selectedCategory: androidx.compose.runtime.MutableState<FaqCategory?>,
    private val expandedItemIds: androidx.compose.runtime.MutableState<Set<Int>>,
) : Function1<LazyListScope, Unit> {
    /**
     * Emits rows in a fixed order: search bar, chips, then either one empty-state row or the cards
     * plus a bottom spacer. The two header rows are always added, so the list never has zero rows.
     */
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item {
            FaqSearchBar(
                query = searchQuery.value.let { it },
                onQueryChange = remember { FaqScreenSearchChange(searchQuery) },
            )
        }
        lazyColumn.item {
            FaqCategoryFilterChips(
                selectedCategory = selectedCategory.value.let { it },
                onCategoryChange = remember {
                    { category: FaqCategory? -> selectedCategory.value = category }
                },
            )
        }
        if (filteredItems.isEmpty()) {
            lazyColumn.item {
                FaqEmptyState(
                    query = searchQuery.value.let { it },
                    onClearFilters = remember {
                        {
                            // Clearing both the query and the category resets every filter this
                            // screen writes; the expanded ids are left as they are.
                            searchQuery.value = ""
                            selectedCategory.value = null
                        }
                    },
                )
            }
        } else {
            val items = filteredItems
            // Keying by FAQ id keeps each card's remembered state with the same FAQ when filtering
            // shifts positions; lazy list keys must be unique, so filteredItems may not hold
            // duplicate ids.
            lazyColumn.items(items.size, key = { items[it].id }) { idx ->
                val item = items[idx]
                val isExpanded = item.id in expandedItemIds.value
                // isExpanded is a remember key because the lambda captures it; without it the
                // callback would keep its first value, so a card opened once would be added again
                // instead of removed, and could never collapse.
                val onToggle = remember(isExpanded, item) {
                    {
                        // Set minus and plus return new sets, so the state gets a new value and
                        // readers recompose; removing an absent id or adding a present one leaves
                        // the contents unchanged.
                        expandedItemIds.value = if (isExpanded) {
                            expandedItemIds.value - item.id
                        } else {
                            expandedItemIds.value + item.id
                        }
                    }
                }
                FaqCard(
                    item = item,
                    isExpanded = isExpanded,
                    onToggle = onToggle,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 6.dp)
                )
            }
            // Bottom gap and footer card after the last card, added only when there are cards to
            // show.
            lazyColumn.item(content = FaqScreenContents.footerItem)
        }
    }
}
