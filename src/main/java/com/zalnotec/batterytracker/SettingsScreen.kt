/*
 * Renders the settings screen as one Composable. It collects view model flows into lifecycle-aware
 * state, keeps local flags that decide which dialog or bottom sheet is shown, and hands everything
 * to SettingsScreenContent inside a scaffold list. Rows in the content set those flags through
 * callbacks, and each dialog's confirm callback calls a view model setter and then clears its own
 * flag. CSV export and import go through system document pickers whose results start coroutines on
 * the screen's scope. The paywall is shared: a locked feature sets paywallTargetFeature before
 * showPaywall, and every paywall exit clears both.
 */
package com.zalnotec.batterytracker

import android.app.LocaleManager
import android.content.pm.PackageInfo
import android.os.LocaleList
import android.text.format.DateFormat
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.BackHandler
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import app.packageinfo.PackageInfoProviderHolder
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.launch

/**
 * Passed to CreateDocument so the system save picker proposes a CSV file.
 */
private const val MIME_TYPE_CSV = "text/csv"

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(
    viewModel: BatteryViewModel,
    onNavigateToDashboard: () -> Unit,
    onNavigateToFaq: (() -> Unit)? = null
) {
    val context = LocalContext.current
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so these
    // values hold the last emission seen while the screen was visible.
    // The State holders themselves go to the list content, which reads them while composing.
    val configStateHolder = viewModel.batteryConfigState.collectAsStateWithLifecycle()
    val configState by configStateHolder
    val currentSnapshotHolder = viewModel.currentSnapshot.collectAsStateWithLifecycle()
    val currentSnapshot by currentSnapshotHolder
    val isShizukuAvailableHolder = viewModel.isShizukuAvailable.collectAsStateWithLifecycle()
    val isShizukuGrantedHolder = viewModel.isShizukuPermissionGranted.collectAsStateWithLifecycle()
    val currentLangHolder = viewModel.appLanguage.collectAsStateWithLifecycle()
    val currentLang by currentLangHolder
    val currentThemeHolder = viewModel.appThemeMode.collectAsStateWithLifecycle()
    val currentTheme by currentThemeHolder
    val samplingConfigHolder = viewModel.samplingConfig.collectAsStateWithLifecycle()
    val samplingConfig by samplingConfigHolder
    val isProUnlockedHolder = viewModel.isProUnlocked.collectAsStateWithLifecycle()
    val isProUnlocked by isProUnlockedHolder
    val isChargingTrackerEnabledHolder = viewModel.isChargingTrackerEnabled.collectAsStateWithLifecycle()
    val isChargingLiveNotifEnabledHolder = viewModel.isChargingLiveNotifEnabled.collectAsStateWithLifecycle()

    // Plain remember, not rememberSaveable, so these dialog flags go back to false after a
    // configuration change or process recreation.
    val showEditDialogState = remember { mutableStateOf(false) }
    var showEditDialog by showEditDialogState
    val showLanguageDialogState = remember { mutableStateOf(false) }
    var showLanguageDialog by showLanguageDialogState
    val showThemeDialogState = remember { mutableStateOf(false) }
    var showThemeDialog by showThemeDialogState
    val showIntervalDialogState = remember { mutableStateOf(false) }
    var showIntervalDialog by showIntervalDialogState
    val showTimeDialogState = remember { mutableStateOf(false) }
    var showTimeDialog by showTimeDialogState
    val showPaywallState = remember { mutableStateOf(false) }
    var showPaywall by showPaywallState
    // Null whenever the paywall is closed, and set before showPaywall so the sheet receives the
    // feature that triggered it.
    val paywallTargetFeatureState = remember { mutableStateOf<AppFeature?>(null) }
    var paywallTargetFeature by paywallTargetFeatureState
    
    // Holds the last CSV import outcome for SettingsImportResultDialog. The callback passed to
    // that dialog sets it back to null.
    val importResultState = remember { mutableStateOf<CsvImportResult?>(null) }
    var importResult by importResultState

    val coroutineScope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }

    // A null uri means the picker was cancelled, so nothing runs. Export runs on the composition
    // scope, which is cancelled when this screen leaves composition.
    val exportCsvLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.CreateDocument(MIME_TYPE_CSV)
    ) { uri ->
        if (uri != null) {
            coroutineScope.launch {
                exportCsv(viewModel, uri, snackbarHostState, context)
            }
        }
    }

    val importCsvLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.OpenDocument()
    ) { uri ->
        if (uri != null) {
            coroutineScope.launch {
                // The outcome is written into importResult, which recomposes the screen and feeds
                // the result dialog.
                importCsv(viewModel, uri, importResultState)
            }
        }
    }
    
    // Keyed on context, so the package lookup runs once per context rather than on every
    // recomposition. A null versionName or any exception falls back to a fixed string.
    val appVersionName = remember(context) {
        try {
            val packageInfo: PackageInfo = PackageInfoProviderHolder.getProvider(context).getPackageInfo(context.packageName, 0)
            packageInfo.versionName ?: "1.9"
        } catch (_: Exception) { "1.9" }
    }

    // System back uses the same callback as the top bar navigation icon.
    BackHandler(onBack = onNavigateToDashboard)

    if (showThemeDialog) ThemeDialog(currentTheme, { showThemeDialog = false }, { newTheme ->
        // AMOLED theme is a Pro feature: route to the paywall when locked
        if (newTheme == AppThemeMode.AMOLED && !isProUnlocked) {
            // The theme dialog closes before the paywall opens, and the AMOLED choice is never
            // passed to setAppThemeMode on this path.
            showThemeDialog = false
            paywallTargetFeature = AppFeature.THEME_AMOLED
            showPaywall = true
        } else {
            viewModel.setAppThemeMode(newTheme)
            showThemeDialog = false
        }
    })
    // All three exit callbacks clear both paywall fields. The third also shows a snackbar message
    // on the shared scope.
    if (showPaywall) ProPaywallBottomSheet(paywallTargetFeature, isProUnlocked, { showPaywall = false; paywallTargetFeature = null }, { showPaywall = false; paywallTargetFeature = null }, { showPaywall = false; paywallTargetFeature = null; coroutineScope.launch { showPaywallUnavailableMessage(snackbarHostState, context) } })
    if (showLanguageDialog) LanguageDialog(currentLang, { showLanguageDialog = false }, { newLang ->
        viewModel.setAppLanguage(newLang)
        // The preference is saved in the view model and also applied through the platform
        // LocaleManager. "system" maps to an empty LocaleList, which clears the per-app locale.
        // Any other value is parsed as language tags.
        val localeManager = context.getSystemService(LocaleManager::class.java)
        if (newLang == "system") {
            localeManager?.setApplicationLocales(LocaleList.getEmptyLocaleList())
        } else {
            localeManager?.setApplicationLocales(LocaleList.forLanguageTags(newLang))
        }
        // Both widget providers are refreshed so home screen widgets pick up the new language.
        BatteryWidgetProvider.updateAllWidgets(context)
        BatterySohWidgetProvider.updateAllWidgets(context)
        showLanguageDialog = false
    })
    // The starting capacity prefers the custom rated value and falls back to the snapshot's design
    // capacity, which is null when there is no snapshot. The last callback returns to auto
    // detection.
    if (showEditDialog) EditCapacityDialog(configState.customRatedCapacityMah ?: currentSnapshot?.designCapacity, configState.presetLabel, { showEditDialog = false }, { capacity, label -> viewModel.setCustomRatedCapacity(capacity, label); showEditDialog = false }, { viewModel.resetToAutoDetection(); showEditDialog = false })
    if (showIntervalDialog) SamplingIntervalDialog(samplingConfig.intervalHours, { showIntervalDialog = false }, { hours -> viewModel.setSamplingIntervalHours(hours); showIntervalDialog = false })
    // The picker is told whether the device uses 24-hour format, and setSamplingTime receives hour
    // and minute separately.
    if (showTimeDialog) SamplingTimePickerDialog(samplingConfig.targetHour, samplingConfig.targetMinute, DateFormat.is24HourFormat(context), { showTimeDialog = false }, { hour, minute -> viewModel.setSamplingTime(hour, minute); showTimeDialog = false })
    // Called on every composition with the possibly null result.
    SettingsImportResultDialog(importResult, { importResult = null })

    Scaffold(
        topBar = { TopAppBar(title = SettingsScreenContents.titleContent, navigationIcon = { IconButton(onClick = onNavigateToDashboard, content = SettingsScreenContents.backIcon) }, colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.surface, titleContentColor = MaterialTheme.colorScheme.onSurface)) },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { padding ->
        // All content sits in a single item, so LazyColumn does not load rows lazily. It mainly
        // provides scrolling and padding. A locked feature sets the target feature before showing
        // the paywall, the same order the theme dialog uses.
        LazyColumn(
            modifier = Modifier.fillMaxWidth().padding(padding).padding(horizontal = 16.dp),
            contentPadding = PaddingValues(vertical = 16.dp),
            content = SettingsScreenLazyColumnContent(appVersionName, onNavigateToFaq, isProUnlockedHolder, paywallTargetFeatureState, showPaywallState, viewModel, coroutineScope, snackbarHostState, context, configStateHolder, currentSnapshotHolder, showEditDialogState, samplingConfigHolder, showIntervalDialogState, showTimeDialogState, isChargingTrackerEnabledHolder, isChargingLiveNotifEnabledHolder, currentLangHolder, showLanguageDialogState, currentThemeHolder, showThemeDialogState, exportCsvLauncher, importCsvLauncher, isShizukuAvailableHolder, isShizukuGrantedHolder),
        )
    }
}
