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
