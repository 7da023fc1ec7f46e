/*
 * Builds the preset list by registering one lazy item per preset. Each item is keyed by
 * displayName through CapacityPresetKeyAt, gets a null content type through
 * CapacityPresetContentTypeAt, and is drawn by CapacityPresetItemContent. One list instance backs
 * the count, the key and type lookups and the row content, so they stay aligned by index.
 */
package com.zalnotec.batterytracker

import androidx.compose.foundation.lazy.LazyListScope
import kotlin.jvm.internal.Lambda

internal class CapacityPresetListContent(
    private val presets: List<DeviceBatteryPreset>,
    private val selectedMahText: String,
    private val onSelectMah: Function2<Int, String, Unit>,
) : Lambda<Unit>(1), Function1<LazyListScope, Unit> {
    override fun invoke(lazyListScope: LazyListScope) {
        val list = presets
        val key = CapacityPresetDisplayName
        val selected = selectedMahText
        val onSelect = onSelectMah
        val contentType = CapacityPresetNoContentType
        lazyListScope.items(
            list.size,
            CapacityPresetKeyAt(key, list),
            CapacityPresetContentTypeAt(contentType, list),
        ) { index -> CapacityPresetItemContent(list, selected, onSelect)(this, index) }
    }
}
