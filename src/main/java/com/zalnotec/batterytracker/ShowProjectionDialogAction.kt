/*
 * Callback that opens the projection dialog by setting its shared visibility flag to true.
 */
package com.zalnotec.batterytracker

import androidx.compose.runtime.MutableState

class ShowProjectionDialogAction(
    private val showProjectionDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showProjectionDialog.value = true
    }
}
