/*
 * Callback that overwrites the shared selected-id state with the given set, replacing the previous
 * selection rather than merging into it.
 */
package com.zalnotec.batterytracker

import androidx.compose.runtime.MutableState

internal class SelectionChangeHandler(
    private val selectedRecordIds: MutableState<Set<Int>>
) : (Set<Int>) -> Unit {
    override fun invoke(selection: Set<Int>) {
        selectedRecordIds.value = selection
    }
}
