/*
 * Callback that flips one record id in the shared selection by passing the current set to
 * toggleSelection and storing its result.
 */
package com.zalnotec.batterytracker

import androidx.compose.runtime.MutableState

internal class ToggleSelectionHandler(
    private val selectedRecordIds: MutableState<Set<Int>>
) : (Int) -> Unit {
    override fun invoke(recordId: Int) {
        selectedRecordIds.value = toggleSelection(selectedRecordIds.value, recordId)
    }
}
