/*
 * Reads battery state and assembles it into snapshots and live power readings. Snapshots come from
 * telemetry providers that are tried from highest to lowest priority, falling back to the AOSP HAL
 * provider. Live readings combine the sticky battery-changed broadcast with a BatteryManager
 * current reading. One DynamicEsrTracker is shared between the privileged sysfs provider and the
 * live voltage logic, so calibration gathered while capturing snapshots also shapes live voltage.
 */
package com.zalnotec.batterytracker

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BatteryRepository(
    private val context: Context,
    private val shellExecutor: PrivilegedShellExecutor = PrivilegedShellExecutor(),
    private val preferences: BatteryPreferences = BatteryPreferences(context)
) {

    private val tag = "BatteryRepository"

    /**
     * This single tracker is handed to the sysfs provider and is also read by getLivePowerData for
     * the last voltage and the dual-cell flag.
     */
    private val dynamicEsrTracker = DynamicEsrTracker(preferences)

    // Centralized batch sysfs runner for efficient privileged reads.
    private val sysfsBatchRunner = SysfsBatchRunner(shellExecutor)

    // Centralized provider for privileged (SysFS) telemetry.
    private val privilegedSysfsProvider = PrivilegedSysfsTelemetryProvider(
        context, preferences, shellExecutor, sysfsBatchRunner, dynamicEsrTracker
    )

    // Centralized provider for non-privileged (AOSP HAL) telemetry.
    private val aospHalProvider = AospHalTelemetryProvider(context, preferences)

    /** Ordered list of telemetry providers, from highest to lowest priority. */
    private val providers: List<BatteryTelemetryProvider> = listOf(privilegedSysfsProvider, aospHalProvider)
        .sortedByDescending { it.priority }

    /**
     * Any value outside 0..100, or any exception from the service lookup, becomes null, so callers
     * never see a bogus percentage.
     */
    fun getBatteryLevelPercentage(): Int? {
        return try {
            val bm = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
            val level = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
            if (level in 0..100) level else null
        } catch (e: Exception) { null }
    }

    /**
     * Runs on the IO dispatcher because providers may perform blocking shell and sysfs reads. The
     * battery level is read once and passed to every provider that is tried.
     */
    suspend fun getBatterySnapshot(): BatterySnapshot? = withContext(Dispatchers.IO) {
        val batteryLevelPct = getBatteryLevelPercentage()

        // Iterate through providers by priority. Return the first result that is
        // both applicable and contains at least one piece of valid data.
        for (provider in providers) {
            if (provider.isApplicable()) {
                val snapshot = provider.captureSnapshot(batteryLevelPct)
                // A snapshot with neither health nor capacity counts as a failure, so the next
                // provider gets a chance.
                if (snapshot != null && (snapshot.stateOfHealth != null || snapshot.fcc != null)) {
                    return@withContext snapshot
                }
            }
        }

        // Fallback to AOSP HAL if no other provider succeeds.
        aospHalProvider.captureSnapshot(batteryLevelPct)
    }

    // ---------------------------------------------------------------------------
    // Public: Live Telemetry (no battery-stats needed — uses ACTION_BATTERY_CHANGED)
    // ---------------------------------------------------------------------------

    /**
     * Lightweight live reading.
     * Uses [android.content.Intent.ACTION_BATTERY_CHANGED] (sticky broadcast).
     */
    fun getLivePowerData(lastProtocolLabel: String? = null): LivePowerData {
        // Registering a null receiver only returns the current sticky intent. The intent may be
        // null, and every read below falls back to a default.
        val intent    = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val rawStatus = intent?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1
        // A missing extra yields -1 and a null intent yields 0. Neither counts as plugged, because
        // the check is plugged > 0.
        val plugged   = intent?.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) ?: 0
        val isCharging = plugged > 0 ||
            rawStatus == BatteryManager.BATTERY_STATUS_CHARGING ||
            rawStatus == BatteryManager.BATTERY_STATUS_FULL

        // EXTRA_VOLTAGE is in mV. We check our gathered calibration facts via tracker.
        val rawVoltage = intent?.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1)?.takeIf { it > 0 }
        val nominal = dynamicEsrTracker.getLastVoltageMv()
        val normalizedVoltage = rawVoltage?.let { BatteryTelemetryParser.normalizeVoltage(it) }
        // A raw value of 1 to 9 is not trusted ahead of the tracker, so the tracker's last voltage
        // wins. For example, a raw 4 prefers the nominal value, while a raw 4123 prefers the
        // normalized reading.
        var voltageMv = if (rawVoltage != null && rawVoltage !in 1..9) {
            normalizedVoltage ?: nominal ?: 4_000
        } else {
            nominal ?: normalizedVoltage ?: 4_000 // Final fallback ONLY if we have no other data
        }

        // On dual-cell devices, scale a single-cell reading up to pack voltage.
        if (dynamicEsrTracker.isDualCell && voltageMv < 6_000) {
            // For example, 3900 becomes 7800. A reading of 6000 or more is assumed to be pack
            // voltage already and is left unchanged.
            voltageMv *= 2
        }

        val tempTenths = intent?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -999) ?: -999
        // The extra is in tenths of a degree, so 315 gives 31.5. The -999 sentinel means no
        // reading.
        val tempC      = if (tempTenths != -999) tempTenths / 10.0 else null

        // BATTERY_PROPERTY_CURRENT_NOW is in µA
        val bm        = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        val rawCurrUa = try {
            // A zero current is treated as no reading, just like an exception.
            bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW).takeIf { it != 0 }
        } catch (_: Exception) { null }

        val normalizedCurrentMa = BatteryTelemetryParser.normalizeCurrent(rawCurrUa, isCharging)

        val powerW = BatteryTelemetryParser.calculateChargingPowerWatts(voltageMv, normalizedCurrentMa)

        // Reuse the previous protocol label unless it is missing or a non-charging state.
        val protocolLabel = if (isCharging) {
            // protocolLabel holds a label string. When charging and the previous label is blank
            // or one of the listed non-charging labels, the protocol is recomputed from the
            // current. Otherwise the caller's label is kept.
            if (lastProtocolLabel.isNullOrBlank() || lastProtocolLabel in listOf("DISCHARGING", "In Scarica", "STANDBY", "Standby")) {
                BatteryTelemetryParser.determineChargingProtocol(true, normalizedCurrentMa, null, null, null)
            } else {
                lastProtocolLabel
            }
        } else {
            "DISCHARGING"
        }

        // Positional order matters here: power, current, voltage, charging flag, label,
        // temperature.
        return LivePowerData(
            powerW,
            normalizedCurrentMa,
            voltageMv,
            isCharging,
            protocolLabel,
            tempC
        )
    }

    // ---------------------------------------------------------------------------
    // Diagnostics
    // ---------------------------------------------------------------------------

    fun isRootAvailable(): Boolean = shellExecutor.isRootAvailable()

    fun isShizukuAvailable(): Boolean = shellExecutor.isShizukuAvailable()
    fun isShizukuPermissionGranted(): Boolean = shellExecutor.isShizukuPermissionGranted()

    /**
     * Delegates to shared static probe state, so the reset affects every repository instance.
     */
    fun resetProbe() {
        PrivilegedSysfsTelemetryProvider.resetProbe()
    }

    companion object {
        // HAL property id for the battery cycle count
        const val BATTERY_PROPERTY_CYCLE_COUNT_HAL = 7

        // HAL property id for the battery state of health
        const val BATTERY_PROPERTY_STATE_OF_HEALTH_HAL = 10

        // ---------------------------------------------------------------------------
        // Static Batch Rules
        // ---------------------------------------------------------------------------
        val SYSFS_BATCH_RULES: List<SysfsBatchRule> get() = SysfsBatchRules.RULES

        /**
         * Builds a fresh runner and executor only to produce the script text for the given rules.
         */
        fun buildBatchSysfsScript(rules: List<SysfsBatchRule>): String {
            return SysfsBatchRunner(PrivilegedShellExecutor()).buildBatchSysfsScript(rules)
        }

        fun isOplusDevice(): Boolean = PrivilegedSysfsTelemetryProvider.isOplusDevice()

        fun resetEsrCache() {
        }

        fun resetProbe() {
            PrivilegedSysfsTelemetryProvider.resetProbe()
        }
    }
}
