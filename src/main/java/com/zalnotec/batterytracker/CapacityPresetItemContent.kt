/*
 * Renders one row of the preset list: it takes the preset at the given index and draws
 * CapacityPresetRow with the shared selected text and selection callback. A dirty bitmask built
 * from the changed flags decides whether the row is skipped. Otherwise traceEventStart and
 * ComposerKt.R are called around the row when ComposerKt.G() returns true.
 */
package com.zalnotec.batterytracker

import D2.Function2
import D2.Function4
import H.Composer
import H.ComposerKt
import kotlin.jvm.internal.Lambda
import r.LazyItemScope

class CapacityPresetItemContent(
    private val items: List<DeviceBatteryPreset>,
    private val selectedMahText: String,
    private val onSelectMah: Function2<Int, String, Unit>,
) : Lambda<Unit>(4), Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(lazyItemScope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        // Record which arguments changed so the item can be skipped when nothing did
        var dirty = changed
        // When bits 1–3 (mask 0xe) of changed are zero, dirty gets 4 or 2 depending on
        // composer.O(lazyItemScope).
        if ((changed and 0xe) == 0) {
            dirty = (if (composer.O(lazyItemScope)) 4 else 2) or changed
        }
        // Same for the index in bits 4–6: 32 if composer.changed(index) is true, else 16.
        if ((changed and 0x70) == 0) {
            dirty = dirty or if (composer.changed(index)) 32 else 16
        }
        // Skips only if the bits under mask 0x2db equal 146 (2, 16 and 128 set; 1, 8, 64 and 512
        // clear) and composer.E() is true; e.g. dirty 18 masks to 18 and is not skipped.
        if ((dirty and 0x2db) == 146 && composer.E()) {
            composer.f()
        } else {
            if (ComposerKt.G()) {
                ComposerKt.traceEventStart(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:148)")
            }
            // The lazy list passes indices from 0 up to the count CapacityPresetListContent gave,
            // which is items.size, so this lookup stays in range.
            val preset = items[index]
            composer.h(802955802)
            CapacityPresetRow(preset, selectedMahText, onSelectMah, composer, DeviceBatteryPreset.`$stable`)
            composer.J()
            if (ComposerKt.G()) {
                ComposerKt.R()
            }
        }
    }
}
