/*
 * Handles typed capacity input: it stores the text in textValue and, when a label is given,
 * updates selectedLabel.
 */
package com.zalnotec.batterytracker

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

internal class EditCapacityDialogInputChange(
    private val textValue: MutableState<String>,
    private val selectedLabel: MutableState<String>,
) : Lambda<Unit>(2), Function2<String, String?, Unit> {
    override fun invoke(input: String, label: String?) {
        textValue.value = input
        // A null label leaves the previously chosen label in place.
        if (label != null) {
            selectedLabel.value = label
        }
    }
}
