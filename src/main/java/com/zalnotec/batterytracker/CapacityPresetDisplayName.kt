/*
 * Maps a DeviceBatteryPreset to its displayName, which CapacityPresetListContent uses as each list
 * item's key.
 */
package com.zalnotec.batterytracker

import kotlin.jvm.internal.Lambda

internal object CapacityPresetDisplayName : Lambda<String>(1), Function1<DeviceBatteryPreset, String> {
    override fun invoke(preset: DeviceBatteryPreset): String {
        return preset.displayName
    }
}
