/*
 * Builds the battery dashboard screen. BatteryTrackerDashboardScreen turns the view model's flows
 * into Compose state, packs them into one DashboardUiState and passes it to
 * DashboardScreenContent. Every user action goes back through a single onAction callback to
 * viewModel.onDashboardAction. The view model decides which dialog is open through
 * activeDashboardDialog and sends one-off events through dashboardEffect, which become snackbars.
 * A lifecycle observer starts the live hardware stream on resume and stops it on pause or
 * disposal. CSV export and import run through system document pickers, and the chosen file is
 * handed back to the view model as a URI.
 */
package com.zalnotec.batterytracker

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.ui.text.font.FontWeight

@Composable
fun BatteryTrackerDashboardScreen(
    viewModel: BatteryViewModel,
    onNavigateToHistory: () -> Unit,
    onNavigateToTrash: () -> Unit,
    onNavigateToSettings: () -> Unit,
    onNavigateToChargingHistory: () -> Unit,
    onNavigateToFaq: () -> Unit
) {
    // The context is captured once here so the effect collector below can give it to each effect
    // handler.
    val context = LocalContext.current
    // The snackbar host state is remembered so it survives recomposition; both the effect handler
    // and the Scaffold's SnackbarHost use this same instance.
    val snackbarHostState = remember { SnackbarHostState() }

    val allBatteryData by viewModel.allBatteryData.collectAsStateWithLifecycle()
    // This keeps the first three records of the full list. It is recomputed only when
    // allBatteryData changes. For example, a list of 10 records gives 3 recent items, and a list
    // of 2 gives both.
    val recentHistory = remember(allBatteryData) { allBatteryData.take(3) }
    val trashedBatteryData by viewModel.trashedBatteryData.collectAsStateWithLifecycle()
    val currentSnapshot by viewModel.currentSnapshot.collectAsStateWithLifecycle()
    val isRefreshing by viewModel.isRefreshing.collectAsStateWithLifecycle()
    val isShizukuAvailable by viewModel.isShizukuAvailable.collectAsStateWithLifecycle()
    val isShizukuPermissionGranted by viewModel.isShizukuPermissionGranted.collectAsStateWithLifecycle()
    // This source needs an explicit initial value, so the schedule time reads as null until the
    // first emission arrives.
    val nextWorkScheduleTime by viewModel.nextWorkScheduleTime.collectAsStateWithLifecycle(initialValue = null)
    val samplingConfig by viewModel.samplingConfig.collectAsStateWithLifecycle()

    // Collect live hardware streams
    val livePowerData by viewModel.livePowerData.collectAsStateWithLifecycle()
    val allChargingSessions by viewModel.allChargingSessions.collectAsStateWithLifecycle()
    val latestChargingSession by viewModel.latestChargingSession.collectAsStateWithLifecycle()
    val liveChargingState by viewModel.liveChargingState.collectAsStateWithLifecycle()
    // The view model owns which dialog is open. The screen only renders it and sends
    // DismissDialog, so a dialog stays on screen until this state changes.
    val activeDashboardDialog by viewModel.activeDashboardDialog.collectAsStateWithLifecycle()

    val isProUnlocked by viewModel.isProUnlocked.collectAsStateWithLifecycle()
    val unlockedFeatures by viewModel.unlockedFeatures.collectAsStateWithLifecycle()

    // Bind lifecycle to live streaming registration
    val lifecycleOwner = androidx.lifecycle.compose.LocalLifecycleOwner.current
    // The effect is keyed on the lifecycle owner, so the observer is moved if the owner changes.
    // Adding an observer to a lifecycle that is already resumed replays ON_RESUME, so the stream
    // starts at once when the screen appears in a resumed state.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                viewModel.onDashboardAction(DashboardAction.StartLiveStream)
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                viewModel.onDashboardAction(DashboardAction.StopLiveStream)
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            // Stopping here as well as on ON_PAUSE makes sure the stream does not keep running
            // after the screen leaves composition while the lifecycle is still resumed.
            viewModel.onDashboardAction(DashboardAction.StopLiveStream)
        }
    }

    // This collects effects for as long as the screen is composed and restarts only if the view
    // model instance changes. Each effect gets a fresh handler built from the shared snackbar
    // state and context.
    LaunchedEffect(viewModel) {
        viewModel.dashboardEffect.collect(DashboardEffectCollector(snackbarHostState, context))
    }

    // The system create-document picker is launched with a suggested file name. The result URI is
    // null when the user cancels, and in that case nothing is exported.
    val exportCsvLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.CreateDocument("text/csv")
    ) { uri ->
        if (uri != null) {
            viewModel.onDashboardAction(DashboardAction.ExportCsv(uri))
        }
    }

    // The open-document picker returns null on cancel, which is ignored. Any other URI is passed
    // to the view model for import.
    val importCsvLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.OpenDocument()
    ) { uri ->
        if (uri != null) {
            viewModel.onDashboardAction(DashboardAction.ImportCsv(uri))
        }
    }

    // A new DashboardUiState is built on every recomposition from the collected values. The
    // trashed records and charging sessions are reduced to counts because the content only shows
    // their sizes.
    DashboardScreenContent(
        uiState = DashboardUiState(
            isShizukuAvailable = isShizukuAvailable,
            isShizukuGranted = isShizukuPermissionGranted,
            currentSnapshot = currentSnapshot,
            isRefreshing = isRefreshing,
            livePowerData = livePowerData,
            liveChargingState = liveChargingState,
            latestChargingSession = latestChargingSession,
            chargingSessionsCount = allChargingSessions.size,
            history = allBatteryData,
            recentHistory = recentHistory,
            trashedCount = trashedBatteryData.size,
            projection = viewModel.batteryProjection,
            nextScheduleTime = nextWorkScheduleTime,
            isAutoSamplingEnabled = samplingConfig.isEnabled,
            isProUser = isProUnlocked,
            unlockedFeatures = unlockedFeatures,
            activeDialog = activeDashboardDialog
        ),
        snackbarHostState = snackbarHostState,
        onAction = viewModel::onDashboardAction,
        onExportCsv = { exportCsvLauncher.launch(formatExportFileName()) },
        onImportCsv = { importCsvLauncher.launch(arrayOf("text/comma-separated-values", "text/csv", "application/csv", "text/plain", "*/*")) },
        onNavigateToHistory = onNavigateToHistory,
        onNavigateToTrash = onNavigateToTrash,
        onNavigateToSettings = onNavigateToSettings,
        onNavigateToChargingHistory = onNavigateToChargingHistory,
        onNavigateToFaq = onNavigateToFaq
    )
}

@Composable
private fun DashboardActiveDialog(
    dialog: DashboardDialog?,
    snapshot: BatterySnapshot?,
    isProUser: Boolean,
    onAction: (DashboardAction) -> Unit
) {
    // This one lambda is shared by every dialog. Dismissing only sends an action; the dialog
    // disappears once the view model clears activeDialog.
    val dismissDialog = { onAction(DashboardAction.DismissDialog) }

    // ProPaywall is checked with an is-test because it carries targetFeature. The other dialogs
    // are matched as single objects, and a null dialog renders nothing.
    when (dialog) {
        DashboardDialog.HealthInfo -> HealthInfoDialog(snapshot = snapshot, onDismiss = dismissDialog)
        DashboardDialog.CapacityFluctuation -> CapacityFluctuationDialog(snapshot = snapshot, onDismiss = dismissDialog)
        DashboardDialog.CyclesInfo -> CyclesInfoDialog(snapshot = snapshot, onDismiss = dismissDialog)
        DashboardDialog.DiagnosticConsole -> DiagnosticConsoleDialog(snapshot = snapshot, onDismiss = dismissDialog)
        is DashboardDialog.ProPaywall -> ProPaywallBottomSheet(
            targetFeature = dialog.targetFeature,
            isPro = isProUser,
            onDismiss = dismissDialog,
            onPurchase = { onAction(DashboardAction.UnlockProLifetime) },
            onRestore = { onAction(DashboardAction.RestorePurchases) }
        )
        null -> { }
        else -> { }
    }
}

@Composable
private fun DashboardScrollableContent(
    state: DashboardUiState,
    onAction: (DashboardAction) -> Unit,
    onNavigateToHistory: () -> Unit,
    onNavigateToChargingHistory: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The 96 dp bottom content padding lets the last items scroll above the floating action button
    // instead of ending underneath it.
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp),
        contentPadding = PaddingValues(bottom = 96.dp)
    ) {
        // The fixed string keys keep each card's item state tied to that card, even when the
        // history items below change in number.
        item(key = "shizuku_card") {
            ShizukuStatusItem(state, onAction)
        }

        item(key = "dashboard_cards") {
            MetricsItem(state, onAction)
        }

        item(key = "oplus_hardware_card") {
            ProFeatureItem(state, onAction)
        }

        item(key = "charging_session_card") {
            ChargingSessionItem(state, onNavigateToChargingHistory)(this)
        }

        item(key = "trend_card") {
            ProTrendItem(state, onAction)(this)
        }

        item(key = "schedule_banner") {
            NextScheduleBannerItem(state)(this)
        }

        item(key = "history_header") {
            RecentHistoryHeaderItem(state, onNavigateToHistory)(this)
        }

        // With no records at all, one empty-state card replaces the history items.
        if (state.history.isEmpty()) {
            item(key = "history_empty", content = EmptyHistoryItem)
        } else {
            // Each history item is keyed by its record id, so the ids in recentHistory must be
            // unique; LazyColumn rejects duplicate keys at runtime. Only recentHistory is rendered
            // here, never the full list.
            items(
                count = state.recentHistory.size,
                key = { index -> state.recentHistory[index].id },
                contentType = { "history_item" }
            ) { index ->
                HistoryRecordItemContent(state.recentHistory, onNavigateToHistory)(this, index)
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun DashboardTopAppBar(
    trashedCount: Int,
    isFeatureUnlocked: (AppFeature) -> Boolean,
    onAction: (DashboardAction) -> Unit,
    onExportCsv: () -> Unit,
    onImportCsv: () -> Unit,
    onNavigateToHistory: () -> Unit,
    onNavigateToChargingHistory: () -> Unit,
    onNavigateToTrash: () -> Unit,
    onNavigateToSettings: () -> Unit,
    onNavigateToFaq: () -> Unit
) {
    // The open or closed state of the overflow menu lives only in this composable and is not
    // stored in the view model.
    val showOverflowMenuState = remember { mutableStateOf(false) }
    var showOverflowMenu by showOverflowMenuState

    TopAppBar(
        title = DashboardTopBarTitle,
        actions = {
            IconButton(onClick = DiagnosticConsoleClick(isFeatureUnlocked, onAction), content = DiagnosticConsoleActionIcon)
            IconButton(onClick = RefreshSnapshotClick(onAction), content = RefreshActionIcon)

            Box {
                // Overflow button carries a badge with the number of trashed records
                BadgedBox(
                    badge = {
                        if (trashedCount > 0) {
                            // The badge appears only when the count is above zero. For example, 4
                            // trashed records show "4", and 0 shows no badge.
                            Badge { Text(text = trashedCount.toString()) }
                        }
                    }
                ) {
                    IconButton(onClick = { showOverflowMenu = true }, content = MoreOptionsActionIcon)
                }

                DropdownMenu(
                    expanded = showOverflowMenu,
                    onDismissRequest = { showOverflowMenu = false }
                ) {
                    // The menu items get the menu state so that choosing an entry also hides the
                    // dropdown.
                    DashboardTopAppBarDropdownMenuContent(
                        trashedCount = trashedCount,
                        isFeatureUnlocked = isFeatureUnlocked,
                        onAction = onAction,
                        onExportCsv = onExportCsv,
                        onImportCsv = onImportCsv,
                        onNavigateToHistory = onNavigateToHistory,
                        onNavigateToChargingHistory = onNavigateToChargingHistory,
                        onNavigateToTrash = onNavigateToTrash,
                        onNavigateToSettings = onNavigateToSettings,
                        onNavigateToFaq = onNavigateToFaq,
                        showOverflowMenu = showOverflowMenuState
                    )
                }
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = MaterialTheme.colorScheme.primaryContainer,
            titleContentColor = MaterialTheme.colorScheme.onPrimaryContainer
        )
    )
}

@Composable
fun DashboardScreenContent(
    uiState: DashboardUiState,
    snackbarHostState: SnackbarHostState,
    onAction: (DashboardAction) -> Unit,
    onExportCsv: () -> Unit,
    onImportCsv: () -> Unit,
    onNavigateToHistory: () -> Unit,
    onNavigateToTrash: () -> Unit,
    onNavigateToSettings: () -> Unit,
    onNavigateToChargingHistory: () -> Unit,
    onNavigateToFaq: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The dialog is composed before and outside the Scaffold. Dialogs open in their own window, so
    // where they sit here does not change the layout.
    DashboardActiveDialog(
        dialog = uiState.activeDialog,
        snapshot = uiState.currentSnapshot,
        isProUser = uiState.isProUser,
        onAction = onAction
    )

    Scaffold(
        modifier = modifier,
        topBar = {
            DashboardTopAppBar(
                trashedCount = uiState.trashedCount,
                isFeatureUnlocked = { feature -> feature in uiState.unlockedFeatures },
                onAction = onAction,
                onExportCsv = onExportCsv,
                onImportCsv = onImportCsv,
                onNavigateToHistory = onNavigateToHistory,
                onNavigateToChargingHistory = onNavigateToChargingHistory,
                onNavigateToTrash = onNavigateToTrash,
                onNavigateToSettings = onNavigateToSettings,
                onNavigateToFaq = onNavigateToFaq
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        floatingActionButton = {
            ExtendedFloatingActionButton(
                onClick = SaveMeasurementLambda(onAction),
                icon = SaveReadingFabIcon,
                text = SaveReadingFabText,
                containerColor = MaterialTheme.colorScheme.primary,
                contentColor = MaterialTheme.colorScheme.onPrimary
            )
        }
    ) { padding ->
        DashboardScrollableContent(
            state = uiState,
            onAction = onAction,
            onNavigateToHistory = onNavigateToHistory,
            onNavigateToChargingHistory = onNavigateToChargingHistory,
            modifier = Modifier.padding(padding)
        )
    }
}

@Composable
private fun HealthInfoDialog(snapshot: BatterySnapshot?, onDismiss: () -> Unit) {
    // The battery-manager flag is true both when the snapshot is null and when its data did not
    // come through Shizuku. So a missing snapshot still shows the warning card.
    val isBM = !(snapshot?.isPrivileged ?: false)

    DashboardInfoDialog(
        title = stringResource(R.string.dialog_health_info_title),
        icon = isBM,
        onDismiss = onDismiss
    ) {
        if (isBM) {
            DialogNoticeCard(
                title = stringResource(R.string.dialog_health_bm_warning_title),
                description = stringResource(R.string.dialog_health_bm_warning_desc),
                isWarning = true
            )
        }
        // This notice needs an explicit true; a null snapshot gives null and hides it.
        if (snapshot?.isCapacityStale == true) {
            DialogNoticeCard(
                title = stringResource(R.string.dialog_health_recalibrated_title),
                description = stringResource(R.string.dialog_health_recalibrated_desc),
                isWarning = false
            )
        }
        Text(
            text = stringResource(R.string.dialog_health_shizuku_desc),
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

@Composable
private fun CapacityFluctuationDialog(snapshot: BatterySnapshot?, onDismiss: () -> Unit) {
    val isBM = !(snapshot?.isPrivileged ?: false)
    val context = LocalContext.current
    // The preset is detected once while the dialog stays composed, because remember has no key.
    val preset = remember { DevicePresets.detectDevicePreset() }
    // The preset's typical capacity takes priority. Otherwise the power profile value is truncated
    // to an Int, and if both are missing the value stays null.
    val typicalMah = preset?.typicalMah
        ?: AndroidPowerProfileHelper.getPowerProfileCapacity(context)?.toInt()
    // The snapshot's design capacity wins over the preset's rated value when both exist.
    val ratedMah = snapshot?.designCapacity?.toInt() ?: preset?.ratedMah?.toInt()

    DashboardInfoDialog(
        title = stringResource(R.string.dialog_capacity_fluctuation_title),
        icon = isBM,
        onDismiss = onDismiss
    ) {
        // The typical capacity card is shown only for a positive value. For example, typical 5000
        // with rated 4880 uses the description that names the rated value. Rated 5000, or no rated
        // value, uses the simple description.
        if (typicalMah != null && typicalMah > 0) {
            val typicalTitle = stringResource(R.string.dialog_capacity_typical_title, typicalMah)
            val typicalDesc = if (ratedMah != null && ratedMah != typicalMah) {
                stringResource(R.string.dialog_capacity_typical_desc_with_rated, ratedMah)
            } else {
                stringResource(R.string.dialog_capacity_typical_desc_simple)
            }
            DialogNoticeCard(
                title = typicalTitle,
                description = typicalDesc,
                isWarning = false,
                containerColor = MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.5f),
                contentColor = MaterialTheme.colorScheme.onPrimaryContainer,
                titleColor = MaterialTheme.colorScheme.primary
            )
        }
        if (isBM) {
            DialogNoticeCard(
                title = stringResource(R.string.dialog_capacity_bm_warning_title),
                description = stringResource(R.string.dialog_capacity_bm_warning_desc),
                isWarning = true
            )
        }
        // The estimated-capacity notice appears only when the snapshot says so explicitly. A null
        // snapshot skips it.
        if (snapshot?.isCapacityEstimated == true) {
            DialogNoticeCard(
                title = stringResource(R.string.dialog_capacity_estimated_title),
                description = stringResource(R.string.dialog_capacity_estimated_desc),
                isWarning = false
            )
        }
        Text(
            text = stringResource(R.string.dialog_capacity_fluctuation_desc),
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

@Composable
private fun CyclesInfoDialog(snapshot: BatterySnapshot?, onDismiss: () -> Unit) {
    val isBM = !(snapshot?.isPrivileged ?: false)
    val cycleCount = snapshot?.cycles
    // Warn when no cycle count is known, or when a battery-manager reading reports zero cycles
    val isCyclesWarn = !(cycleCount != null && (!isBM || cycleCount != 0))
    // Here are the cases. A null count warns. A battery-manager count of 0 warns. A Shizuku count
    // of 0 does not warn, and a count of 7 from either source does not warn.
    DashboardInfoDialog(
        title = stringResource(R.string.dialog_cycles_info_title),
        icon = isCyclesWarn,
        onDismiss = onDismiss
    ) {
        if (isCyclesWarn) {
            DialogNoticeCard(
                title = stringResource(R.string.dialog_cycles_bm_warning_title),
                description = stringResource(R.string.dialog_cycles_bm_warning_desc),
                isWarning = true
            )
        }
        Text(
            text = stringResource(R.string.dialog_cycles_desc),
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

@Composable
internal fun DashboardEmptyHistoryCard() {
    EmptyStateCard(
        icon = Icons.Default.History,
        title = stringResource(R.string.history_empty_title),
        description = stringResource(R.string.history_empty_desc),
        modifier = Modifier.padding(vertical = 12.dp, horizontal = 0.dp)
    )
}

@Composable
internal fun DashboardRecentHistoryHeader(historySize: Int, onNavigateToHistory: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onNavigateToHistory),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = stringResource(R.string.recent_history_title),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.primary
            )
            // The count chip and the button to the full history appear only when records exist.
            // The empty card below covers the other case.
            if (historySize > 0) {
                Spacer(Modifier.width(8.dp))
                Surface(
                    shape = androidx.compose.foundation.shape.RoundedCornerShape(12.dp),
                    color = MaterialTheme.colorScheme.primaryContainer
                ) {
                    // The numerator uses the same limit of three as recentHistory. For example, 10
                    // records read "3/10" and 2 records read "2/2".
                    Text(
                        text = "${minOf(3, historySize)}/$historySize",
                        style = MaterialTheme.typography.labelSmall,
                        fontWeight = FontWeight.Bold,
                        color = MaterialTheme.colorScheme.onPrimaryContainer,
                        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp)
                    )
                }
            }
        }
        // Both the whole header row and this button go to the full history, so either one gives
        // the same navigation.
        if (historySize > 0) {
            TextButton(onClick = onNavigateToHistory) {
            }
        }
    }
}
