/*
 * Drives the whole app UI from one composable: a remembered screen value selects which screen
 * composable is shown, and each screen's navigation callbacks just overwrite that value. On first
 * composition it asks for the notification permission if it is not already held. Whenever the view
 * model reports Shizuku as available but not granted, it asks the view model to request that
 * permission. Every screen except the FAQ receives the same view model instance that is passed in.
 */
package com.zalnotec.batterytracker

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle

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
