/*
 * Merges the per-brand preset lists into one list sorted by lowercase display name. It detects the
 * current device's preset by asking each brand's lookup in a fixed order and returning the first
 * match.
 */
package com.zalnotec.batterytracker

import android.os.Build

object DevicePresets {
    val ALL_PRESETS: List<DeviceBatteryPreset> = (
        OplusDevicePresets.ALL_PRESETS +
        SamsungDevicePresets.ALL_PRESETS +
        NothingDevicePresets.ALL_PRESETS +
        HonorDevicePresets.ALL_PRESETS
    ).sortedBy { it.displayName.lowercase() }

    fun detectDevicePreset(model: String? = Build.MODEL): DeviceBatteryPreset? {
        // A null or blank model returns null before any brand lookup runs.
        if (model.isNullOrBlank()) return null
        
        return OplusDevicePresets.detectDevicePreset(model)
            ?: SamsungDevicePresets.detectDevicePreset(model)
            ?: NothingDevicePresets.detectDevicePreset(model)
            ?: HonorDevicePresets.detectDevicePreset(model)
    }
}
