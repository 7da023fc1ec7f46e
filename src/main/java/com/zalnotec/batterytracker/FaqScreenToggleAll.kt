/*
 * Expand or collapse-all handler for the filtered FAQ list. It adds the shown items' ids to the
 * shared expandedItemIds state, or removes them, and never touches the ids of hidden items.
 * areAllExpanded is fixed when the handler is created.
 */
package com.zalnotec.batterytracker

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

internal class FaqScreenToggleAll(
    private val filteredItems: List<FaqItem>,
    private val areAllExpanded: Boolean,
    private val expandedItemIds: MutableState<Set<Int>>
) : Lambda<Unit>(0), Function0<Unit> {
    public override fun invoke() {
        // Ids are collected into a set, so duplicates count once. For example, with {a, c}
        // expanded and shown ids {a, b}, the result is {a, b, c} when areAllExpanded is false, and
        // {c} when it is true. An empty list leaves the set unchanged.
        val ids: Set<Int> = filteredItems.map { it.id }.toSet()
        // Collapses the shown items when all are expanded, otherwise expands them
        expandedItemIds.value =
            if (areAllExpanded) expandedItemIds.value.minus(ids) else expandedItemIds.value.plus(ids)
    }
}
