/*
 * Holds a fixed table of device battery presets and picks the one that matches the running phone.
 * The raw list is sorted once by lowercased display name into ALL_PRESETS, and detectDevicePreset
 * scans that sorted list. Because of this, alphabetical order decides which preset wins when
 * several code names match.
 */
package com.zalnotec.batterytracker

import android.os.Build

/**
 * Built-in battery presets for Samsung phones.
 */
object SamsungDevicePresets {

    /**
     * Code names are matched as case-insensitive substrings, so a short name such as "SM-S921"
     * matches any model, device or product string that contains it.
     */
    private val RAW_PRESETS = listOf(
        DeviceBatteryPreset(
            "Samsung", "Galaxy S24", null, 4000, 3880.0,
            listOf("SM-S921")
        ),
        DeviceBatteryPreset(
            "Samsung", "Galaxy S24+", null, 4900, 4755.0,
            listOf("SM-S926")
        ),
        DeviceBatteryPreset(
            "Samsung", "Galaxy S24 Ultra", null, 5000, 4855.0,
            listOf("SM-S928")
        ),
        DeviceBatteryPreset(
            "Samsung", "Galaxy S23", null, 3900, 3785.0,
            listOf("SM-S911")
        ),
        DeviceBatteryPreset(
            "Samsung", "Galaxy S23+", null, 4700, 4565.0,
            listOf("SM-S916")
        ),
        DeviceBatteryPreset(
            "Samsung", "Galaxy S23 Ultra", null, 5000, 4855.0,
            listOf("SM-S918")
        ),
        DeviceBatteryPreset(
            "Samsung", "Galaxy A55", null, 5000, 4855.0,
            listOf("SM-A556")
        ),
        DeviceBatteryPreset(
            "Samsung", "Galaxy A54", null, 5000, 4855.0,
            listOf("SM-A546")
        ),
    )

    val ALL_PRESETS: List<DeviceBatteryPreset> = RAW_PRESETS.sortedBy { it.displayName.lowercase() }

    /**
     * Returns the first preset whose code name occurs in the model, device or product
     * name (case-insensitive), or null if none matches or the model is blank.
     */
    fun detectDevicePreset(modelString: String? = Build.MODEL): DeviceBatteryPreset? =
        DevicePresets.matchPreset(ALL_PRESETS, modelString)
}
