/*
 * Holds a fixed table of phone battery presets and finds the one matching the running device by
 * scanning the list, presets with longer code names first, for the first code name found in the
 * model, device or product string.
 */
package com.zalnotec.batterytracker

import android.os.Build

/**
 * Preset of device batterij-specificaties.
 */
object NothingDevicePresets {

    private val RAW_PRESETS = listOf(
        // Nothing
        DeviceBatteryPreset("Nothing", "CMF Phone 2 Pro", null, 5000, 4920.0, listOf("A001", "Galaga")),
        DeviceBatteryPreset("Nothing", "CMF Phone 1", null, 5000, 4920.0, listOf("A015", "Tetris")),
        DeviceBatteryPreset("Nothing", "Phone (1)", null, 4500, 4400.0, listOf("A063", "Spacewar")),
        DeviceBatteryPreset("Nothing", "Phone (2)", null, 4700, 4600.0, listOf("A065", "Pong")),
        DeviceBatteryPreset("Nothing", "Phone (2a)", null, 5000, 4920.0, listOf("A142", "Pacman")),
        DeviceBatteryPreset("Nothing", "Phone (2a) Plus", null, 5000, 4920.0, listOf("A142P", "PacmanPro"))
    )

    val ALL_PRESETS: List<DeviceBatteryPreset> = RAW_PRESETS.sortedBy { it.displayName.lowercase() }

    fun detectDevicePreset(modelString: String? = Build.MODEL): DeviceBatteryPreset? {
        // A null or blank model returns null at once, even when the device or product string would
        // match.
        if (modelString.isNullOrBlank()) return null
        val model = modelString.uppercase()
        // Any exception while reading these fields falls back to an empty string, which the match
        // below then skips.
        val device = try { Build.DEVICE?.uppercase() ?: "" } catch (e: Exception) { "" }
        val product = try { Build.PRODUCT?.uppercase() ?: "" } catch (e: Exception) { "" }

        // Presets with longer code names are tried first, since matching is a case-insensitive
        // substring test: code A142 also matches a string containing A142P.
        for (preset in ALL_PRESETS.sortedByDescending { it.codeNames.maxOf(String::length) }) {
            for (code in preset.codeNames) {
                val upperCode = code.uppercase()
                if (model.contains(upperCode) || device.isNotEmpty() && device.contains(upperCode) || product.isNotEmpty() && product.contains(
                        upperCode
                    )
                ) {
                    return preset
                }
            }
        }
        return null
    }
}
