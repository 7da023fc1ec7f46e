/*
 * Keeps only a settable dual-cell flag; every other member ignores its arguments and stores
 * nothing.
 */
package com.zalnotec.batterytracker

// Stub of the per-cell ESR 推算; always reports "no data".
class DynamicEsrTracker(@Suppress("unused") private val preferences: BatteryPreferences) {
    var isDualCell: Boolean = false

    fun getLastVoltageMv(): Int? = null
    /**
     * The value is discarded, so getLastVoltageMv still returns null afterwards.
     */
    fun setLastVoltageMv(value: Int?) {}
    fun resetEsrCache() {}

    /**
     * Both halves of the pair are always null; the isDualCell parameter shadows the field and is
     * unused.
     */
    fun resolveDynamicEsr(
        getSysfsVal: (String) -> String?,
        oplusLogMap: Map<String, String>,
        currentVoltageMv: Int?,
        isCharging: Boolean?,
        currentMa: Int?,
        isDualCell: Boolean,
        designCapacityMah: Int?,
    ): Pair<Double?, Double?> = Pair(null, null)
}
