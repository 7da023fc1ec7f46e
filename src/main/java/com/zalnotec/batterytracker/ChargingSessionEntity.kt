/*
 * Room row for one charging session, storing its time span, battery levels, power figures,
 * optional temperature and protocol, and an isDeleted flag.
 */
package com.zalnotec.batterytracker

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The composite index keeps this column order, so SQLite can use it when isDeleted is fixed first
 * and endTimeMs is then ranged.
 */
@Entity(
    tableName = "charging_sessions",
    indices = [
        Index(value = ["isDeleted", "endTimeMs", "startTimeMs"])
    ]
)
/**
 * The getters clamp at zero. For example, 1000 to 3500 ms gives 2 seconds after integer division,
 * and levels 80 to 75 give 0.
 */
data class ChargingSessionEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val startTimeMs: Long,
    val endTimeMs: Long,
    val startLevel: Int,
    val endLevel: Int,
    val maxWatts: Double,
    val avgWatts: Double,
    val peakTempCelsius: Double? = null,
    val chargingProtocol: String? = null,
    val isDeleted: Boolean = false
) {
    /** Duration in seconds, never negative. */
    val durationSeconds: Long
        get() = ((endTimeMs - startTimeMs) / 1000L).coerceAtLeast(0L)

    /** Level change from start to end, never negative. */
    val levelGain: Int
        get() = (endLevel - startLevel).coerceAtLeast(0)
}
