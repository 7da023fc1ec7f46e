/*
 * Turns a per-preset content-type function into an index-based one by passing items[index] to
 * contentType and returning its result unchanged.
 */
package com.zalnotec.batterytracker

import kotlin.jvm.internal.Lambda

class CapacityPresetContentTypeAt(
    private val contentType: Function1<DeviceBatteryPreset, Any?>,
    private val items: List<DeviceBatteryPreset>,
) : Lambda<Any?>(1), Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // When built by CapacityPresetListContent, contentType is CapacityPresetNoContentType, so
        // every index yields null.
        return contentType.invoke(items[index])
    }
}
