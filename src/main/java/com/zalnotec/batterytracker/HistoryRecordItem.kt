/*
 * Shows the record at a list index as a card, and marks it selected when its id is in the
 * selection set.
 */
package com.zalnotec.batterytracker

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class HistoryRecordItem(
    private val items: List<BatteryData>,
    private val selectedRecordIds: Set<Int>,
    private val onToggleSelection: (BatteryData) -> Unit,
    private val onRecordClick: (BatteryData) -> Unit,
) {

    @Composable
    fun invoke(receiver: LazyItemScope, index: Int) {
        val record = items[index]
        val isSelected = selectedRecordIds.contains(record.id)
        HistoryRecordCard(
            record,
            isSelected,
            { onToggleSelection(record) },
            { onRecordClick(record) },
        )
    }
}
