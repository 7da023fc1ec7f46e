/*
 * Raises the shared flag that makes the edit dialog appear.
 */
package com.zalnotec.batterytracker

import androidx.compose.runtime.MutableState

class ShowEditDialog(private val showEditDialog: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        showEditDialog.value = true
    }
}
