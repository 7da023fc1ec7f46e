/*
 * Renders a hint row as lazy-list item content, built from a snapshot of the selected ids taken at
 * construction. Because invoke is an extension on LazyItemScope, it can be called only inside a
 * lazy list's item block. The set is a plain value, not observed state, so the hint updates only
 * when the caller recomposes with a new instance.
 */
package com.zalnotec.batterytracker

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.stringResource

internal class HistoryHintHeader(
    private val selectedRecordIds: Set<Int>
) {
    // Hint row above the records; the text depends on whether a selection is active.
    @Composable
    operator fun LazyItemScope.invoke() {
        // The bottom padding separates the hint from the first record below it.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A non-empty set such as {4} shows the tap hint, and an empty set shows the hold
            // hint.
            Text(
                text = if (selectedRecordIds.isNotEmpty()) {
                    stringResource(id = R.string.history_tap_to_select)
                } else {
                    stringResource(id = R.string.history_hold_to_select)
                },
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

/*
 * Draws one history record in a lazy list: the index picks the record from items, and
 * HistoryRecordCard is called with it, false and the navigation callback.
 */
class HistoryRecordItemContent(
    private val items: List<BatteryData>,
    private val onNavigateToHistory: () -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        itemScope: LazyItemScope,
        index: Int,
    ) {
        val data = items[index]
        HistoryRecordCard(data, false, onClick = onNavigateToHistory)
    }
}
