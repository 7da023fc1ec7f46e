package com.zalnotec.batterytracker

import androidx.room.Embedded
import androidx.room.Relation

/**
 * A charging session with all its sample data points.
 */
data class ChargingSessionWithSamples(
    @Embedded val session: ChargingSessionEntity,
    @Relation(
        parentColumn = "id",
        entityColumn = "sessionId"
    )
    val samples: List<ChargingSampleEntity>
)
