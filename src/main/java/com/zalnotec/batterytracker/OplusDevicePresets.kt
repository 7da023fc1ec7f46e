/*
 * Holds a fixed table of device battery presets and picks the one that matches the running phone.
 * The raw list is sorted once by lowercased display name into ALL_PRESETS, and detectDevicePreset
 * scans that sorted list. Because of this, alphabetical order decides which preset wins when
 * several code names match.
 */
package com.zalnotec.batterytracker

import android.os.Build

/**
 * Built-in battery presets for OnePlus, Oppo and Realme phones.
 */
object OplusDevicePresets {

    /**
     * Code names are matched as case-insensitive substrings, so a short name such as "CPH2581"
     * matches any model, device or product string that contains it.
     */
    private val RAW_PRESETS = listOf(
        DeviceBatteryPreset(
            "OnePlus", "12", null, 5400, 5260.0,
            listOf("CPH2581", "CPH2583", "PJD110")
        ),
        DeviceBatteryPreset(
            "OnePlus", "12R", null, 5500, 5360.0,
            listOf("CPH2585", "CPH2609")
        ),
        DeviceBatteryPreset(
            "OnePlus", "11", null, 5000, 4870.0,
            listOf("CPH2449", "CPH2451", "PHB110")
        ),
        DeviceBatteryPreset(
            "OnePlus", "Nord 4", null, 5500, 5360.0,
            listOf("CPH2663", "CPH2661")
        ),
        DeviceBatteryPreset(
            "OnePlus", "Nord CE4", null, 5500, 5360.0,
            listOf("CPH2613")
        ),
        DeviceBatteryPreset(
            "Oppo", "Find X7 Ultra", null, 5000, 4870.0,
            listOf("PHY110")
        ),
        DeviceBatteryPreset(
            "Oppo", "Reno11 F", null, 5000, 4870.0,
            listOf("CPH2603")
        ),
        DeviceBatteryPreset(
            "Realme", "GT 6", null, 5500, 5360.0,
            listOf("RMX3851")
        ),
        DeviceBatteryPreset(
            "Realme", "12 Pro+", null, 5000, 4880.0,
            listOf("RMX3840")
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
