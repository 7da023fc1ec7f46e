/*
 * Declares the Room table of charging samples, each row tied to an existing session row through
 * sessionId. The index on sessionId serves lookups and deletes by session; an id of 0 lets SQLite
 * pick a new id on insert.
 */
package com.zalnotec.batterytracker

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/** One reading taken during a charging session; removed with its session. */
@Entity(
    tableName = "charging_samples",
    foreignKeys = [ForeignKey(entity = ChargingSessionEntity::class, parentColumns = ["id"], childColumns = ["sessionId"], onDelete = ForeignKey.CASCADE)],
    indices = [Index(value = ["sessionId"])]
)
data class ChargingSampleEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val sessionId: Long,
    val timestampMs: Long,
    val elapsedSeconds: Long,
    val batteryLevel: Int,
    val powerWatts: Double,
    val voltageMv: Int? = null,
    val currentMa: Int? = null,
    val temperatureCelsius: Double? = null,
)
