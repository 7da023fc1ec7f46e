/*
 * Hosts the battery tracker's Compose UI and starts the charging monitor in onCreate and again in
 * each onResume. The monitor starts only when the 1 Hz charging feature is unlocked, the tracker
 * preference is on and the device is plugged in. Both callbacks cancel the scheduled charging work
 * and start the service, falling back to immediate work if the start call returns false. The
 * ViewModel supplies the theme mode and is refreshed on resume.
 */
package com.zalnotec.batterytracker

import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Bundle
import android.util.Log

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle

class MainActivity : ComponentActivity() {
    /**
     * Obtained through viewModels, so one instance outlives configuration changes and is shared by
     * setContent and onResume.
     */
    private val viewModel: BatteryViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        window.enforceHighRefreshRate(this)

        // Errors are caught and logged so a failure here never stops setContent below from
        // building the UI.
        try {
            val prefs = BatteryPreferences(this)
            val accessPolicy = FeatureAccessPolicy(prefs)
            // Both the feature gate and the user preference must pass, otherwise no service or
            // work is touched.
            if (accessPolicy.isFeatureUnlocked(AppFeature.CHARGING_MONITOR_1HZ) && prefs.isChargingTrackerEnabled) {
                // A null receiver registers nothing and only returns the last sticky battery
                // broadcast, which may be null.
                val batteryStatus = registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
                // EXTRA_PLUGGED is 0 on battery and positive when a power source is attached, so a
                // missing intent counts as unplugged.
                val plugged = batteryStatus?.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) ?: 0
                if (plugged > 0) {
                    ChargingWorkScheduler.cancel(this)
                    // A false result means the service did not start, so immediate work takes over
                    // monitoring.
                    if (!ChargingMonitorService.startService(this)) {
                        ChargingWorkScheduler.triggerImmediate(this)
                    }
                }
            }
        } catch (e: Throwable) {
            Log.e("MainActivity", "Errore avvio ChargingMonitorService in onCreate", e)
        }

        setContent {
            // Lets collectAsStateWithLifecycle pause collection while the activity is below
            // STARTED.
            CompositionLocalProvider(LocalLifecycleOwner provides this) {
                val themeMode by viewModel.appThemeMode.collectAsStateWithLifecycle()
                BatteryTrackerTheme(themeMode) {
                    Surface(
                        modifier = Modifier.fillMaxSize(),
                        color = androidx.compose.material3.MaterialTheme.colorScheme.background
                    ) {
                        BatteryTrackerMain(viewModel)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        
        window.enforceHighRefreshRate(this)

        // Aggiorna lo snapshot della batteria se la UI torna in primo piano
        try {
            // Its failure is logged separately so the service check below still runs.
            viewModel.refreshSnapshot()
        } catch (e: Throwable) {
            Log.e("MainActivity", "Errore refreshSnapshot in onResume", e)
        }

        // Riavvia il servizio se necessario e se la feature è sbloccata
        try {
            val prefs = BatteryPreferences(this)
            val accessPolicy = FeatureAccessPolicy(prefs)
            if (accessPolicy.isFeatureUnlocked(AppFeature.CHARGING_MONITOR_1HZ) && prefs.isChargingTrackerEnabled) {
                val batteryStatus = registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
                val plugged = batteryStatus?.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) ?: 0
                if (plugged > 0) {
                    ChargingWorkScheduler.cancel(this)
                    if (!ChargingMonitorService.startService(this)) {
                        ChargingWorkScheduler.triggerImmediate(this)
                    }
                }
            }
        } catch (e: Throwable) {
            Log.e("MainActivity", "Errore avvio ChargingMonitorService in onResume", e)
        }
    }
}
