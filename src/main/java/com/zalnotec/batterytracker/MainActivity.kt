/*
 * Hosts the battery tracker's Compose UI and starts the charging monitor in onCreate and again in
 * each onResume. The monitor starts only when the 1 Hz charging feature is unlocked, the tracker
 * preference is on and the device is plugged in. Both callbacks cancel the scheduled charging work
 * and start the service, falling back to immediate work if the start call returns false. The
 * ViewModel supplies the theme mode and is refreshed on resume.
 */
package com.zalnotec.batterytracker

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Bundle
import android.util.Log

import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import app.launcher.ComposeActivityContent
import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat

class MainActivity : ComponentActivity() {
    /**
     * Obtained through viewModels, so one instance outlives configuration changes and is shared by
     * setContent and onResume.
     */
    private val viewModel: BatteryViewModel by viewModels()

    /** The language chosen in Settings applies to the activity's resources and formats. */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.getLocalizedContext(newBase))
    }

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

/** The activity's content, installed through the project's own ComposeActivityContent. */
@Suppress("UNCHECKED_CAST")
private fun ComponentActivity.setContent(content: @Composable () -> Unit) =
    ComposeActivityContent.setContent(this, null, content as (Composer, Int) -> Unit)

/*
 * Drives the whole app UI from one composable: a remembered screen value selects which screen
 * composable is shown, and each screen's navigation callbacks just overwrite that value. On first
 * composition it asks for the notification permission if it is not already held. Whenever the view
 * model reports Shizuku as available but not granted, it asks the view model to request that
 * permission. Every screen except the FAQ receives the same view model instance that is passed in.
 */
@Composable
fun BatteryTrackerMain(viewModel: BatteryViewModel) {
    val context = LocalContext.current
    // Held with remember only, so the selected screen survives recomposition but not configuration
    // changes or process death, and it always starts on the dashboard.
    var currentScreen by remember { mutableStateOf(AppScreen.DASHBOARD) }

    // Request POST_NOTIFICATIONS permission; the result is ignored
    val notificationPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
        onResult = { }
    )
    // Keyed on Unit, so this permission check runs once when the composable enters composition,
    // not on every recomposition.
    LaunchedEffect(Unit) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) 
            != PackageManager.PERMISSION_GRANTED) {
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    val isShizukuAvailable by viewModel.isShizukuAvailable.collectAsStateWithLifecycle()
    // Both flows are collected with lifecycle awareness, so these values only update while the
    // lifecycle is at least STARTED.
    val isShizukuGranted by viewModel.isShizukuPermissionGranted.collectAsStateWithLifecycle()

    // Auto-request Shizuku permission once detected
    LaunchedEffect(isShizukuAvailable, isShizukuGranted) {
        // Keyed on both flags, so the check runs again whenever either value changes; once granted
        // becomes true the condition fails and no further request is made.
        if (isShizukuAvailable && !isShizukuGranted) {
            viewModel.requestShizukuPermission()
        }
    }

    // There is no back stack: each screen leaves by setting the value directly, so Settings can
    // jump straight to FAQ, and FAQ can only return to the dashboard.
    when (currentScreen) {
        AppScreen.DASHBOARD -> BatteryTrackerDashboardScreen(
            viewModel = viewModel,
            onNavigateToHistory = { currentScreen = AppScreen.BATTERY_HISTORY },
            onNavigateToTrash = { currentScreen = AppScreen.TRASH },
            onNavigateToSettings = { currentScreen = AppScreen.SETTINGS },
            onNavigateToChargingHistory = { currentScreen = AppScreen.CHARGING_HISTORY },
            onNavigateToFaq = { currentScreen = AppScreen.FAQ }
        )
        AppScreen.BATTERY_HISTORY -> BatteryHistoryScreen(
            viewModel = viewModel,
            onNavigateToDashboard = { currentScreen = AppScreen.DASHBOARD },
            onNavigateToTrash = { currentScreen = AppScreen.TRASH }
        )
        AppScreen.CHARGING_HISTORY -> ChargingHistoryScreen(
            viewModel = viewModel,
            onNavigateToDashboard = { currentScreen = AppScreen.DASHBOARD }
        )
        AppScreen.TRASH -> TrashScreen(
            viewModel = viewModel,
            onNavigateToDashboard = { currentScreen = AppScreen.DASHBOARD }
        )
        AppScreen.SETTINGS -> SettingsScreen(
            viewModel = viewModel,
            onNavigateToDashboard = { currentScreen = AppScreen.DASHBOARD },
            onNavigateToFaq = { currentScreen = AppScreen.FAQ }
        )
        AppScreen.FAQ -> FaqScreen(
            onNavigateToDashboard = { currentScreen = AppScreen.DASHBOARD }
        )
    }
}
