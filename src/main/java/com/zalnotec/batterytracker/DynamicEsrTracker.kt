/*
 * Estimates the cell's internal resistance (ESR) from successive snapshots: when the current has
 * stepped by 300 mA or more since the previous reading, the voltage step over the current step is
 * one sample in mΩ. The average of the last ten samples is reported, doubled for a two-cell pack.
 * It also keeps the last cell voltage and the dual-cell flag for the live power readings.
 */
package com.zalnotec.batterytracker

import kotlin.math.abs
import kotlin.math.round

class DynamicEsrTracker(@Suppress("unused") private val preferences: BatteryPreferences) {
    var isDualCell: Boolean = false

    private var lastVoltage: Int? = null
    private var previousReading: Pair<Int, Int>? = null
    private val esrSamples = ArrayDeque<Double>()

    fun getLastVoltageMv(): Int? = lastVoltage

    fun setLastVoltageMv(value: Int?) {
        lastVoltage = value
    }

    fun resetEsrCache() {
        previousReading = null
        esrSamples.clear()
    }

    /**
     * Returns the ESR in mΩ (null until a first sample exists) and how many samples it rests on.
     * Samples outside 10..1000 mΩ per cell are discarded as noise.
     */
    fun resolveDynamicEsr(
        readSysfs: (String) -> String?,
        allStatus: Map<String, String>,
        cell0Volt: Int?,
        isDualCell: Boolean?,
        currentMa: Int?,
        isPlugged: Boolean,
        currentLevel: Int?,
    ): Pair<Double?, Int> {
        if (cell0Volt != null && currentMa != null) {
            val previous = previousReading
            if (previous != null && abs(currentMa - previous.second) >= 300) {
                val esr = abs(cell0Volt - previous.first) * 1000.0 / abs(currentMa - previous.second)
                if (esr in 10.0..1000.0) {
                    esrSamples.addLast(esr)
                    if (esrSamples.size > 10) esrSamples.removeFirst()
                }
            }
            previousReading = cell0Volt to currentMa
        }
        if (esrSamples.isEmpty()) return null to 0
        val cells = if (isDualCell == true) 2 else 1
        return round(esrSamples.average() * cells * 10.0) / 10.0 to esrSamples.size
    }
}
