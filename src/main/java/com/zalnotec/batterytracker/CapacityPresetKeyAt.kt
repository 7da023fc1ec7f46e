/*
 * Turns a per-preset key function into an index-based one by applying key to items[index]; an
 * index outside items throws.
 */
package com.zalnotec.batterytracker

import kotlin.jvm.internal.Lambda

class CapacityPresetKeyAt(
    private val key: Function1<DeviceBatteryPreset, Any>,
    private val items: List<DeviceBatteryPreset>,
) : Lambda<Any>(1), Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}
