/*
 * Callback that raises the shared flag for the delete confirmation dialog; nothing here ever
 * lowers it again.
 */
package com.zalnotec.batterytracker

import androidx.compose.runtime.MutableState

internal class ShowDeleteDialogAction(
    private val showDeleteConfirmDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showDeleteConfirmDialog.value = true
    }
}
