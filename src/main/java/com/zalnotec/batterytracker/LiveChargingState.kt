/*
 * Immutable snapshot of a charging session that pairs the starting and latest battery readings
 * with elapsed time and collected samples.
 */
package com.zalnotec.batterytracker

data class LiveChargingState(
    val isTracking: Boolean = false,
    val startLevel: Int = 0,
    val currentLevel: Int = 0,
    val currentWatts: Double = 0.0,
    val currentTempCelsius: Double? = null,
    val currentVoltageMv: Int? = null,
    val currentCurrentMa: Int? = null,
    val protocol: String = "",
    val durationSeconds: Long = 0L,
    val samples: List<ChargingSampleEntity> = emptyList()
)
