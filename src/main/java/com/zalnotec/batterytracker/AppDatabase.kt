/*
 * Holds one process-wide Room database over three entity tables and hands out its two DAOs, built
 * lazily on the first getDatabase call.
 */
package com.zalnotec.batterytracker

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/** The app's Room database; AppDatabase_Impl holds its schema. */
@Database(entities = [BatteryData::class, ChargingSessionEntity::class, ChargingSampleEntity::class], version = 5, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun batteryDao(): BatteryDao
    abstract fun chargingDao(): ChargingDao

    companion object {
        @Volatile
        private var instance: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase =
            instance ?: synchronized(this) {
                // The second null check inside the lock stops a thread that waited on it from
                // building a second database; applicationContext keeps the singleton from holding
                // an Activity.
                instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "battery_tracker_database")
                    .build().also { instance = it }
            }
    }
}
