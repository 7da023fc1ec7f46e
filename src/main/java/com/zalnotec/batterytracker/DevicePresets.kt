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

    /**
     * The first preset, in list order, one of whose code names the model, device or product
     * string contains (case-insensitive); none for a blank model.
     */
    internal fun matchPreset(presets: List<DeviceBatteryPreset>, modelString: String?): DeviceBatteryPreset? {
        if (modelString.isNullOrBlank()) return null
        val device = try { Build.DEVICE?.uppercase() ?: "" } catch (e: Exception) { "" }
        val product = try { Build.PRODUCT?.uppercase() ?: "" } catch (e: Exception) { "" }
        val candidates = listOf(modelString.uppercase(), device, product).filter { it.isNotEmpty() }
        return presets.firstOrNull { preset ->
            preset.codeNames.any { code -> candidates.any { it.contains(code.uppercase()) } }
        }
    }
}
