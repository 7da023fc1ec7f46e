/*
 * Declares the queries over battery_records: two Flows that re-emit the active or trashed rows
 * newest first, suspending one-shot reads, REPLACE inserts, and updates that flip isDeleted to
 * move rows into or out of the trash. Trashing keeps the row, so only emptyTrash,
 * deletePermanently, deleteMultiplePermanently and deleteAll remove data; deleteAll ignores the
 * flag.
 */
package com.zalnotec.batterytracker

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/** Battery readings; the trash is the isDeleted flag. BatteryDao_Impl is its generated form. */
@Dao
interface BatteryDao {
    @Query("SELECT * FROM battery_records WHERE isDeleted = 0 ORDER BY timestamp DESC")
    fun getAllActiveBatteryData(): Flow<List<BatteryData>>

    @Query("SELECT * FROM battery_records WHERE isDeleted = 1 ORDER BY timestamp DESC")
    fun getTrashedBatteryData(): Flow<List<BatteryData>>

    @Query("SELECT * FROM battery_records WHERE isDeleted = 0 ORDER BY timestamp DESC")
    suspend fun getAllActiveBatteryDataSync(): List<BatteryData>

    /**
     * Null when no active row exists; the health widget reads this for its text.
     */
    @Query("SELECT * FROM battery_records WHERE isDeleted = 0 ORDER BY timestamp DESC LIMIT 1")
    suspend fun getLatestActiveBatteryDataSync(): BatteryData?

    @Query("SELECT timestamp FROM battery_records")
    suspend fun getAllTimestamps(): List<Long>

    /**
     * REPLACE overwrites a row whose id already exists instead of rejecting it; the generated
     * insert sends an id of 0 as NULL.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(data: BatteryData)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(data: List<BatteryData>)

    @Query("UPDATE battery_records SET isDeleted = 1 WHERE id = :id")
    suspend fun moveToTrash(id: Int)

    @Query("UPDATE battery_records SET isDeleted = 1 WHERE id IN (:ids)")
    suspend fun moveMultipleToTrash(ids: List<Int>)

    @Query("UPDATE battery_records SET isDeleted = 0 WHERE id = :id")
    suspend fun restoreFromTrash(id: Int)

    @Query("UPDATE battery_records SET isDeleted = 0 WHERE id IN (:ids)")
    suspend fun restoreMultipleFromTrash(ids: List<Int>)

    @Query("DELETE FROM battery_records WHERE id = :id")
    suspend fun deletePermanently(id: Int)

    @Query("DELETE FROM battery_records WHERE id IN (:ids)")
    suspend fun deleteMultiplePermanently(ids: List<Int>)

    /**
     * Only trashed rows go; active ones stay.
     */
    @Query("DELETE FROM battery_records WHERE isDeleted = 1")
    suspend fun emptyTrash()

    @Query("DELETE FROM battery_records")
    suspend fun deleteAll()
}
