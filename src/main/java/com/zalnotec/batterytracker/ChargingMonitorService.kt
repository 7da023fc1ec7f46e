/*
 * Tracks a charging session while the device is plugged in. It runs as a foreground service that
 * samples live power data, writes each sample to the database and publishes a live state snapshot.
 * The companion helpers start the service, stop it, or forward a power-disconnected trigger to it.
 * onStartCommand checks the stop and disabled conditions first, then the explicit trigger actions,
 * then the current plugged state; a receiver registered in onCreate feeds power and battery
 * broadcasts into the same startChargingSession and endChargingSession paths. The isCharging flag
 * and the session fields are the shared state, and the isCharging guards keep those entry points
 * from starting or ending a session twice.
 */
package com.zalnotec.batterytracker

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.os.BatteryManager
import android.os.IBinder
import android.os.PowerManager
import android.util.Log

import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat

import java.util.Collections
import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import kotlin.coroutines.coroutineContext
import kotlin.math.round

/**
 * ChargingMonitorService - Il "centro di controllo" per tracciare le sessioni di ricarica in tempo reale.
 * Può essere avviato manualmente dall'utente o reagire agli eventi del sistema quando viene collegato/scollegato il caricatore.
 */
class ChargingMonitorService : Service() {

    companion object {
        private const val TAG = "ChargingMonitorService"

        /**
         * These action strings are routed by onStartCommand. STOP_MONITOR is handled first by
         * handleStopOrDisabledService; the two power triggers and REPOST_NOTIFICATION are handled
         * by handleCommandAction; any other action, including null, falls through to
         * handlePluggedState.
         */
        const val ACTION_START_MONITOR = "com.zalnotec.batterytracker.action.START_MONITOR"
        const val ACTION_STOP_MONITOR = "com.zalnotec.batterytracker.action.STOP_MONITOR"
        const val ACTION_REPOST_NOTIFICATION = "com.zalnotec.batterytracker.action.REPOST_NOTIFICATION"
        const val ACTION_POWER_CONNECTED_TRIGGER = "com.zalnotec.batterytracker.action.POWER_CONNECTED"
        const val ACTION_POWER_DISCONNECTED_TRIGGER = "com.zalnotec.batterytracker.action.POWER_DISCONNECTED"

        /**
         * This is the normal loop delay. With the 1 s first sample, a session started at t=0 gets
         * loop samples at about 1 s, 16 s, 31 s and so on, plus extra samples triggered by level
         * changes in handleBatteryChanged.
         */
        private const val SAMPLE_INTERVAL_MS = 15_000L // Campionamento ogni 15 secondi
        private const val SATURATED_SAMPLE_INTERVAL_MS = 60_000L // Campionamento ogni minuto se la carica è al 100%
        /**
         * runServiceSamplingLoop counts these samples. After 20 consecutive samples at 100% and
         * below 1 W (about 5 minutes at 15 s), the loop releases the wake lock and waits 60 s
         * between samples. A single non-saturated sample resets the count and restores the 15 s
         * rhythm.
         */
        private const val SATURATED_CONSECUTIVE_SAMPLES_THRESHOLD = 20 // Oltre 20 campioni in regime di saturazione, il servizio si auto-mette in pausa risparmiando la CPU, ma continua a vigilare sullo stato del caricatore
        /**
         * 21,600,000 ms is 6 h. It is passed to acquire, so the lock expires on its own if it is
         * never released.
         */
        private const val WAKELOCK_TIMEOUT_MS = 21_600_000L // Timeout massimo del WakeLock impostato a 6 ore
        /**
         * This is read only in handleBatteryChanged, where it throttles the extra samples launched
         * when the battery percentage changes.
         */
        private const val MIN_SAMPLE_GAP_MS = 3_000L // Pausa minima di sicurezza di 3 secondi tra due campioni successivi

        /**
         * Invia al servizio il trigger di alimentazione scollegata, se il monitoraggio è abilitato.
         */
        fun notifyPowerDisconnected(context: Context) {
            // Both the feature gate and the user toggle must hold; otherwise no trigger is sent
            // and any pending session stays recorded in preferences.
            val prefs = BatteryPreferences(context)
            val canRunLiveChargingTracker = FeatureAccessPolicy(prefs)
                .isFeatureUnlocked(AppFeature.CHARGING_MONITOR_1HZ)

            if (canRunLiveChargingTracker && prefs.isChargingTrackerEnabled) {
                val intent = Intent(context, ChargingMonitorService::class.java).apply {
                    action = ACTION_POWER_DISCONNECTED_TRIGGER
                }
                try {
                    // startForegroundService can throw when the system refuses the start; the
                    // exception is only logged and the caller is not told.
                    context.startForegroundService(intent)
                } catch (e: Exception) {
                    Log.w(TAG, "Impossibile inviare trigger POWER_DISCONNECTED al servizio: ${e.message}")
                }
            }
        }

        /**
         * Se il dispositivo è attualmente in carica, avvia il servizio in modalità foreground.
         */
        fun startService(context: Context): Boolean {
            // Returns true only when both checks pass, the device reports a power source and the
            // start intent was dispatched without an exception.
            val prefs = BatteryPreferences(context)
            val canRunLiveChargingTracker = FeatureAccessPolicy(prefs)
                .isFeatureUnlocked(AppFeature.CHARGING_MONITOR_1HZ)

            if (!canRunLiveChargingTracker) return false
            if (!prefs.isChargingTrackerEnabled) return false

            // Passing a null receiver returns the current sticky ACTION_BATTERY_CHANGED intent
            // without registering anything. EXTRA_PLUGGED is 0 on battery and positive for any
            // power source, and a missing intent counts as 0.
            val intent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            val plugged = intent?.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) ?: 0
            
            if (plugged > 0) {
                val serviceIntent = Intent(context, ChargingMonitorService::class.java).apply {
                    action = ACTION_START_MONITOR
                }
                return try {
                    context.startForegroundService(serviceIntent)
                    true
                } catch (e: Exception) {
                    Log.w(TAG, "Impossibile avviare ChargingMonitorService: ${e.message}")
                    false
                }
            }
            return false
        }

        /**
         * Ferma la sessione di tracking live in modo pulito.
         */
        fun stopService(context: Context) {
            // The stop request is sent as a command so that handleStopOrDisabledService can close
            // and persist an active session before the service stops itself.
            val intent = Intent(context, ChargingMonitorService::class.java).apply {
                action = ACTION_STOP_MONITOR
            }
            try {
                context.startService(intent)
            } catch (e: Exception) {
                Log.w(TAG, "Impossibile fermare ChargingMonitorService: ${e.message}")
            }
        }
    }

    /**
     * Coroutines here run on the main thread, the same thread as the receiver callbacks and
     * onStartCommand. SupervisorJob keeps one failing child from cancelling the others, and
     * onDestroy cancels the whole scope.
     */
    private val serviceScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * These are lazy so they are built on first use, after the service has been attached to its
     * context.
     */
    private val repository by lazy { BatteryRepository(applicationContext) }
    private val database by lazy { AppDatabase.getDatabase(applicationContext) }
    private val prefs by lazy { BatteryPreferences(applicationContext) }

    /**
     * Holds the current partial wake lock. It is replaced on each acquireServiceWakeLock call and
     * released when the session ends, when the loop saturates, or in onDestroy.
     */
    private var wakeLock: PowerManager.WakeLock? = null
    private var samplingJob: Job? = null
    /**
     * Time of the last recorded sample. handleBatteryChanged compares against it to enforce
     * MIN_SAMPLE_GAP_MS.
     */
    private var lastSampleTimestampMs: Long = 0L

    /**
     * Gates session start and end. startChargingSession sets it to true and endChargingSession
     * sets it to false; the sampling loop and performSample check it before each sample.
     */
    @Volatile
    private var isCharging = false
    /**
     * A value of 0 means no database row is known yet. It is set from preferences on resume or
     * from insertSession, and stays 0 until the insert coroutine finishes.
     */
    @Volatile
    private var currentSessionId = 0L

    // Current active data
    private var startLevel = -1
    /**
     * Base time for each sample's timeSec and for the elapsedSeconds in the live state.
     */
    private var startTimeMs = 0L
    /**
     * Starts at -1 and is then updated by broadcasts. Later samples record it, and it supplies
     * endLevel when the session ends.
     */
    private var latestLevel = -1
    private var latestWatts = 0.0
    private var latestTemp: Double? = null
    /**
     * An empty value is passed to the notification as null and replaced by "Fast Charging" when a
     * session is saved.
     */
    private var latestProtocol = ""

    /**
     * In-memory copy of the session's samples, feeding the live state and the final aggregates.
     * Compound operations such as clear, addAll and the toList snapshot are wrapped in
     * synchronized blocks on the list itself.
     */
    private val samplesBuffer = Collections.synchronizedList(ArrayList<ChargingSampleEntity>())

    /**
     * Creates a partial wake lock so the CPU keeps running the sampling loop while the screen is
     * off, and stores it in wakeLock.
     */
    @SuppressLint("WakelockTimeout")
    private fun acquireServiceWakeLock() {
        val powerManager = getSystemService(Context.POWER_SERVICE) as? PowerManager
        wakeLock = powerManager?.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK,
            "BatteryTracker:ChargingMonitorWakeLock"
        )?.apply {
            // The lock is not reference-counted, so one release() drops it no matter how many
            // times acquire ran.
            setReferenceCounted(false)
            try {
                // If acquire fails, the error is only logged and sampling continues without a
                // lock.
                acquire(WAKELOCK_TIMEOUT_MS)
            } catch (e: Exception) {
                Log.w(TAG, "Impossibile acquisire WakeLock", e)
            }
        }
    }

    /**
     * The isHeld check skips a lock that has already expired or been released; any other error
     * from release is swallowed.
     */
    private fun releaseServiceWakeLock() {
        try {
            wakeLock?.let {
                if (it.isHeld) it.release()
            }
        } catch (e: Exception) {
            // Ignore errors
        }
    }

    /**
     * Registered in onCreate, so broadcasts arrive only while the service exists. Each of the
     * three actions maps onto the same handlers that onStartCommand uses.
     */
    private val batteryReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) return
            when (intent.action) {
                Intent.ACTION_POWER_CONNECTED -> {
                    onPowerConnected()
                }
                Intent.ACTION_POWER_DISCONNECTED -> {
                    onPowerDisconnected()
                }
                Intent.ACTION_BATTERY_CHANGED -> {
                    handleBatteryChanged(intent)
                }
            }
        }
    }

    /**
     * Converts level and scale to a percentage: level 87 with scale 100 gives 87, and level 435
     * with scale 500 also gives 87. If level or scale is missing, latestLevel is kept. Temperature
     * arrives in tenths of a degree, so 312 becomes 31.2 °C, and the -999 default means the extra
     * is absent and the previous value is kept.
     */
    internal fun handleBatteryChanged(intent: Intent) {
        val plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
        val levelPct = if (level >= 0 && scale > 0) (level * 100 / scale) else latestLevel

        val temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -999)
        if (temp != -999) {
            latestTemp = temp / 10.0
        }

        // When plugged, the first broadcast starts a session and later ones only update the level.
        // When unplugged, an active session is ended and nothing happens otherwise.
        if (plugged > 0) {
            if (!isCharging) {
                startChargingSession(levelPct)
            } else {
                // Aggiorna il livello corrente della batteria
                val currentTime = System.currentTimeMillis()
                // An extra sample is launched only when the percentage changed and at least 3 s
                // have passed since the last sample. For example, with a sample at 10.0 s, a
                // change at 11.5 s only updates latestLevel, while a change at 13.2 s launches
                // performSample.
                if (levelPct != latestLevel && (currentTime - lastSampleTimestampMs >= MIN_SAMPLE_GAP_MS)) {
                    latestLevel = levelPct
                    // Triggerare un campione immediato se la percentuale cambia per un trasferimento energia attivo
                    serviceScope.launch { performSample() }
                } else {
                    latestLevel = levelPct
                }
            }
        } else {
            if (isCharging) {
                endChargingSession()
            }
        }
    }

    /**
     * Cancels notification IDs 2000, 2001 and 2003; 2001 is the ID this service uses for its
     * foreground notification.
     */
    private fun clearChargingNotifications() {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        notificationManager?.cancel(2000)
        notificationManager?.cancel(NotificationHelper.ID_CHARGING_LIVE)
        notificationManager?.cancel(2003)
    }

    /**
     * Repeated connect events are ignored while a session is active. The fallback level is clamped
     * to at least 0, so the initial -1 never becomes a start level.
     */
    internal fun onPowerConnected() {
        if (isCharging) return
        val intent = registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val level = intent?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
        val scale = intent?.getIntExtra(BatteryManager.EXTRA_SCALE, 100) ?: 100
        val levelPct = if (level >= 0 && scale > 0) (level * 100 / scale) else latestLevel.coerceAtLeast(0)
        
        startChargingSession(levelPct)
    }

    /**
     * With a live session, this ends it. Otherwise the service may have been started only for this
     * trigger, with nothing in memory: it removes the notifications and foreground state and, if
     * preferences still hold a session ID, finalizes that session from the database.
     */
    internal fun onPowerDisconnected() {
        if (isCharging) {
            endChargingSession()
        } else {
            val prefs = BatteryPreferences(applicationContext)
            val pendingSessionId = prefs.activeChargingSessionId

            clearChargingNotifications()

            try {
                ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
            } catch (e: Exception) {}

            if (pendingSessionId > 0) {
                Log.d(TAG, "Rilevato distacco alimentazione con sessione pendente ID $pendingSessionId a servizio non attivo. Finalizzazione...")
                // stopSelf runs only after finalizePendingSession returns, because onDestroy
                // cancels serviceScope and would otherwise abort the database work.
                serviceScope.launch {
                    val currentDB = AppDatabase.getDatabase(applicationContext)
                    finalizePendingSession(currentDB, prefs, pendingSessionId)
                    stopSelf()
                }
            } else {
                stopSelf()
            }
        }
    }

    // ==========================================================================
    // Gestione dei comandi ricevuti dal servizio
    // ==========================================================================

    private fun handleCommandAction(action: String?, prefs: BatteryPreferences): Int? {
        // Returns a start mode for the three trigger actions, or null so that onStartCommand
        // continues to handlePluggedState. START_STICKY asks the system to recreate the service
        // after it is killed.
        return when (action) {
            ACTION_POWER_CONNECTED_TRIGGER -> {
                onPowerConnected()
                START_STICKY
            }
            ACTION_POWER_DISCONNECTED_TRIGGER -> {
                // The trigger comes through startForegroundService, so a service with no session
                // in memory enters the foreground before onPowerDisconnected leaves it.
                if (!isCharging) dismissForegroundGracefully(readCurrentBatteryLevel(latestLevel))
                onPowerDisconnected()
                START_STICKY
            }
            ACTION_REPOST_NOTIFICATION -> {
                // Reposting happens only while charging and with live notifications enabled, using
                // the last known level and watts.
                if (isCharging && prefs.isChargingLiveNotifEnabled) {
                    promoteToChargingForeground(latestLevel, latestWatts)
                }
                START_STICKY
            }
            else -> null
        }
    }

    /**
     * Called last by onStartCommand. When plugged, it starts a session or refreshes the foreground
     * notification; when unplugged, it delegates to handleUnpluggedStartup.
     */
    private fun handlePluggedState(plugged: Int, levelPct: Int): Int {
        return if (plugged > 0) {
            Log.d(TAG, "Dispositivo collegato al caricatore ($levelPct%). Promozione a ricarica.")
            if (!isCharging) {
                startChargingSession(levelPct)
            } else {
                // When already charging, a repeated start only republishes the notification and
                // leaves the running session and loop untouched.
                promoteToChargingForeground(latestLevel, latestWatts)
            }
            START_STICKY
        } else {
            handleUnpluggedStartup(levelPct)
        }
    }

    /**
     * Returns true when onStartCommand must stop and return START_NOT_STICKY: an explicit stop, a
     * locked feature, or a disabled tracker. All three use the same teardown. An active session is
     * ended, which saves or discards it and then stops the service; otherwise the foreground is
     * dismissed, notifications cleared, live state reset and the service stopped.
     */
    private fun handleStopOrDisabledService(action: String?, prefs: BatteryPreferences, levelPct: Int): Boolean {
        return if (action == ACTION_STOP_MONITOR) {
            if (isCharging) {
                endChargingSession()
            } else {
                dismissForegroundGracefully(levelPct)
                clearChargingNotifications()
                ChargingTrackerManager.resetLiveState()
                stopSelf()
            }
            true
        } else {
            // Verifica dell'accesso alla funzionalità
            val canRunLiveChargingTracker = FeatureAccessPolicy(prefs)
                .isFeatureUnlocked(AppFeature.CHARGING_MONITOR_1HZ)
            if (!canRunLiveChargingTracker) {
                if (isCharging) {
                    endChargingSession()
                } else {
                    dismissForegroundGracefully(levelPct)
                    clearChargingNotifications()
                    ChargingTrackerManager.resetLiveState()
                    stopSelf()
                }
                true
            } else if (!prefs.isChargingTrackerEnabled) {
                if (isCharging) {
                    endChargingSession()
                } else {
                    dismissForegroundGracefully(levelPct)
                    clearChargingNotifications()
                    ChargingTrackerManager.resetLiveState()
                    stopSelf()
                }
                true
            } else {
                false
            }
        }
    }

    /**
     * When not charging, this dismisses the foreground and calls onPowerDisconnected, which
     * finalizes any session left in preferences before stopping. START_NOT_STICKY keeps the system
     * from recreating the service.
     */
    private fun handleUnpluggedStartup(levelPct: Int): Int {
        Log.d(TAG, "Dispositivo a riposo/in scarica ($levelPct%). Notifica disattivata. Arresto del servizio.")
        if (isCharging) {
            endChargingSession()
        } else {
            dismissForegroundGracefully(levelPct)
            onPowerDisconnected()
        }
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()

        // Because ACTION_BATTERY_CHANGED is sticky, registering delivers the current battery
        // intent right away. If the device is plugged in, that delivery and onStartCommand can
        // both reach startChargingSession, whose isCharging check leaves only one session.
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_POWER_CONNECTED)
            addAction(Intent.ACTION_POWER_DISCONNECTED)
            addAction(Intent.ACTION_BATTERY_CHANGED)
        }
        try {
            // RECEIVER_NOT_EXPORTED limits delivery to system and in-app broadcasts. A
            // registration failure is only logged, and the service then relies on commands alone.
            ContextCompat.registerReceiver(
                this,
                batteryReceiver,
                filter,
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
        } catch (e: Exception) {
            Log.e(TAG, "Errore registrazione batteryReceiver", e)
        }
    }

    /**
     * Reads the sticky battery intent once, then applies the three handlers in a fixed order. The
     * stop and disable checks come first, so even trigger actions are ignored when the feature is
     * locked or the tracker is disabled.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val action = intent?.action
        Log.d(TAG, "onStartCommand con action: $action")

        val batteryStatusIntent = registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val plugged = batteryStatusIntent?.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) ?: 0
        val level = batteryStatusIntent?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
        val scale = batteryStatusIntent?.getIntExtra(BatteryManager.EXTRA_SCALE, 100) ?: 100
        // Falls back to 50 when the sticky intent lacks level or scale; this value is used only
        // for the notifications shown while stopping or starting.
        val levelPct = if (level >= 0 && scale > 0) (level * 100 / scale) else 50

        val prefs = BatteryPreferences(this)

        if (handleStopOrDisabledService(action, prefs, levelPct)) {
            return START_NOT_STICKY
        }

        handleCommandAction(action, prefs)?.let { return it }

        return handlePluggedState(plugged, levelPct)
    }


    /**
     * Runs on every sample, so the foreground notification always shows the latest watts, level,
     * temperature and protocol. It cancels IDs 2000 and 2003, then calls startForeground with ID
     * 2001. Whether the notification is ongoing follows the live-notification preference, and
     * errors are only logged.
     */
    private fun promoteToChargingForeground(level: Int, watts: Double) {
        latestWatts = watts
        val liveOn = BatteryPreferences(this).isChargingLiveNotifEnabled

        // Rimuove le altre notifiche di ricarica prima di pubblicare quella live
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        nm?.cancel(2000)
        nm?.cancel(2003)

        val liveNotif = NotificationHelper.buildChargingLiveNotification(
            context = this,
            currentWatts = watts,
            currentLevel = level,
            currentTempCelsius = latestTemp,
            protocol = latestProtocol.takeUnless { it.isBlank() },
            isOngoing = liveOn
        )
        
        try {
            ServiceCompat.startForeground(
                this,
                NotificationHelper.ID_CHARGING_LIVE,
                liveNotif,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
            )
        } catch (e: Exception) {
            Log.e(TAG, "Errore durante promoteToChargingForeground", e)
        }
    }

    /**
     * A service launched with startForegroundService must call startForeground soon after
     * starting, so the stop paths post a non-ongoing notification with 0 W before leaving the
     * foreground and removing it.
     */
    private fun dismissForegroundGracefully(currentLevel: Int) {
        // Ripubblica la notifica in foreground come non persistente prima di rimuoverla
        val dismissedNotif = NotificationHelper.buildChargingLiveNotification(
            context = this,
            currentWatts = 0.0,
            currentLevel = currentLevel,
            currentTempCelsius = null,
            protocol = null,
            isOngoing = false
        )
        try {
            ServiceCompat.startForeground(
                this,
                NotificationHelper.ID_CHARGING_LIVE,
                dismissedNotif,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
            )
            // Esce dal foreground rimuovendo la notifica
            ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
        } catch (e: Exception) {
            // Ignore
        }
    }

    /**
     * A session is resumed only when preferences hold an ID above 0, a start time above 0 and a
     * start level of at least 0. For example, a stored ID 42 with start level 35 and a current
     * reading of 60 resumes with startLevel 35 and latestLevel 60. Otherwise a new session starts
     * at the current time and level.
     */
    private fun startChargingSession(levelPct: Int) {
        if (isCharging) return
        isCharging = true

        val pendingSessionId = prefs.activeChargingSessionId
        val pendingStartTime = prefs.activeChargingStartTime
        val pendingStartLevel = prefs.activeChargingStartLevel

        val isResumed = pendingSessionId > 0 && pendingStartTime > 0 && pendingStartLevel >= 0

        if (isResumed) {
            currentSessionId = pendingSessionId
            startTimeMs = pendingStartTime
            startLevel = pendingStartLevel
            latestLevel = levelPct
            lastSampleTimestampMs = System.currentTimeMillis()
        } else {
            startTimeMs = System.currentTimeMillis()
            lastSampleTimestampMs = startTimeMs
            startLevel = levelPct
            latestLevel = levelPct
            currentSessionId = 0L
        }

        // The buffer is emptied here. A resumed session refills it from the database, and a new
        // session gets its initial sample in the coroutine below.
        synchronized(samplesBuffer) {
            samplesBuffer.clear()
        }

        acquireServiceWakeLock()

        val initialVoltage = readInitialVoltageAndTemp()

        // The live state and notification are published before the database insert finishes, so
        // currentSessionId may still be 0 at this point.
        updateLiveState(watts = 0.0, voltage = initialVoltage, currentMa = 0)
        promoteToChargingForeground(latestLevel, 0.0)

        samplingJob?.cancel()
        // Creating or resuming the session runs before the loop starts. A sample launched earlier
        // by handleBatteryChanged carries sessionId 0, is kept only in the buffer, and is written
        // at save time.
        samplingJob = serviceScope.launch {
            if (isResumed) {
                resumeExistingSession(database, initialVoltage)
            } else {
                createNewSession(database, prefs, initialVoltage)
            }
            runServiceSamplingLoop()
        }
    }

    /**
     * Takes a quick first sample after 1 s so the chart fills at once. It then loops until the job
     * is cancelled or isCharging turns false, rechecking isCharging after each delay so an unplug
     * during the wait skips the sample.
     */
    private suspend fun runServiceSamplingLoop() {
        // PRIMO CAMPIONE RAPIDO (1 secondo): Popolare il grafico immediatamente
        delay(1000L)
        if (coroutineContext.isActive && isCharging) {
            performSample()
        }

        var consecutiveSaturatedSamples = 0
        while (coroutineContext.isActive && isCharging) {
            if (consecutiveSaturatedSamples >= SATURATED_CONSECUTIVE_SAMPLES_THRESHOLD) {
                // Caricatore collegato, ma zero energia da parecchio. Rilasciamo il WakeLock per non incidere sulla batteria in totale Deep Sleep!
                releaseServiceWakeLock()
                delay(SATURATED_SAMPLE_INTERVAL_MS)
                if (!isCharging) break
                performSample()
            } else {
                delay(SAMPLE_INTERVAL_MS)
                if (!isCharging) break
                performSample()
            }

            // A sample counts as saturated at 100% with less than 1 W: 100% at 0.4 W increments
            // the counter, and 100% at 2.5 W resets it.
            val isSaturated = latestLevel >= 100 && latestWatts < 1.0
            if (isSaturated) {
                consecutiveSaturatedSamples++
            } else {
                // Leaving the saturated pause takes the released wake lock back for 15 s sampling.
                if (consecutiveSaturatedSamples >= SATURATED_CONSECUTIVE_SAMPLES_THRESHOLD) acquireServiceWakeLock()
                consecutiveSaturatedSamples = 0
            }
        }
    }

    /**
     * The flag is cleared and the loop cancelled synchronously, so no further samples are
     * recorded. The final values are captured before the coroutine runs, because a new session
     * could overwrite the fields.
     */
    private fun endChargingSession() {
        if (!isCharging) return
        isCharging = false
        samplingJob?.cancel()
        samplingJob = null

        releaseServiceWakeLock()

        val endTimeMs = System.currentTimeMillis()
        val endLevel = latestLevel
        val deltaPct = endLevel - startLevel

        val activeSessionId = currentSessionId
        Log.d(TAG, "=== FINE SESSIONE DI RICARICA: Inizio ${startLevel}%, Fine ${endLevel}%, Delta +${deltaPct}% ===")

        serviceScope.launch {
            // Preferences are cleared first so that a later service start does not resume this
            // session.
            prefs.clearActiveChargingSession()

            // A session is kept only if it gained at least 2 points and has at least two buffered
            // samples. A charge from 40 to 41 is discarded, and so is 40 to 45 if only the initial
            // sample exists.
            if (deltaPct >= 2 && samplesBuffer.size >= 2) {
                saveValidChargingSession(database, activeSessionId, endLevel, endTimeMs)
            } else {
                discardInvalidSession(database, activeSessionId, deltaPct)
            }

            // Resets the ID, records a full-charge snapshot when the level reached 100, then
            // removes notifications and stops the service.
            currentSessionId = 0L
            triggerFullChargeSnapshotIfNeeded(endLevel)
            finalizeServiceTermination()
        }
    }

    /**
     * Closes a session found in preferences when the service was not tracking it. The end level
     * comes from the current battery reading, and a gain below 2 points deletes the session. Watts
     * are rounded to one decimal, so 12.34 becomes 12.3. If the row no longer exists, only
     * preferences are cleared.
     */
    private suspend fun finalizePendingSession(database: AppDatabase, prefs: BatteryPreferences, sessionId: Long) {
        val sessionWithSamples = database.chargingDao().getSessionWithSamplesSync(sessionId)
        prefs.clearActiveChargingSession()

        if (sessionWithSamples != null) {
            val samples = sessionWithSamples.samples
            val startLvl = sessionWithSamples.session.startLevel
            // The level of the first sample in the DAO's list, or else the session's start level,
            // is used only when the current battery reading is unavailable.
            val lastSampleLevel = samples.firstOrNull()?.batteryLevel ?: startLvl
            val finalLvl = readCurrentBatteryLevel(lastSampleLevel)
            val finalEndTime = System.currentTimeMillis()

            val dpct = finalLvl - startLvl
            if (dpct < 2) {
                Log.d(TAG, "Sessione pendente ID $sessionId delta < 2%. Eliminazione...")
                database.chargingDao().deletePermanently(sessionId)
            } else {
                val maxW = samples.maxOfOrNull { it.powerWatts } ?: 0.0
                // Zero-watt samples, such as the initial one, are excluded from the average:
                // samples of 0, 10 and 14 W average to 12.0. If no positive sample exists, the
                // average is 0.
                val avgW = samples.filter { it.powerWatts > 0.0 }.map { it.powerWatts }.takeIf { it.isNotEmpty() }?.average() ?: 0.0
                val maxTempC = samples.mapNotNull { it.temperatureCelsius }.maxOrNull()

                val updatedSession = sessionWithSamples.session.copy(
                    endTimeMs = finalEndTime,
                    endLevel = finalLvl,
                    maxWatts = round(maxW * 10.0) / 10.0,
                    avgWatts = round(avgW * 10.0) / 10.0,
                    peakTempCelsius = maxTempC
                )
                database.chargingDao().updateSession(updatedSession)
                Log.d(TAG, "Sessione pendente ID $sessionId finalizzata con successo!")
            }
        }
    }

    /**
     * Also resets latestTemp to null when the extra is missing. A missing voltage defaults to 4000
     * before normalization.
     */
    private fun readInitialVoltageAndTemp(): Int? {
        val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        val batteryStatus = registerReceiver(null, filter)
        
        val temp = batteryStatus?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -999) ?: -999
        latestTemp = if (temp != -999) temp / 10.0 else null

        val rawVoltage = batteryStatus?.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 4000) ?: 4000
        return BatteryTelemetryParser.normalizeVoltage(rawVoltage)
    }

    /**
     * Inserts a row with endTime 0 and endLevel equal to startLevel as placeholders, and saves the
     * new ID, start level and start time to preferences so a restarted service can resume. The
     * initial sample is recorded at timeSec 0 with 0 W.
     */
    private suspend fun createNewSession(database: AppDatabase, prefs: BatteryPreferences, voltage: Int?) {
        val newSession = ChargingSessionEntity(
            startTimeMs = startTimeMs,
            endTimeMs = 0L,
            startLevel = startLevel,
            endLevel = startLevel,
            maxWatts = 0.0,
            avgWatts = 0.0,
            peakTempCelsius = latestTemp,
            chargingProtocol = ""
        )

        val insertedId = database.chargingDao().insertSession(newSession)
        currentSessionId = insertedId
        prefs.setActiveChargingSession(insertedId, startLevel, startTimeMs)
        Log.d(TAG, "=== AVVIO NUOVA SESSIONE DI RICARICA ID $insertedId: Livello $startLevel% ===")

        var initialSample = ChargingSampleEntity(
            sessionId = insertedId,
            timestampMs = startTimeMs,
            elapsedSeconds = 0L,
            batteryLevel = startLevel,
            powerWatts = 0.0,
            voltageMv = voltage,
            currentMa = 0,
            temperatureCelsius = latestTemp
        )

        val sampleId = database.chargingDao().insertSample(initialSample)
        // The ID is copied only when the insert returned a positive value. Otherwise the sample
        // keeps ID 0, and saveValidChargingSession writes it.
        if (sampleId > 0) {
            initialSample = initialSample.copy(id = sampleId)
        }
        synchronized(samplesBuffer) {
            samplesBuffer.add(initialSample)
        }
        updateLiveState(0.0, voltage, 0)
    }

    /**
     * Refills the buffer from the stored samples. New samples keep measuring timeSec from the
     * original startTimeMs, so the timeline continues where it stopped.
     */
    private suspend fun resumeExistingSession(database: AppDatabase, voltage: Int?) {
        val existingSamples = database.chargingDao().getSamplesForSessionSync(currentSessionId)
        synchronized(samplesBuffer) {
            samplesBuffer.clear()
            samplesBuffer.addAll(existingSamples)
        }
        Log.d(TAG, "=== RIPRESA SESSIONE ATTIVA ID $currentSessionId: Da $startLevel% a $latestLevel% (${existingSamples.size} campioni) ===")
        updateLiveState(latestWatts, voltage, 0)
    }

    /**
     * Elapsed seconds are clamped at 0 in case the clock goes backwards. toList hands the tracker
     * a separate list, so later buffer changes do not alter a published state.
     */
    private fun updateLiveState(watts: Double, voltage: Int?, currentMa: Int?) {
        val durationSec = ((System.currentTimeMillis() - startTimeMs) / 1000L).coerceAtLeast(0L)
        val snapshotSamples = synchronized(samplesBuffer) { samplesBuffer.toList() }
        ChargingTrackerManager.updateLiveState(
            LiveChargingState(
                isTracking = true,
                startLevel = startLevel,
                currentLevel = latestLevel,
                currentWatts = watts,
                currentTempCelsius = latestTemp,
                currentVoltageMv = voltage,
                currentCurrentMa = currentMa,
                protocol = latestProtocol,
                samples = snapshotSamples,
                durationSeconds = durationSec
            )
        )
    }

    /**
     * Reads live power data and records one sample in the database and the buffer, then refreshes
     * the notification and live state. If the repository reports the device unplugged, this goes
     * straight to the disconnect path.
     */
    private suspend fun performSample() {
        if (!isCharging) return
        
        try {
            val livePower = repository.getLivePowerData()
            if (!livePower.isPlugged) {
                onPowerDisconnected()
                return
            }
            
            val now = System.currentTimeMillis()
            val sessionSec = ((now - startTimeMs) / 1000L).coerceAtLeast(0L)
            // A null wattage becomes 0, and negative readings are clamped to 0.
            val powerW = (livePower.watts ?: 0.0).coerceAtLeast(0.0)
            
            // A null temperature keeps the previous value.
            latestTemp = livePower.temperatureCelsius ?: latestTemp
            latestProtocol = livePower.chargingProtocol

            val activeSessionId = currentSessionId
            var sample = ChargingSampleEntity(
                sessionId = if (activeSessionId > 0) activeSessionId else 0L,
                timestampMs = now,
                elapsedSeconds = sessionSec,
                batteryLevel = latestLevel,
                powerWatts = powerW,
                voltageMv = livePower.voltageMv,
                currentMa = livePower.currentMa,
                temperatureCelsius = latestTemp
            )

            // PERSISTENZA IMMEDIATA SUL DATABASE TEMPORALE (Durabilità all'Uccisione App/Android!)
            val id = if (activeSessionId > 0) {
                // A row is written only once the session has an ID. A failed insert yields 0, so
                // the sample stays in the buffer with ID 0 and is picked up at save time.
                try {
                    database.chargingDao().insertSample(sample)
                } catch (e: Exception) {
                    Log.w(TAG, "Errore salvataggio campione incrementale in DB: ${e.message}")
                    0L
                }
            } else 0L

            if (id > 0) {
                sample = sample.copy(id = id)
            }

            synchronized(samplesBuffer) {
                samplesBuffer.add(sample)
            }
            // Updated only after a successful sample, so the throttle in handleBatteryChanged
            // measures from the last recorded sample.
            lastSampleTimestampMs = now
            promoteToChargingForeground(latestLevel, powerW)
            Log.d(TAG, "Campione #$sessionSec s registrato: $powerW W, $latestLevel%, ${latestTemp ?: "--"}°C")

            updateLiveState(
                watts = powerW,
                voltage = livePower.voltageMv,
                currentMa = livePower.currentMa
            )
        } catch (e: Exception) {
            // Cancellation is rethrown so cancelling samplingJob actually stops the loop. Other
            // errors are logged and the loop carries on at the next interval.
            if (e is CancellationException) throw e
            Log.e(TAG, "Errore durante performSample", e)
        }
    }

    /**
     * Computes the maximum, the average of positive samples and the peak temperature from a
     * snapshot of the buffer. It updates the existing row, or inserts one if no ID exists,
     * reconciles the samples and shows a completion notification.
     */
    private suspend fun saveValidChargingSession(database: AppDatabase, sessionId: Long, endLevel: Int, endTimeMs: Long) {
        val finalSamples = synchronized(samplesBuffer) { samplesBuffer.toList() }
        val maxWatts = finalSamples.maxOfOrNull { it.powerWatts } ?: 0.0
        val avgWatts = finalSamples.filter { it.powerWatts > 0.0 }.map { it.powerWatts }.takeIf { it.isNotEmpty() }?.average() ?: 0.0
        val maxTempC = finalSamples.mapNotNull { it.temperatureCelsius }.maxOrNull()

        val finalProtocol = latestProtocol.takeIf { it.isNotBlank() } ?: "Fast Charging"

        var endSession = ChargingSessionEntity(
            id = if (sessionId > 0) sessionId else 0L,
            startTimeMs = startTimeMs,
            endTimeMs = endTimeMs,
            startLevel = startLevel,
            endLevel = endLevel,
            maxWatts = round(maxWatts * 10.0) / 10.0,
            avgWatts = round(avgWatts * 10.0) / 10.0,
            peakTempCelsius = maxTempC,
            chargingProtocol = finalProtocol
        )

        var finalId = sessionId
        if (sessionId > 0) {
            database.chargingDao().updateSession(endSession)
        } else {
            finalId = database.chargingDao().insertSession(endSession)
        }

        val existingDbSamples = database.chargingDao().getSamplesForSessionSync(finalId)
        // If the database holds fewer rows than the buffer, all rows are deleted and the buffer is
        // reinserted with fresh IDs. For example, with 10 stored and 12 buffered, all 12 are
        // rewritten. Otherwise only buffered samples still at ID 0 are inserted.
        if (existingDbSamples.size < finalSamples.size && finalSamples.isNotEmpty()) {
            // Pulisce gli orfani e sincronizza interamente i campioni in RAM per evitare duplicati di Primary Key
            database.chargingDao().deleteSamplesForSession(finalId)
            val pureSamples = finalSamples.map { it.copy(id = 0L, sessionId = finalId) }
            database.chargingDao().insertSamples(pureSamples)
        } else {
            // Inserisce solo i campioni rimasti non ancora salvati provvisoriamente
            val samplesToInsert = finalSamples.filter { it.id == 0L }.map { it.copy(sessionId = finalId) }
            if (samplesToInsert.isNotEmpty()) {
                database.chargingDao().insertSamples(samplesToInsert)
            }
        }

        Log.d(TAG, "Sessione di ricarica finalizzata con successo! ID $finalId (${finalSamples.size} campioni)")

        // Duration is given in whole minutes with a minimum of 1, so a 90-second session reports
        // 1.
        val durationMin = ((endTimeMs - startTimeMs) / 60_000L).coerceAtLeast(1L)
        NotificationHelper.showChargingCompletedNotification(
            context = applicationContext,
            startLevel = startLevel,
            endLevel = endLevel,
            durationMinutes = durationMin,
            maxWatts = round(maxWatts * 10.0) / 10.0,
            avgWatts = round(avgWatts * 10.0) / 10.0
        )
    }

    /**
     * Deletes the row when one was created; delete errors are only logged. The end sequence then
     * continues to termination either way.
     */
    private suspend fun discardInvalidSession(database: AppDatabase, sessionId: Long, deltaPct: Int) {
        Log.d(TAG, "Incremento percentuale (+${deltaPct}%) inferiore alla soglia minima del 2%. Sessione scartata.")
        if (sessionId > 0L) {
            try {
                database.chargingDao().deletePermanently(sessionId)
            } catch (e: Exception) {
                Log.w(TAG, "Errore eliminazione sessione parziale non valida: ${e.message}")
            }
        }
    }

    private suspend fun triggerFullChargeSnapshotIfNeeded(endLevel: Int) {
        if (endLevel >= 100) {
            FullChargeSnapshotHandler.recordFullChargeSnapshot(applicationContext)
        }
    }

    /**
     * Uses the same percentage formula as handleBatteryChanged and returns fallbackLevel when the
     * sticky intent lacks level or scale.
     */
    private fun readCurrentBatteryLevel(fallbackLevel: Int): Int {
        val intent = registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val level = intent?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
        val scale = intent?.getIntExtra(BatteryManager.EXTRA_SCALE, 100) ?: 100
        return if (level >= 0 && scale > 0) (level * 100 / scale) else fallbackLevel
    }

    /**
     * Runs last in the end-of-session coroutine, after the database work, so stopSelf and the
     * scope cancellation in onDestroy cannot cut that work short.
     */
    private fun finalizeServiceTermination() {
        clearChargingNotifications()
        ChargingTrackerManager.resetLiveState()
        try {
            ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
        } catch (e: Exception) {
            // Safe ignore
        }
        stopSelf()
    }

    /**
     * Cleans up unconditionally: notifications, live state, the receiver (whose unregister error
     * is ignored if registration failed) and the wake lock. Cancelling serviceScope stops any
     * sampling or save coroutine still running.
     */
    override fun onDestroy() {
        super.onDestroy()
        clearChargingNotifications()
        ChargingTrackerManager.resetLiveState()
        try {
            unregisterReceiver(batteryReceiver)
        } catch (e: Exception) {
            // Ignorato
        }
        releaseServiceWakeLock()
        serviceScope.cancel()
    }
}
