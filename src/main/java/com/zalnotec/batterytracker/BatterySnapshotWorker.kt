package com.zalnotec.batterytracker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

/**
 * The scheduled snapshot: reads the battery through BatteryRepository, stores the reading, shows
 * the sampling notification and refreshes the widgets. A failed reading is retried by WorkManager.
 */
class BatterySnapshotWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        val snapshot = BatteryRepository(applicationContext).getBatterySnapshot() ?: return Result.retry()
        AppDatabase.getDatabase(applicationContext).batteryDao().insert(
            BatteryData(
                timestamp = System.currentTimeMillis(),
                cycleCount = snapshot.cycles,
                healthPercentage = snapshot.stateOfHealth,
                currentCapacityMah = snapshot.fcc,
                source = snapshot.source,
            )
        )
        NotificationHelper.showSamplingNotification(applicationContext, isManual = false, snapshot = snapshot, isAutoBattery100Sampling = false)
        BatteryWidgetProvider.updateAllWidgets(applicationContext)
        BatterySohWidgetProvider.updateAllWidgets(applicationContext)
        return Result.success()
    }
}
