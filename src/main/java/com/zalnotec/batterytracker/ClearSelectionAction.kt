/*
 * Callback that replaces the shared selected-id set with an empty set, clearing all selections at
 * once.
 */
package com.zalnotec.batterytracker

import androidx.compose.runtime.MutableState

internal class ClearSelectionAction(
    private val selectedRecordIds: MutableState<Set<Int>>
) : () -> Unit {
    override fun invoke() {
        selectedRecordIds.value = emptySet()
    }
}
