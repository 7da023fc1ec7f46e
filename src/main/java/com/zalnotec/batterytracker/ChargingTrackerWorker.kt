/*
 * Runs as a background coroutine job while the device charges, building a charging session in
 * memory and saving it when the cable is removed or the work stops. doWork checks the feature gate
 * and the tracker preference, takes a partial wake lock, and reads the start level and temperature
 * from the sticky battery broadcast. It may then promote itself to the foreground, records an
 * initial sample, registers a receiver and starts the sampling loop. Two sources feed the shared
 * samples buffer: the timed loop, and the battery-changed receiver, which launches an extra sample
 * on workerScope when the level changes. Either can set isPowerDisconnected to end the loop, and
 * the finally block always unregisters the receiver, releases the lock, saves or discards the
 * session, and reschedules the work.
 */
package com.zalnotec.batterytracker

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.os.BatteryManager
import android.os.PowerManager
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import java.util.Collections
import kotlin.math.round
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChargingTrackerWorker(
    private val context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    companion object {
        private const val TAG = "ChargingTrackerWorker"
        /**
         * Pause between loop ticks; a one-hour session yields about 240 timed samples, plus the
         * initial sample and any level-change samples.
         */
        private const val SAMPLE_INTERVAL_MS = 15000L
        /**
         * Only level-change samples in handleBatteryChanged respect this spacing; the timed loop
         * ignores it.
         */
        private const val MIN_SAMPLE_GAP_MS = 3000L
        private const val WAKELOCK_TIMEOUT_MS = 6L * 60 * 60 * 1000 // 6 ore di sicurezza per il CPU WakeLock
    }

    /**
     * Volatile because the receiver, launched sample coroutines and the loop on
     * Dispatchers.Default all read or write it from different threads.
     */
    @Volatile
    private var isPowerDisconnected = false
    /**
     * Set once in doWork and released only in finalizeSessionAndCleanup; it stays null when
     * PowerManager is unavailable.
     */
    private var wakeLock: PowerManager.WakeLock? = null

    private val repository by lazy { BatteryRepository(context) }

    private var startTimeMs: Long = 0L
    /**
     * Stays -1 until initializeBatteryState runs, which is why getForegroundInfo clamps it to 0.
     */
    private var startLevel: Int = -1
    private var latestLevel: Int = -1
    private var latestTemp: Double? = null
    private var latestProtocol: String = ""
    /**
     * Wrapped in a synchronized list because the loop, receiver-launched samples and
     * updateLiveState use it concurrently; readers copy it inside synchronized(samplesBuffer)
     * because iteration is not covered by the wrapper's own locking.
     */
    private val samplesBuffer =
        Collections.synchronizedList(mutableListOf<ChargingSampleEntity>())
    /**
     * Only performPeriodicSample updates this; handleBatteryChanged measures MIN_SAMPLE_GAP_MS
     * against it.
     */
    private var lastSampleTimestampMs: Long = 0L
    /**
     * Hosts the level-change samples launched from the receiver; SupervisorJob keeps one failed
     * launch from cancelling the others, and cleanup cancels the scope.
     */
    private val workerScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * Acquisisce un CPU WakeLock parziale con timeout di sicurezza per assicurare
     * che l'app non venga congelata dal sistema operativo sotto blocco schermo durante la ricarica.
     */
    private fun acquireChargingWakeLock(): PowerManager.WakeLock? {
        // Without a PowerManager the worker still runs, just without a wake lock.
        val pm = context.getSystemService(Context.POWER_SERVICE) as? PowerManager ?: return null
        return pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "BatteryTracker:ChargingWorkerWakeLock").apply {
            // Without reference counting, the single release in cleanup frees the lock however
            // many times it was acquired.
            setReferenceCounted(false)
            try {
                // The timeout makes the lock lapse on its own even if cleanup never runs.
                acquire(WAKELOCK_TIMEOUT_MS)
            } catch (e: Exception) {
                Log.w(TAG, "Impossibile acquisire WakeLock", e)
            }
        }
    }

    /**
     * Configura l'esecuzione del worker in Foreground (se le notifiche sono attive i chiama setForeground)
     * oppure in modalità silenziosa (in cui si rimuovono tutte le notifiche di Live Update).
     */
    private suspend fun configureForegroundOrSilent(prefs: BatteryPreferences) {
        if (prefs.isChargingLiveNotifEnabled) {
            try {
                // Failures are logged and swallowed, so sampling continues as ordinary background
                // work.
                setForeground(getForegroundInfo())
            } catch (e: Exception) {
                Log.e(TAG, "Errore durante setForeground() nel worker", e)
            }
        } else {
            // Se le notifiche live sono disattivate, rimuoviamo tutte le notifiche attive e non avviamo un servizio Foreground
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            // Cancelling 2001 removes any notification from createForegroundInfo or
            // performPeriodicSample, which both use that ID.
            nm?.cancel(NotificationHelper.ID_CHARGING_LIVE)
            nm?.cancel(2003)
            nm?.cancel(2000)
        }
    }

    /**
     * Restituisce le informazioni per il Foreground Service (livello batteria, temperatura in Live Update).
     */
    private fun createForegroundInfo(
        watts: Double,
        batteryLevel: Int,
        tempCelsius: Double?,
        protocol: String?
    ): ForegroundInfo {
        val notification = NotificationHelper.buildChargingLiveNotification(
            context, watts, batteryLevel, tempCelsius, protocol
        )
        // Uses the same ID as the notify call in performPeriodicSample, so each tick replaces the
        // foreground notification instead of adding a second one.
        return ForegroundInfo(
            NotificationHelper.ID_CHARGING_LIVE,
            notification,
            ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
        )
    }

    /**
     * Finalizza e processa i dati della sessione di ricarica.
     * Se il guadagno percentuale è >= 2%, salva la sessione a database e lancia la notifica di completamento.
     */
    private suspend fun finalizeSession() {
        val endTimeMs = System.currentTimeMillis()
        // Gain is in percentage points: starting at 40 and ending at 43 gives 3, which is saved,
        // while ending at 41 gives 1, which is discarded.
        val gainPct = latestLevel - startLevel
        Log.d(TAG, "Controllo sessione: Inizio: ${startLevel}%, Fine: ${latestLevel}%, Delta: +${gainPct}%")

        val db = AppDatabase.getDatabase(context)
        if (gainPct >= 2 && samplesBuffer.isNotEmpty()) {
            // Copied under the list's lock so a late sample cannot change the list while it is
            // being iterated.
            val samplesSnapshot = synchronized(samplesBuffer) { samplesBuffer.toList() }
            val peakWatts = samplesSnapshot.maxOfOrNull { it.powerWatts } ?: 0.0
            // Zero-watt samples, including the initial one, are left out of the average: samples
            // of 0, 10 and 20 W average to 15 rather than 10.
            val positiveWattsList = samplesSnapshot.filter { it.powerWatts > 0.0 }.map { it.powerWatts }
            val avgWatts = if (positiveWattsList.isNotEmpty()) positiveWattsList.average() else 0.0
            val peakTemp = samplesSnapshot.mapNotNull { it.temperatureCelsius }.maxOrNull()
            val protocol = if (latestProtocol.isBlank()) "Fast Charging" else latestProtocol

            val session = ChargingSessionEntity(
                startTimeMs = startTimeMs,
                endTimeMs = endTimeMs,
                startLevel = startLevel,
                endLevel = latestLevel,
                maxWatts = round(peakWatts * 10.0) / 10.0,
                avgWatts = round(avgWatts * 10.0) / 10.0,
                peakTempCelsius = peakTemp,
                chargingProtocol = protocol
            )
            // The session row is inserted first because its returned ID must be copied into every
            // sample before the samples are inserted.
            val sessionId = db.chargingDao().insertSession(session)
            val samplesWithSessionId = samplesSnapshot.map { it.copy(sessionId = sessionId) }
            db.chargingDao().insertSamples(samplesWithSessionId)
            Log.d(TAG, "Sessione di ricarica ID $sessionId salvata con ${samplesWithSessionId.size} campioni!")

            // Counts whole minutes with a floor of 1: 50 seconds reports 1 minute, and 125 seconds
            // reports 2.
            val durationMins = maxOf(1L, (endTimeMs - startTimeMs) / 60000L)
            NotificationHelper.showChargingCompletedNotification(
                context, startLevel, latestLevel, durationMins,
                round(peakWatts * 10.0) / 10.0, round(avgWatts * 10.0) / 10.0
            )
        } else {
            Log.d(TAG, "Incremento percentuale (+${gainPct}%) inferiore alla soglia minima del 2%. Sessione scartata.")
        }

        // Runs whether the session was saved or discarded.
        if (latestLevel >= 100) {
            FullChargeSnapshotHandler.recordFullChargeSnapshot(context)
        }

        // Reset ufficiale delle notifiche
        try {
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            nm?.cancel(NotificationHelper.ID_CHARGING_LIVE)
            nm?.cancel(2003)
        } catch (e: Exception) {}

        // Ripristina lo stato ozioso del tracker in memoria per la UI
        ChargingTrackerManager.resetLiveState()
    }

    /**
     * Esegue la finalizzazione della sessione, il rilascio di risorse (WakeLock) e la cancellazione del workerScope
     * all'interno di un blocco NonCancellable. Viene invocato esclusivamente all'interno del blocco finally,
     * evitando duplicati tra il loop di campionamento e il post-loop.
     */
    private suspend fun finalizeSessionAndCleanup(internalReceiver: BroadcastReceiver, prefs: BatteryPreferences) {
        // NonCancellable lets the suspend calls inside complete even when the worker is stopped
        // and its coroutine is already cancelled.
        withContext(NonCancellable) {
            // Unregister dinamico del BroadcastReceiver
            try {
                // Unregistering first stops later broadcasts from changing the level or launching
                // samples during finalization.
                context.unregisterReceiver(internalReceiver)
            } catch (e: Exception) {}

            // Rilascio del WakeLock
            try {
                wakeLock?.let { if (it.isHeld) it.release() }
            } catch (e: Exception) {}

            // Cancelling before finalization stops level-change samples of this run, so none can
            // re-post the live notification or live state after the reset.
            workerScope.cancel()
            finalizeSession()

            if (prefs.isChargingTrackerEnabled) {
                // When tracking is disabled, no further run is queued and the worker ends without
                // a successor.
                ChargingWorkScheduler.schedule(context)
            }
        }
    }

    /**
     * Inizializza lo stato della batteria (livello, temperatura, voltaggio) a partire dall'Intent sticky
     * e restituisce il voltaggio normalizzato.
     */
    private fun initializeBatteryState(): Int? {
        // registerReceiver with a null receiver registers nothing and returns the last sticky
        // ACTION_BATTERY_CHANGED intent.
        val batteryStatusIntent: Intent? =
            IntentFilter(Intent.ACTION_BATTERY_CHANGED).let { context.registerReceiver(null, it) }
        val level = batteryStatusIntent?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
        val scale = batteryStatusIntent?.getIntExtra(BatteryManager.EXTRA_SCALE, 100) ?: 100
        // Converts the level to a percentage, so 150 on a scale of 200 gives 75; a missing or
        // invalid level gives 0, not -1.
        startLevel = if (level >= 0 && scale > 0) (level * 100) / scale else 0
        latestLevel = startLevel

        val rawTemp = batteryStatusIntent?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -999) ?: -999
        // The extra is in tenths of a degree, so 312 becomes 31.2; the -999 default means the
        // value is absent and yields null.
        latestTemp = if (rawTemp != -999) rawTemp / 10.0 else null

        // A missing extra or intent falls back to 4000 before normalization.
        val voltageMv = batteryStatusIntent?.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 4000) ?: 4000
        return BatteryTelemetryParser.normalizeVoltage(voltageMv)
    }

    /**
     * Registra il primo campione di ricarica nel buffer in memoria e aggiorna lo stato live.
     */
    private fun recordInitialSample(normalizedVoltage: Int?) {
        // sessionId stays 0 until finalizeSession copies the inserted session's ID into every
        // sample.
        val initialSample = ChargingSampleEntity(
            sessionId = 0L,
            timestampMs = startTimeMs,
            elapsedSeconds = 0L,
            batteryLevel = startLevel,
            powerWatts = 0.0,
            voltageMv = normalizedVoltage,
            currentMa = 0,
            temperatureCelsius = latestTemp
        )
        samplesBuffer.add(initialSample)

        updateLiveState(0.0, normalizedVoltage, 0)
    }

    /**
     * Esegue un tick di campionamento registrando i valori di potenza, voltaggio, corrente
     * e temperatura all'interno del buffer in memoria e aggiornando il Notification Live.
     */
    private fun performPeriodicSample() {
        if (isPowerDisconnected) return

        try {
            val liveData = repository.getLivePowerData()
            // An unplugged reading ends the session the same way the disconnect broadcast does.
            if (!liveData.isPlugged) {
                isPowerDisconnected = true
                return
            }

            val currentTimeMs = System.currentTimeMillis()
            val secondsSinceStart = maxOf(0L, (currentTimeMs - startTimeMs) / 1000L)
            // Negative or missing power is clamped to 0.0, so discharge readings cannot lower the
            // peak or the average.
            val currentWatts = maxOf(0.0, liveData.watts ?: 0.0)
            // Keeps the previous temperature when the live reading has none.
            latestTemp = liveData.temperatureCelsius ?: latestTemp
            latestProtocol = liveData.chargingProtocol

            val sample = ChargingSampleEntity(
                sessionId = 0L,
                timestampMs = currentTimeMs,
                elapsedSeconds = secondsSinceStart,
                batteryLevel = latestLevel,
                powerWatts = currentWatts,
                voltageMv = liveData.voltageMv,
                currentMa = liveData.currentMa,
                temperatureCelsius = latestTemp
            )
            samplesBuffer.add(sample)
            lastSampleTimestampMs = currentTimeMs

            // A fresh BatteryPreferences is built on each tick instead of reusing the instance
            // from doWork.
            val currentPrefs = BatteryPreferences(context)
            if (currentPrefs.isChargingLiveNotifEnabled) {
                val notification = NotificationHelper.buildChargingLiveNotification(
                    context, currentWatts, latestLevel, latestTemp, latestProtocol
                )
                val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
                nm?.notify(NotificationHelper.ID_CHARGING_LIVE, notification)
            }

            updateLiveState(currentWatts, liveData.voltageMv, liveData.currentMa)
        } catch (e: Exception) {
            // Cancellation is rethrown so a cancelled launch on workerScope actually ends; any
            // other error skips only this tick.
            if (e is kotlinx.coroutines.CancellationException) throw e
            Log.e(TAG, "Errore durante il campionamento di ricarica", e)
        }
    }

    /**
     * Loop di campionamento ogni 15 secondi, finché il worker è attivo e il cavo è collegato.
     */
    private suspend fun runSamplingLoop() {
        while (!isStopped && !isPowerDisconnected) {
            // The delay comes before sampling, so the first timed sample arrives 15 s after the
            // initial one; the recheck after the delay skips a tick if a disconnect or stop
            // happened while waiting.
            delay(SAMPLE_INTERVAL_MS)
            if (isStopped || isPowerDisconnected) break
            performPeriodicSample()
        }
    }

    override suspend fun doWork(): Result = withContext(Dispatchers.Default) {
        val prefs = BatteryPreferences(context)
        // A locked feature or disabled tracker returns success without sampling or rescheduling.
        if (!FeatureAccessPolicy(prefs).isFeatureUnlocked(AppFeature.CHARGING_MONITOR_1HZ) || !prefs.isChargingTrackerEnabled) {
            return@withContext Result.success()
        }

        // Inizializza timestamp, buffers e stato iniziale
        startTimeMs = System.currentTimeMillis()
        lastSampleTimestampMs = startTimeMs
        // Cleared before anything is recorded, so the session begins with only the initial sample.
        samplesBuffer.clear()
        isPowerDisconnected = false

        // Acquisizione del WakeLock e stato iniziale della batteria
        wakeLock = acquireChargingWakeLock()
        val initialVoltageMv = initializeBatteryState()

        // Configurazione notifiche in Foreground o silenzioso
        configureForegroundOrSilent(prefs)

        recordInitialSample(initialVoltageMv)

        // Registrazione del Receiver dinamico
        val internalReceiver = registerInternalReceiver()

        // The finally block runs on both normal loop exit and cancellation, so cleanup and
        // finalization happen once on either path.
        try {
            runSamplingLoop()
        } finally {
            finalizeSessionAndCleanup(internalReceiver, prefs)
        }

        Result.success()
    }

    override suspend fun getForegroundInfo(): ForegroundInfo {
        val clampLevel = startLevel.coerceAtLeast(0)
        val protocol = if (latestProtocol.isBlank()) null else latestProtocol
        return createForegroundInfo(0.0, clampLevel, latestTemp, protocol)
    }

    /**
     * Registra dinamicamente il receiver per monitorare gli stati di batteria in arrivo
     * (livello percentuale, temperatura) e lo scollegamento del cavo.
     */
    private fun registerInternalReceiver(): BroadcastReceiver {
        val internalReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                val action = intent?.action ?: return
                if (intent == null) return
                when (action) {
                    // This only sets the flag; the loop notices it after its current delay, up to
                    // 15 s later.
                    Intent.ACTION_POWER_DISCONNECTED -> isPowerDisconnected = true
                    Intent.ACTION_BATTERY_CHANGED -> handleBatteryChanged(intent)
                }
            }
        }
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_POWER_DISCONNECTED)
            addAction(Intent.ACTION_BATTERY_CHANGED)
        }
        try {
            // If registration fails, the failure is logged and disconnection is detected only
            // through the isPlugged check in performPeriodicSample.
            ContextCompat.registerReceiver(context, internalReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        } catch (e: Exception) {
            Log.w(TAG, "Errore registrazione internalReceiver", e)
        }
        return internalReceiver
    }

    /**
     * Gestisce le modifiche alla batteria (livello variato), salvando campioni con un
     * gap minimo di sicurezza (3s) per evitare campioni duplicati a breve distanza.
     */
    internal fun handleBatteryChanged(intent: Intent) {
        val newLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
        // An invalid level keeps latestLevel, so it cannot trigger a level-change sample.
        val currentPct = if (newLevel >= 0 && scale > 0) (newLevel * 100) / scale else latestLevel

        val rawTemp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -999)
        if (rawTemp != -999) {
            latestTemp = rawTemp / 10.0
        }

        val plugStatus = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)
        // With an empty buffer, an unplugged broadcast is ignored.
        if (plugStatus <= 0 && samplesBuffer.isNotEmpty()) {
            isPowerDisconnected = true
            return
        }

        val currentTimeMs = System.currentTimeMillis()
        val shouldTakeUrgentSample =
            currentPct != latestLevel && (currentTimeMs - lastSampleTimestampMs >= MIN_SAMPLE_GAP_MS)
        latestLevel = currentPct

        if (shouldTakeUrgentSample) {
            // The sample runs on Dispatchers.Default through workerScope rather than inside
            // onReceive.
            workerScope.launch {
                performPeriodicSample()
            }
        }
    }

    /**
     * Aggiorna lo stato live globale condiviso con la UI in primo piano e le schede dinamiche.
     */
    private fun updateLiveState(watts: Double, voltage: Int?, current: Int?) {
        val currentElapsed = ((System.currentTimeMillis() - startTimeMs) / 1000L).coerceAtLeast(0L)
        // The whole buffer is copied on every update, so the UI gets an independent list whose
        // size grows with the session.
        val samplesSnapshot = synchronized(samplesBuffer) { samplesBuffer.toList() }
        ChargingTrackerManager.updateLiveState(
            LiveChargingState(
                isTracking = true,
                startLevel = startLevel,
                currentLevel = latestLevel,
                currentWatts = watts,
                currentTempCelsius = latestTemp,
                currentVoltageMv = voltage,
                currentCurrentMa = current,
                protocol = latestProtocol,
                durationSeconds = currentElapsed,
                samples = samplesSnapshot
            )
        )
    }
}
