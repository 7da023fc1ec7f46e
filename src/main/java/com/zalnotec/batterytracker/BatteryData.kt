/*
 * Room table row for one battery reading, where cycle count, health and current capacity may each
 * be null.
 */
package com.zalnotec.batterytracker

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The composite index suits filtering on isDeleted and then ordering by timestamp.
 */
@Entity(tableName = "battery_records", indices = [Index(value = ["isDeleted", "timestamp"]), Index(value = ["timestamp"])])
data class BatteryData(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val timestamp: Long,
    val cycleCount: Int?,
    val healthPercentage: Int?,
    val currentCapacityMah: Double?,
    val source: String,
    val isDeleted: Boolean = false // Soft-delete marker
)
