/*
 * Holds one device model's battery capacities and code names, and builds a readable name from
 * brand, model and optional region.
 */
package com.zalnotec.batterytracker

data class DeviceBatteryPreset(
    val brand: String,
    val modelName: String,
    val regionVariant: String? = null,
    val typicalMah: Int,
    val ratedMah: Double,
    val codeNames: List<String> = emptyList()
) {
    val displayName: String
        get() = buildString {
            // The case-insensitive prefix check avoids repeating the brand, so brand "Ab" with
            // model "AB 5" gives "AB 5", not "Ab AB 5".
            if (modelName.startsWith(brand, ignoreCase = true)) {
                append(modelName)
            } else {
                append(brand).append(" ").append(modelName)
            }
            if (!regionVariant.isNullOrBlank()) {
                append(" (").append(regionVariant).append(")")
            }
        }
}
