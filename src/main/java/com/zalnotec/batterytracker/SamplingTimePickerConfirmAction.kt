/*
 * Reads hour and minute from the picker state only when invoked, then passes both to onConfirm.
 */
package com.zalnotec.batterytracker

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TimePickerState

@OptIn(ExperimentalMaterial3Api::class)
internal class SamplingTimePickerConfirmAction(
    private val onConfirm: (Int, Int) -> Unit,
    private val timePickerState: TimePickerState,
) : (() -> Unit) {
    override fun invoke() {
        onConfirm(timePickerState.hour, timePickerState.minute)
    }
}
