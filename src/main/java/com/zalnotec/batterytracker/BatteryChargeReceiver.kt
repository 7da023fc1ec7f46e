/*
 * Reacts to power-connected, power-disconnected and boot broadcasts by refreshing both battery
 * widgets and, when the charging tracker is enabled and its feature is unlocked, starting or
 * stopping charge monitoring. On connect, and on boot only if the device is already plugged in, it
 * tries the monitor service first and falls back to an immediate scheduled work run when the
 * service does not start. On disconnect it notifies the monitor and cancels scheduled work. If the
 * battery is full at unplug and the tracker is off or locked, it records a full-charge snapshot on
 * a background coroutine kept alive with goAsync.
 */
package com.zalnotec.batterytracker

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class BatteryChargeReceiver : BroadcastReceiver() {
    private val tag = "BatteryChargeReceiver"

    override fun onReceive(
        context: Context,
        intent: Intent?,
    ) {
        // A null intent or any other action matches no branch and does nothing.
        when (intent?.action) {
            Intent.ACTION_POWER_CONNECTED -> handlePowerConnected(context)
            Intent.ACTION_POWER_DISCONNECTED -> handlePowerDisconnected(context)
            Intent.ACTION_BOOT_COMPLETED, "android.intent.action.QUICKBOOT_POWERON" -> handleBootCompleted(context)
        }
    }

    private fun handlePowerConnected(context: Context) {
        BatteryWidgetProvider.updateAllWidgets(context)
        BatterySohWidgetProvider.updateAllWidgets(context)

        val prefs = BatteryPreferences(context)
        val accessPolicy = FeatureAccessPolicy(prefs)

        if (prefs.isChargingTrackerEnabled &&
            accessPolicy.isFeatureUnlocked(AppFeature.CHARGING_MONITOR_1HZ)
        ) {
            // startService returns false when the service could not be started, and the one-off
            // work trigger is used instead.
            val serviceStarted = ChargingMonitorService.startService(context)
            if (!serviceStarted) {
                ChargingWorkScheduler.triggerImmediate(context)
            }
        }
    }

    private fun handlePowerDisconnected(context: Context) {
        BatteryWidgetProvider.updateAllWidgets(context)
        BatterySohWidgetProvider.updateAllWidgets(context)

        val prefs = BatteryPreferences(context)
        val accessPolicy = FeatureAccessPolicy(prefs)
        // Both flags are read once and reused below, so the full-charge branch sees the same
        // decision as the monitor branch.
        val isChargingTrackerEnabled = prefs.isChargingTrackerEnabled
        val isChargingTrackerUnlocked = accessPolicy.isFeatureUnlocked(AppFeature.CHARGING_MONITOR_1HZ)

        if (isChargingTrackerEnabled && isChargingTrackerUnlocked) {
            ChargingMonitorService.notifyPowerDisconnected(context)
            ChargingWorkScheduler.cancel(context)
        }

        // Passing a null receiver registers nothing and returns the sticky ACTION_BATTERY_CHANGED
        // intent, giving the current level without waiting for a broadcast.
        val batteryIntent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val rawLevel = batteryIntent?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
        val rawScale = batteryIntent?.getIntExtra(BatteryManager.EXTRA_SCALE, -1) ?: -1
        // Scales the level to a percent: level 150 on scale 200 gives 75. Missing extras or a zero
        // scale give -1, which never reaches the full-charge branch.
        val currentLevel = if (rawLevel >= 0 && rawScale > 0) (rawLevel * 100) / rawScale else -1

        Log.d(tag, "Livello batteria al distacco: $currentLevel%")

        if (currentLevel >= 100) {
            // The snapshot is taken only when the monitor path above was skipped.
            if (!isChargingTrackerEnabled || !isChargingTrackerUnlocked) {
                handleFullChargeDisconnect(context)
            }
        }
    }

    private fun handleBootCompleted(context: Context) {
        val batteryIntent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        // A missing intent defaults to 0, which is treated as unplugged; any positive plug source
        // counts as plugged in.
        val plugged = batteryIntent?.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) ?: 0
        val isPluggedIn = plugged > 0

        val prefs = BatteryPreferences(context)
        val accessPolicy = FeatureAccessPolicy(prefs)
        if (isPluggedIn && prefs.isChargingTrackerEnabled &&
            accessPolicy.isFeatureUnlocked(AppFeature.CHARGING_MONITOR_1HZ)
        ) {
            val serviceStarted = ChargingMonitorService.startService(context)
            if (!serviceStarted) {
                ChargingWorkScheduler.triggerImmediate(context)
            }
        }
    }

    private fun handleFullChargeDisconnect(context: Context) {
        // goAsync keeps the broadcast pending after onReceive returns so the IO work can complete,
        // and the finally block calls finish whether the snapshot succeeds or throws.
        val pendingResult = goAsync()
        val snapshotScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
        snapshotScope.launch {
            try {
                FullChargeSnapshotHandler.recordFullChargeSnapshot(context)
            } finally {
                pendingResult?.finish()
            }
        }
    }
}
