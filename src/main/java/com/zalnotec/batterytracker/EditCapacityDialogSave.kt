/*
 * Save action: it reads the textValue state, parses it as a Double and calls onSave with that
 * capacity and the selectedLabel state's label.
 */
package com.zalnotec.batterytracker

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

internal class EditCapacityDialogSave(
    private val onSave: Function2<Double, String, Unit>,
    private val textValue: MutableState<String>,
    private val selectedLabel: MutableState<String>,
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        val capacity: Double? = textValue.value.toDoubleOrNull()
        // Input that does not parse, is zero or is negative does nothing ("abc", "0", "-5"), while
        // "3000" saves 3000.0.
        if (capacity != null && capacity > 0.0) {
            onSave(capacity, selectedLabel.value)
        }
    }
}
