/*
 * The state every screen reads and the actions they send. Readings come from BatteryRepository,
 * history and charging sessions from the Room DAOs, settings from BatteryPreferences; the use
 * cases do the history, sampling, CSV and projection work. Pro features are checked through
 * FeatureAccessPolicy: a locked one opens the paywall, and nothing here can unlock Pro.
 */
package com.zalnotec.batterytracker

import android.app.Application
import android.content.pm.PackageManager
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import rikka.shizuku.Shizuku

/**
 * Holds one preferences object, access policy, repository and set of use cases for its whole
 * lifetime; every setting setter writes to preferences first and then mirrors the value into a
 * MutableStateFlow, so screens only read the flows.
 */
class BatteryViewModel(application: Application) : AndroidViewModel(application) {
    private val preferences = BatteryPreferences(application)
    /**
     * The policy and the repository share this one preferences instance.
     */
    private val accessPolicy = FeatureAccessPolicy(preferences)
    private val repository = BatteryRepository(application, preferences = preferences)
    private val database = AppDatabase.getDatabase(application)
    private val historyUseCase = ManageBatteryHistoryUseCase(database.batteryDao())
    private val samplingUseCase = ManageSamplingScheduleUseCase(application, preferences)
    private val csvUseCase = BatteryCsvUseCase(application, database.batteryDao())
    private val projectionUseCase = CalculateBatteryProjectionUseCase()

    /**
     * Room flows become StateFlows that start empty (or null) and keep collecting for 5 s after
     * the last subscriber leaves, so a short configuration change does not restart the query.
     */
    val allBatteryData: StateFlow<List<BatteryData>> = database.batteryDao().getAllActiveBatteryData().stateInScope(emptyList())
    val trashedBatteryData: StateFlow<List<BatteryData>> = database.batteryDao().getTrashedBatteryData().stateInScope(emptyList())
    val allChargingSessions: StateFlow<List<ChargingSessionEntity>> = database.chargingDao().getAllSessions().stateInScope(emptyList())
    val latestChargingSession: StateFlow<ChargingSessionEntity?> = database.chargingDao().getLatestSession().stateInScope(null)
    /**
     * Taken straight from ChargingTrackerManager rather than through stateInScope, so its lifetime
     * is not tied to this view model.
     */
    val liveChargingState: StateFlow<LiveChargingState> = ChargingTrackerManager.liveTrackingState
    val nextWorkScheduleTime: Flow<Long?> = BatteryWorkScheduler.nextScheduleTime(application)

    private val _currentSnapshot = MutableStateFlow<BatterySnapshot?>(null)
    val currentSnapshot: StateFlow<BatterySnapshot?> = _currentSnapshot.asStateFlow()
    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()
    /**
     * The Shizuku flags are read once here and change only when updateShizukuState runs.
     */
    private val _isShizukuAvailable = MutableStateFlow(repository.isShizukuAvailable())
    val isShizukuAvailable: StateFlow<Boolean> = _isShizukuAvailable.asStateFlow()
    private val _isShizukuPermissionGranted = MutableStateFlow(repository.isShizukuPermissionGranted())
    val isShizukuPermissionGranted: StateFlow<Boolean> = _isShizukuPermissionGranted.asStateFlow()
    private val _livePowerData = MutableStateFlow<LivePowerData?>(null)
    val livePowerData: StateFlow<LivePowerData?> = _livePowerData.asStateFlow()
    private val _activeDashboardDialog = MutableStateFlow<DashboardDialog?>(null)
    val activeDashboardDialog: StateFlow<DashboardDialog?> = _activeDashboardDialog.asStateFlow()
    /**
     * Both Pro flows get their values only here and are never written again in this class.
     */
    private val _isProUnlocked = MutableStateFlow(accessPolicy.isProUser())
    val isProUnlocked: StateFlow<Boolean> = _isProUnlocked.asStateFlow()
    private val _unlockedFeatures = MutableStateFlow(accessPolicy.getAllUnlockedFeatures())
    val unlockedFeatures: StateFlow<Set<AppFeature>> = _unlockedFeatures.asStateFlow()
    /**
     * Each effect reaches one collector once; effects sent while no screen collects wait in the
     * buffer, and send suspends once the buffer is full.
     */
    private val _dashboardEffect = Channel<DashboardUiEffect>(Channel.BUFFERED)
    val dashboardEffect: Flow<DashboardUiEffect> = _dashboardEffect.receiveAsFlow()

    private val _samplingConfig = MutableStateFlow(preferences.samplingConfig)
    val samplingConfig: StateFlow<SamplingConfig> = _samplingConfig.asStateFlow()
    /**
     * configState reads preferences, which is initialised earlier; property initialisers run in
     * declaration order.
     */
    private val _batteryConfigState = MutableStateFlow(configState())
    val batteryConfigState: StateFlow<BatteryConfigState> = _batteryConfigState.asStateFlow()
    private val _appLanguage = MutableStateFlow(preferences.appLanguage)
    val appLanguage: StateFlow<String> = _appLanguage.asStateFlow()
    private val _appThemeMode = MutableStateFlow(preferences.appThemeMode)
    val appThemeMode: StateFlow<AppThemeMode> = _appThemeMode.asStateFlow()
    private val _isChargingTrackerEnabled = MutableStateFlow(preferences.isChargingTrackerEnabled)
    val isChargingTrackerEnabled: StateFlow<Boolean> = _isChargingTrackerEnabled.asStateFlow()
    private val _isChargingLiveNotifEnabled = MutableStateFlow(preferences.isChargingLiveNotifEnabled)
    val isChargingLiveNotifEnabled: StateFlow<Boolean> = _isChargingLiveNotifEnabled.asStateFlow()

    /** Cycles left until 80 % health, from the current health and cycle count. */
    val batteryProjection: BatteryProjection?
        get() = projectionUseCase.invoke(currentSnapshot.value?.stateOfHealth, currentSnapshot.value?.cycles)

    /**
     * The one live-stream loop; null or a finished job means no loop is running.
     */
    private var liveStreamJob: Job? = null

    private val shizukuBinderListener = Shizuku.OnBinderReceivedListener { updateShizukuState() }
    private val shizukuDeadListener = Shizuku.OnBinderDeadListener { updateShizukuState() }
    /**
     * After a permission answer the flags are re-read and a new snapshot read is started, so the
     * dashboard reflects the new permission.
     */
    private val shizukuPermissionListener = Shizuku.OnRequestPermissionResultListener { _, _ ->
        updateShizukuState()
        refreshSnapshot()
    }

    init {
        // The listeners hold references to this view model and are removed in onCleared.
        Shizuku.addBinderReceivedListenerSticky(shizukuBinderListener)
        Shizuku.addBinderDeadListener(shizukuDeadListener)
        Shizuku.addRequestPermissionResultListener(shizukuPermissionListener)
        // The first snapshot read starts as soon as the view model is created.
        refreshSnapshot()
    }

    override fun onCleared() {
        Shizuku.removeBinderReceivedListener(shizukuBinderListener)
        Shizuku.removeBinderDeadListener(shizukuDeadListener)
        Shizuku.removeRequestPermissionResultListener(shizukuPermissionListener)
    }

    /**
     * Calls are not merged: each launches its own coroutine, writes its own result and clears
     * isRefreshing when it ends, so overlapping calls can finish in any order.
     */
    fun refreshSnapshot(resetProbe: Boolean = false) {
        viewModelScope.launch {
            _isRefreshing.value = true
            try {
                // The reset finishes before the read, so the snapshot below is taken after it.
                if (resetProbe) repository.resetProbe()
                updateShizukuState()
                _currentSnapshot.value = repository.getBatterySnapshot()
            } finally {
                _isRefreshing.value = false
            }
        }
    }

    /**
     * Some actions change state directly on the calling thread; others launch coroutines in
     * viewModelScope.
     */
    fun onDashboardAction(action: DashboardAction) {
        when (action) {
            DashboardAction.StartLiveStream -> startLiveStream()
            DashboardAction.StopLiveStream -> {
                // Setting the job to null lets a later StartLiveStream start a new loop.
                liveStreamJob?.cancel()
                liveStreamJob = null
            }
            is DashboardAction.RefreshSnapshot -> refreshSnapshot(action.resetProbe)
            DashboardAction.SaveCurrentMeasurement -> saveCurrentMeasurement()
            is DashboardAction.OpenDialog -> _activeDashboardDialog.value =
                if (action.dialog == DashboardDialog.DiagnosticConsole && !accessPolicy.isFeatureUnlocked(AppFeature.DIAGNOSTIC_CONSOLE)) {
                    DashboardDialog.ProPaywall(AppFeature.DIAGNOSTIC_CONSOLE)
                } else {
                    action.dialog
                }
            DashboardAction.DismissDialog -> _activeDashboardDialog.value = null
            is DashboardAction.ExportCsv -> whenUnlocked(AppFeature.CSV_EXPORT_IMPORT) {
                val exported = exportCsvToUri(action.uri)
                _dashboardEffect.send(DashboardUiEffect.ShowSnackbarRes(if (exported) R.string.csv_export_success else R.string.csv_export_error))
            }
            is DashboardAction.ImportCsv -> whenUnlocked(AppFeature.CSV_EXPORT_IMPORT) {
                // The whole import result is sent, on success or failure, so the screen can show
                // its message.
                _dashboardEffect.send(DashboardUiEffect.ShowCsvImportResult(importCsvFromUri(action.uri)))
            }
            is DashboardAction.RequestProUpgrade -> _activeDashboardDialog.value = DashboardDialog.ProPaywall(action.targetFeature)
            // No billing service exists: a purchase or restore finds nothing paid.
            DashboardAction.UnlockProLifetime, DashboardAction.RestorePurchases -> {
                // The dialog closes and the Pro flows stay as they are.
                _activeDashboardDialog.value = null
                viewModelScope.launch { _dashboardEffect.send(DashboardUiEffect.ShowSnackbarRes(R.string.pro_restore_none)) }
            }
            DashboardAction.RequestShizukuPermission -> requestShizukuPermission()
        }
    }

    /** Exports the active history; false when it failed or CSV export is locked. */
    suspend fun exportCsvToUri(uri: Uri): Boolean =
        accessPolicy.isFeatureUnlocked(AppFeature.CSV_EXPORT_IMPORT) && csvUseCase.exportCsvToUri(uri)

    /**
     * A locked import does not throw; it returns a failed result whose message is the
     * locked-feature string.
     */
    suspend fun importCsvFromUri(uri: Uri): CsvImportResult =
        if (accessPolicy.isFeatureUnlocked(AppFeature.CSV_EXPORT_IMPORT)) {
            csvUseCase.importCsvFromUri(uri)
        } else {
            CsvImportResult(success = false, errorMessage = getApplication<Application>().getString(R.string.pro_feature_locked_badge))
        }

    /**
     * The trash and delete calls return nothing; the lists update through the Room flows above.
     */
    fun moveMultipleToTrash(ids: List<Int>) {
        viewModelScope.launch { historyUseCase.moveMultipleToTrash(ids) }
    }

    fun restoreFromTrash(ids: List<Int>) {
        viewModelScope.launch { historyUseCase.restoreMultipleFromTrash(ids) }
    }

    fun deletePermanently(ids: List<Int>) {
        viewModelScope.launch { historyUseCase.deleteMultiplePermanently(ids) }
    }

    fun emptyTrash() {
        viewModelScope.launch { historyUseCase.emptyTrash() }
    }

    fun deleteChargingSession(sessionId: Long) {
        // The deletion shows up in allChargingSessions and latestChargingSession through their
        // Room flows.
        viewModelScope.launch { database.chargingDao().deletePermanently(sessionId) }
    }

    /** A charging session's samples, oldest first, for its charge curve. */
    suspend fun loadChargingSamples(sessionId: Long): List<ChargingSampleEntity> =
        database.chargingDao().getSamplesForSessionSync(sessionId)

    /**
     * Asks only when the binder answers and permission is not yet granted; any throw is ignored,
     * and the flags are re-read either way. The answer arrives later through
     * shizukuPermissionListener.
     */
    fun requestShizukuPermission() {
        try {
            if (Shizuku.pingBinder() && Shizuku.checkSelfPermission() != PackageManager.PERMISSION_GRANTED) {
                Shizuku.requestPermission(SHIZUKU_REQUEST_CODE)
            }
        } catch (_: Throwable) {
        }
        updateShizukuState()
    }

    // -- Settings -------------------------------------------------------------------------------

    fun setAppThemeMode(mode: AppThemeMode) {
        // A locked AMOLED choice is ignored silently: neither the preference nor the flow changes,
        // and no paywall opens.
        if (mode == AppThemeMode.AMOLED && !accessPolicy.isFeatureUnlocked(AppFeature.THEME_AMOLED)) return
        preferences.appThemeMode = mode
        _appThemeMode.value = mode
    }

    fun setAppLanguage(language: String) {
        preferences.appLanguage = language
        _appLanguage.value = language
    }

    /**
     * Capacity and label are stored together, the config state is rebuilt from preferences, and
     * the snapshot is read again with the new value stored.
     */
    fun setCustomRatedCapacity(capacityMah: Double, label: String) {
        preferences.customRatedCapacity = capacityMah
        preferences.customCapacityLabel = label
        _batteryConfigState.value = configState()
        refreshSnapshot()
    }

    fun resetToAutoDetection() {
        // A null capacity is what configState treats as auto detection.
        preferences.customRatedCapacity = null
        preferences.customCapacityLabel = ""
        _batteryConfigState.value = configState()
        refreshSnapshot()
    }

    fun setSamplingEnabled(enabled: Boolean) {
        // Each sampling setter delegates to the use case and then re-reads the whole config from
        // preferences, so the flow shows what the use case stored, not the argument.
        samplingUseCase.setSamplingEnabled(enabled)
        _samplingConfig.value = preferences.samplingConfig
    }

    fun setSamplingIntervalHours(hours: Long) {
        samplingUseCase.setSamplingIntervalHours(hours)
        _samplingConfig.value = preferences.samplingConfig
    }

    fun setSamplingTime(hour: Int, minute: Int) {
        samplingUseCase.setSamplingTime(hour, minute)
        _samplingConfig.value = preferences.samplingConfig
    }

    /** Turning the tracker on starts the monitor when plugged in; turning it off stops it. */
    fun setChargingTrackerEnabled(enabled: Boolean) {
        // The preference is stored before the service is started or stopped.
        preferences.isChargingTrackerEnabled = enabled
        _isChargingTrackerEnabled.value = enabled
        val context = getApplication<Application>()
        if (enabled) ChargingMonitorService.startService(context) else ChargingMonitorService.stopService(context)
    }

    fun setChargingLiveNotifEnabled(enabled: Boolean) {
        // This is only stored; nothing running is restarted here.
        preferences.isChargingLiveNotifEnabled = enabled
        _isChargingLiveNotifEnabled.value = enabled
    }

    // -- Internals ------------------------------------------------------------------------------

    /** Live power every second while the dashboard is shown; it also feeds a running session. */
    private fun startLiveStream() {
        // A StartLiveStream while the loop is still running is ignored.
        if (liveStreamJob?.isActive == true) return
        liveStreamJob = viewModelScope.launch {
            while (isActive) {
                // The previous reading's charging protocol is passed as a hint; on the first pass
                // it is null.
                val data = repository.getLivePowerData(_livePowerData.value?.chargingProtocol)
                _livePowerData.value = data
                // A null watts value becomes 0, and a negative one is clamped (-3.2 becomes 0.0).
                // The protocol is passed on only while plugged in and is null otherwise.
                ChargingTrackerManager.updateWattsFromLiveStream(
                    (data.watts ?: 0.0).coerceAtLeast(0.0), data.voltageMv, data.currentMa, data.temperatureCelsius,
                    data.chargingProtocol.takeIf { data.isPlugged },
                )
                // The delay follows each read, so each pass takes 1 s plus the read time;
                // cancellation ends the loop here or at the isActive check.
                delay(LIVE_STREAM_INTERVAL_MS)
            }
        }
    }

    private fun saveCurrentMeasurement() {
        viewModelScope.launch {
            // Uses the snapshot already on screen, even if it is old; only when there is none is a
            // fresh one read and cached.
            val snapshot = currentSnapshot.value ?: repository.getBatterySnapshot()?.also { _currentSnapshot.value = it }
            if (snapshot == null) {
                // With no snapshot, nothing is stored and only a snackbar is shown.
                _dashboardEffect.send(DashboardUiEffect.ShowSnackbarRes(R.string.not_available))
                return@launch
            }
            // The timestamp is the save time, not the time the snapshot was read.
            database.batteryDao().insert(
                BatteryData(
                    timestamp = System.currentTimeMillis(),
                    cycleCount = snapshot.cycles,
                    healthPercentage = snapshot.stateOfHealth,
                    currentCapacityMah = snapshot.fcc,
                    source = snapshot.source,
                )
            )
            // The notification and widget updates run only after the insert call has returned.
            val context = getApplication<Application>()
            NotificationHelper.showSamplingNotification(context, isManual = true, snapshot = snapshot, isAutoBattery100Sampling = false)
            BatteryWidgetProvider.updateAllWidgets(context)
            BatterySohWidgetProvider.updateAllWidgets(context)
            _dashboardEffect.send(DashboardUiEffect.ShowSnackbarRes(R.string.snapshot_saved_snackbar))
        }
    }

    /** Runs [block] when [feature] is unlocked; otherwise opens the paywall for it. */
    private fun whenUnlocked(feature: AppFeature, block: suspend () -> Unit) {
        // Unlock is checked at call time on the calling thread; the block runs later in a
        // coroutine.
        if (accessPolicy.isFeatureUnlocked(feature)) {
            viewModelScope.launch { block() }
        } else {
            _activeDashboardDialog.value = DashboardDialog.ProPaywall(feature)
        }
    }

    private fun updateShizukuState() {
        _isShizukuAvailable.value = repository.isShizukuAvailable()
        _isShizukuPermissionGranted.value = repository.isShizukuPermissionGranted()
    }

    /**
     * With a custom capacity the stored label is used; otherwise it is the detected preset's
     * display name, or empty when no preset is detected.
     */
    private fun configState(): BatteryConfigState {
        val custom = preferences.customRatedCapacity
        return BatteryConfigState(
            customRatedCapacityMah = custom,
            presetLabel = if (custom != null) preferences.customCapacityLabel else DevicePresets.detectDevicePreset()?.displayName.orEmpty(),
            isAutoDetection = custom == null,
        )
    }

    private fun <T> Flow<T>.stateInScope(initial: T): StateFlow<T> =
        stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), initial)

    private companion object {
        // The permission listener ignores this request code.
        const val SHIZUKU_REQUEST_CODE = 1001
        const val LIVE_STREAM_INTERVAL_MS = 1_000L
    }
}
