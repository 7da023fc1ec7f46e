/*
 * Holds a fixed table of device battery presets and picks the one that matches the running phone.
 * The raw list is sorted once by lowercased display name into ALL_PRESETS, and detectDevicePreset
 * scans that sorted list. Because of this, alphabetical order decides which preset wins when
 * several code names match.
 */
package com.zalnotec.batterytracker

import android.os.Build

/**
 * Built-in battery presets for Honor phones.
 */
object HonorDevicePresets {

    /**
     * Code names are matched as case-insensitive substrings, so a short name such as "crow"
     * matches any model, device or product string that contains it.
     */
    private val RAW_PRESETS = listOf(
        DeviceBatteryPreset(
            "Honor", "200", null, 5200, 5100.0,
            listOf("ELI-NX9", "ELI-AN00", "ELI-TN00", "HNELIX", "crow")
        ),
        DeviceBatteryPreset(
            "Honor", "200 Pro", null, 5200, 5100.0,
            listOf("ELP-NX9", "ELP-AN00")
        ),
        DeviceBatteryPreset(
            "Honor", "200 Lite", null, 4500, 4400.0,
            listOf("LLY-NX1", "LLY-AN00")
        ),
        DeviceBatteryPreset(
            "Honor", "200 Smart", null, 5200, 5100.0,
            listOf("SEN-NX1")
        ),
        DeviceBatteryPreset(
            "Honor", "90", null, 5000, 4900.0,
            listOf("REA-NX9", "REA-AN00")
        ),
        DeviceBatteryPreset(
            "Honor", "90 Lite", null, 4500, 4400.0,
            listOf("CRT-NX1")
        ),
        DeviceBatteryPreset(
            "Honor", "90 Smart", null, 5330, 5200.0,
            listOf("CLK-NX1")
        ),
        DeviceBatteryPreset(
            "Honor", "70", null, 4800, 4700.0,
            listOf("FNE-NX9", "FNE-AN00")
        ),
        DeviceBatteryPreset(
            "Honor", "Magic6 Pro", null, 5600, 5450.0,
            listOf("BVL-N49", "BVL-AN16")
        ),
        DeviceBatteryPreset(
            "Honor", "Magic6 Lite", null, 5300, 5200.0,
            listOf("ALI-NX1")
        ),
        DeviceBatteryPreset(
            "Honor", "Magic5 Pro", null, 5100, 5000.0,
            listOf("PGT-N19", "PGT-AN10")
        ),
        DeviceBatteryPreset(
            "Honor", "Magic5 Lite", null, 5100, 5000.0,
            listOf("RMO-NX1")
        ),
        DeviceBatteryPreset(
            "Honor", "Magic V3", null, 5150, 5050.0,
            listOf("FCP-N49", "FCP-AN10")
        ),
        DeviceBatteryPreset(
            "Honor", "Magic V2", null, 5000, 4900.0,
            listOf("VER-N49", "VER-AN10")
        )
    )

    /**
     * The sort runs once, when the object is initialised. Detection walks this list rather than
     * RAW_PRESETS, so display order and match priority are the same.
     */
    val ALL_PRESETS: List<DeviceBatteryPreset> = RAW_PRESETS.sortedBy { it.displayName.lowercase() }

    /**
     * Returns the first preset whose code name occurs in the model, device or product
     * name (case-insensitive), or null if none matches or the model is blank.
     */
    fun detectDevicePreset(model: String? = Build.MODEL): DeviceBatteryPreset? {
        if (model.isNullOrBlank()) return null
        val modelUpper = model.uppercase()
        // If a Build field is null or throws, it becomes an empty string, and detection then
        // relies on the model alone.
        val deviceUpper = try { Build.DEVICE?.uppercase() ?: "" } catch (_: Exception) { "" }
        val productUpper = try { Build.PRODUCT?.uppercase() ?: "" } catch (_: Exception) { "" }
        return ALL_PRESETS.firstOrNull { preset ->
            preset.codeNames.any { code ->
                val upper = code.uppercase()
                // Example: model "eli-nx9" becomes "ELI-NX9", which contains the code name
                // "ELI-NX9", so the "200" preset is returned. Empty device or product strings are
                // skipped rather than tested.
                modelUpper.contains(upper) ||
                        (deviceUpper.isNotEmpty() && deviceUpper.contains(upper)) ||
                        (productUpper.isNotEmpty() && productUpper.contains(upper))
            }
        }
    }
}
