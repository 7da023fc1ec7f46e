/*
 * Renders one row of the preset list: it takes the preset at the given index and draws
 * CapacityPresetRow with the shared selected text and selection callback.
 */
package com.zalnotec.batterytracker

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class CapacityPresetItemContent(
    private val items: List<DeviceBatteryPreset>,
    private val selectedMahText: String,
    private val onSelectMah: Function2<Int, String, Unit>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        // The lazy list passes indices from 0 up to the count CapacityPresetListContent gave,
        // which is items.size, so this lookup stays in range.
        val preset = items[index]
        CapacityPresetRow(preset, selectedMahText, onSelectMah)
    }
}
