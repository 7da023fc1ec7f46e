/*
 * Preset-pick callback: the mAh value, as decimal text, goes into textValue and the label into
 * selectedLabel, as typed input does.
 */
package com.zalnotec.batterytracker

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

internal class EditCapacityDialogPresetPicked(
    private val textValue: MutableState<String>,
    private val selectedLabel: MutableState<String>,
) : Lambda<Unit>(2), Function2<Int, String, Unit> {
    override fun invoke(mah: Int, label: String) {
        // e.g. mah 3000 stores the text "3000".
        textValue.value = mah.toString()
        selectedLabel.value = label
    }
}
