/*
 * Controls one uniquely named WorkManager job that runs ChargingTrackerWorker while the device
 * charges. triggerImmediate enqueues it only when the 1 Hz monitor feature is unlocked and the
 * tracker setting is on. cancel and schedule both remove the job by that name.
 */
package com.zalnotec.batterytracker

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

object ChargingWorkScheduler {

    private const val TAG = "ChargingWorkScheduler"
    const val CHARGING_WORK_NAME = "ChargingTrackerJob"

    fun schedule(context: Context) {
        // Only clears any existing work; the one-shot work is enqueued by triggerImmediate.
        cancel(context)
    }

    fun cancel(context: Context) {
        val workManager = WorkManager.getInstance(context)
        workManager.cancelUniqueWork(CHARGING_WORK_NAME)
    }

    fun triggerImmediate(context: Context) {
        val prefs = BatteryPreferences(context)
        // If either check fails, nothing is enqueued and existing work is left as it is.
        if (
            FeatureAccessPolicy(prefs).isFeatureUnlocked(AppFeature.CHARGING_MONITOR_1HZ) &&
            prefs.isChargingTrackerEnabled
        ) {
            // With requiresCharging, WorkManager holds the job until charging starts and stops it
            // when charging ends.
            val constraints = Constraints.Builder()
                .setRequiresCharging(true)
                .build()
            val request = OneTimeWorkRequest.Builder(ChargingTrackerWorker::class.java)
                .setConstraints(constraints)
                .addTag(CHARGING_WORK_NAME)
                .build()
            // REPLACE cancels any pending or running work under this name first, so repeated
            // triggers leave a single job.
            WorkManager.getInstance(context).enqueueUniqueWork(
                CHARGING_WORK_NAME,
                ExistingWorkPolicy.REPLACE,
                request
            )
        }
    }
}
