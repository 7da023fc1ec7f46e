/*
 * Callback that hands the current selection and the clicked id to handleRecordClick, then stores
 * the returned set as the new selection.
 */
package com.zalnotec.batterytracker

import androidx.compose.runtime.MutableState

internal class RecordClickHandler(
    private val selectedRecordIds: MutableState<Set<Int>>
) : (Int) -> Unit {
    override fun invoke(recordId: Int) {
        selectedRecordIds.value = handleRecordClick(selectedRecordIds.value, recordId)
    }
}
