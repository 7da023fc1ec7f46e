/*
 * Saves a battery snapshot when charging completes, but only if the auto-unplug snapshot feature
 * is unlocked. The suspend method checks access, skips a repeat from the same trigger within the
 * dedup window, then inserts the snapshot, shows a notification and refreshes both widgets. It
 * returns true only on that last path.
 */
package com.zalnotec.batterytracker

import android.content.Context
import android.util.Log

import java.util.concurrent.CancellationException

/**
 * Salva uno snapshot al 100% quando la ricarica è completata,
 * se la funzione di auto-unplug snapshot è sbloccata.
 */
object FullChargeSnapshotHandler {

    /**
     * 3 * 60 * 1000 = 180000 ms, so the window is three minutes.
     */
    private const val DEDUP_WINDOW_MS = 3 * 60 * 1000L
    private const val TAG = "FullChargeSnapshot"

    suspend fun recordFullChargeSnapshot(
        context: Context,
        trigger: String = "(Fine Ricarica)",
    ): Boolean {
        val preferences = BatteryPreferences(context)
        val featureAccessPolicy = FeatureAccessPolicy(preferences)
        if (!featureAccessPolicy.isFeatureUnlocked(AppFeature.AUTO_UNPLUG_SNAPSHOT)) {
            return false
        }

        return try {
            val database = AppDatabase.getDatabase(context)
            val now = System.currentTimeMillis()
            // For example, a latest row 60000 ms old whose source contains "(Fine Ricarica)" is
            // skipped, while one 200000 ms old is recorded again.
            val latestEntry = database.batteryDao().getLatestActiveBatteryDataSync()

            // Evita snapshot duplicati registrati dallo stesso trigger a breve distanza
            if (latestEntry != null && (now - latestEntry.timestamp) < DEDUP_WINDOW_MS &&
                latestEntry.source.contains(trigger)
            ) {
                Log.d(TAG, "Snapshot al 100% già registrato di recente (${latestEntry.timestamp}). Deduplicazione attiva.")
                return false
            }

            val snapshot = BatteryRepository(context).getBatterySnapshot() ?: return false
            // The trigger is appended to the source so that the next call's contains check can
            // match this row.
            val batteryData = BatteryData(
                timestamp = now,
                cycleCount = snapshot.cycles,
                healthPercentage = snapshot.stateOfHealth,
                currentCapacityMah = snapshot.fcc,
                source = "${snapshot.source} $trigger".trim(),
            )

            database.batteryDao().insert(batteryData)
            NotificationHelper.showSamplingNotification(context, isManual = false, snapshot = snapshot, isAutoBattery100Sampling = true)
            BatteryWidgetProvider.updateAllWidgets(context)
            BatterySohWidgetProvider.updateAllWidgets(context)
            true
        } catch (cancelled: CancellationException) {
            // Cancellation is rethrown so the coroutine stops, instead of being logged and turned
            // into false.
            throw cancelled
        } catch (e: Exception) {
            // If the notification or a widget update fails, the row is already inserted even
            // though false is returned.
            Log.e(TAG, "Errore durante l'auto-campionamento a fine ricarica al 100%", e)
            false
        }
    }
}
