/*
 * Callback that opens the usage-stats dialog by setting its shared visibility flag to true.
 */
package com.zalnotec.batterytracker

import androidx.compose.runtime.MutableState

class ShowUsageStatsDialogAction(
    private val showUsageStatsDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showUsageStatsDialog.value = true
    }
}
