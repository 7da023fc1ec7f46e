/*
 * Declares the Room queries for charging sessions and their samples: two observable reads of
 * sessions that re-emit on change, suspending writes, and one-shot reads and deletes by session
 * id. The insert methods replace any row that already has the same primary key.
 */
package com.zalnotec.batterytracker

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

/**
 * Charging sessions and their samples. A session in progress has endTimeMs = 0, so the lists
 * show finished sessions only. ChargingDao_Impl is its generated form.
 */
@Dao
interface ChargingDao {
    @Query("SELECT * FROM charging_sessions WHERE isDeleted = 0 AND endTimeMs > 0 ORDER BY startTimeMs DESC")
    fun getAllSessions(): Flow<List<ChargingSessionEntity>>

    /**
     * Orders by end time, unlike the list above, and emits null when no session qualifies.
     */
    @Query("SELECT * FROM charging_sessions WHERE isDeleted = 0 AND endTimeMs > 0 ORDER BY endTimeMs DESC LIMIT 1")
    fun getLatestSession(): Flow<ChargingSessionEntity?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSession(session: ChargingSessionEntity): Long

    @Update
    suspend fun updateSession(session: ChargingSessionEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSample(sample: ChargingSampleEntity): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSamples(samples: List<ChargingSampleEntity>)

    @Transaction
    @Query("SELECT * FROM charging_sessions WHERE id = :sessionId")
    suspend fun getSessionWithSamplesSync(sessionId: Long): ChargingSessionWithSamples?

    @Query("SELECT * FROM charging_samples WHERE sessionId = :sessionId ORDER BY timestampMs ASC")
    suspend fun getSamplesForSessionSync(sessionId: Long): List<ChargingSampleEntity>

    @Query("DELETE FROM charging_samples WHERE sessionId = :sessionId")
    suspend fun deleteSamplesForSession(sessionId: Long)

    /**
     * Removes the row whatever its isDeleted flag, unlike the soft delete the flag represents.
     */
    @Query("DELETE FROM charging_sessions WHERE id = :sessionId")
    suspend fun deletePermanently(sessionId: Long)
}
