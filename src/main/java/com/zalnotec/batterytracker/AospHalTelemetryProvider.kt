/*
 * Builds a battery snapshot from standard Android sources: BatteryManager properties, the sticky
 * ACTION_BATTERY_CHANGED broadcast, user preferences, device presets and the power profile.
 * captureSnapshot reads each value on its own, turning absent, non-positive or failing readings
 * into null. It then derives temperature-compensated capacity, charge phase, power and a design
 * capacity. State of health comes from the HAL property when present, otherwise from the charge
 * counter scaled against the best rated capacity. Usage age is resolved separately by trying
 * several system timestamps in order until one yields a value.
 */
package com.zalnotec.batterytracker

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import android.provider.Settings
import kotlin.math.round

/**
 * Keeps no state between calls besides the injected context and preferences, so each
 * captureSnapshot re-reads every source from scratch.
 */
class AospHalTelemetryProvider(
    private val context: Context,
    private val preferences: BatteryPreferences
) : BatteryTelemetryProvider {

    override val name: String = "AospHal"
    override val priority: Int = 0

    /**
     * Always returns true, so this provider never excludes itself on any device.
     */
    override fun isApplicable(): Boolean {
        return true
    }

    /**
     * prevLevel is the caller's battery percentage. It drives the phase label, the saturation flag
     * and health extrapolation, and is copied into the snapshot unchanged, so a null disables
     * every level-dependent path.
     */
    override suspend fun captureSnapshot(prevLevel: Int?): BatterySnapshot {
        val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager

        // 1. Fetch Cycle Count via BatteryManager, fallback to ACTION_BATTERY_CHANGED sticky extra
        val cycleCount = readBatteryManagerCycles(batteryManager)

        // 2. Fetch state of health, null when out of range or unavailable
        val healthProp = try {
            val propVal = batteryManager.getIntProperty(BATTERY_PROPERTY_STATE_OF_HEALTH_HAL)
            // Readings outside 30 to 100 are treated as unavailable rather than clamped, which
            // lets the extrapolation below take over.
            if (propVal in 30..100) propVal else null
        } catch (e: Exception) {
            null
        }

        // 3. Fetch BATTERY_PROPERTY_CHARGE_COUNTER (µAh) and normalize to mAh
        val capacityMax = try {
            val propVal = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER)
            if (propVal > 0) BatteryTelemetryParser.normalizeChargeCounter(propVal.toLong()) else null
        } catch (e: Exception) {
            null
        }

        // 4. Get temperature via ACTION_BATTERY_CHANGED sticky extra
        val batteryIntent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val tempRaw = batteryIntent?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -999) ?: -999
        // The extra is in tenths of a degree Celsius, so 312 becomes 31.2; the -999 default marks
        // a missing broadcast or extra.
        val tempC = if (tempRaw != -999) tempRaw / 10.0 else null

        // 5. Calculate temperature-compensated capacity
        val grossCapacityMah = if (capacityMax != null && tempC != null) {
            // Divides by a linear temperature factor and rounds to one decimal. At 35.0 °C the
            // factor is 10 × 0.006 + 1 = 1.06, so 4240 becomes 4000.0; below 25 °C the factor
            // drops under 1 and the result grows.
            round(capacityMax / ((tempC - 25.0) * 0.006 + 1.0) * 10.0) / 10.0
        } else {
            null
        }

        // 6. Determine Charging Status using sticky battery intent status extra
        val statusExtra = batteryIntent?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1
        val pluggedExtra = batteryIntent?.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) ?: 0
        // Plugged in or full counts as charging even when the status says otherwise. This flag
        // sets current normalization and the protocol, while only the full status feeds health
        // extrapolation.
        val charging = statusExtra == BatteryManager.BATTERY_STATUS_CHARGING || pluggedExtra > 0 || statusExtra == BatteryManager.BATTERY_STATUS_FULL
        val atMaxCharge = statusExtra == BatteryManager.BATTERY_STATUS_FULL
        val saturating = prevLevel != null && prevLevel == 100 && atMaxCharge
        
        // Branch order matters: a previous level of 100 wins over the live status. A battery that
        // was at 100 and is now discharging therefore reads CV_TAPERING unless the status reports
        // full.
        val phaseLabel = when {
            prevLevel != null && prevLevel == 100 && atMaxCharge -> "SATURATED"
            prevLevel != null && prevLevel == 100 -> "CV_TAPERING"
            statusExtra == BatteryManager.BATTERY_STATUS_CHARGING -> "CHARGING"
            statusExtra == BatteryManager.BATTERY_STATUS_DISCHARGING -> "DISCHARGING"
            else -> "STANDBY"
        }

        // 7. Extract live instantaneous Voltage and Amperage
        val voltageMv = if (batteryIntent != null) {
            val volt = batteryIntent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1)
            if (volt > 0) volt else null
        } else null
        val normalizedVoltageMv = if (voltageMv != null) BatteryTelemetryParser.normalizeVoltage(voltageMv) else null

        val currentNow = try {
            val c = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW)
            // A zero current counts as unavailable, the same as an exception from the property
            // read.
            if (c != 0) c else null
        } catch (e: Exception) {
            null
        }
        val amperageMa = BatteryTelemetryParser.normalizeCurrent(currentNow, charging)
        val chargingPowerWatts = BatteryTelemetryParser.calculateChargingPowerWatts(normalizedVoltageMv, amperageMa)
        val chargingProtocol = BatteryTelemetryParser.determineChargingProtocol(charging, amperageMa, null, null, null)

        // 8. Calculate actual design capacity using user settings/presets, PowerProfile, and heuristic fallbacks
        val customRaw = preferences.customRatedCapacity
        val preset = DevicePresets.detectDevicePreset()
        val ppCap = AndroidPowerProfileHelper.getPowerProfileCapacity(context)

        // A user-set capacity overrides everything. Otherwise the preset rated value is used, or
        // the power profile value times 0.972 rounded to one decimal, so 5000 becomes 4860.0. With
        // none of these the value is null.
        val actualDesignCapacity = if (customRaw != null) {
            customRaw
        } else {
            (preset?.ratedMah ?: ppCap?.let { round(it * 0.972 * 10.0) / 10.0 })
        }

        // Uses the same precedence but prefers the preset typical value and the unscaled power
        // profile value. It falls back to actualDesignCapacity only when both are missing.
        val bestRated = customRaw ?: (preset?.typicalMah?.toDouble() ?: ppCap ?: actualDesignCapacity)

        // Receives the raw charge-counter capacity, not the temperature-compensated one, and the
        // full-status flag rather than the broader charging flag.
        val (extrapolatedHealth, healthExtrapolated) = calculateExtrapolatedHealth(healthProp, capacityMax, bestRated, prevLevel, charging = atMaxCharge)
        
        // If health could not be extrapolated, report the rated design capacity instead of the typical estimate.
        val displayRated = if (healthExtrapolated) bestRated else actualDesignCapacity

        DiagnosticLogger.log(
            "BATTERY_MANAGER", "AOSP_BATTERY_MANAGER",
            "Cycles=$cycleCount, Health=$extrapolatedHealth%, Cap=${capacityMax}mAh, Design=${displayRated}mAh, Watts=${chargingPowerWatts}W",
            true
        )

        return BatterySnapshot(
            cycles = cycleCount,
            stateOfHealth = extrapolatedHealth,
            fcc = capacityMax,
            designCapacity = displayRated,
            totalCapacityPct = prevLevel,
            source = "BatteryManager",
            isSimulation = false,
            isHealthCalculated = healthExtrapolated,
            chargingPowerWatts = chargingPowerWatts,
            chargingProtocol = chargingProtocol,
            temperatureCelsius = tempC,
            saturationStatus = phaseLabel,
            daysSinceFirstUsage = resolveBatteryManagerUsageDays(),
            isBatterySaturated = saturating,
            tempCompensatedCapacity = grossCapacityMah,
            valuesAvailable = true,
            dataAvailabilityReason = "OK"
        )
    }

    /**
     * Returns the health percentage and whether it was estimated. A HAL reading passes through
     * unflagged, and every branch that cannot estimate yields null with false.
     */
    private fun calculateExtrapolatedHealth(
        healthProp: Int?,
        grossCapacityMah: Double?,
        bestRated: Double?,
        prevLevel: Int?,
        charging: Boolean
    ): Pair<Int?, Boolean> {
        return when {
            healthProp != null -> healthProp to false
            // Estimation needs more than 1000 mAh measured and a positive rated capacity. At level
            // 100 or full, 4500 against 5000 gives 90.
            grossCapacityMah != null && grossCapacityMah > 1000.0 && bestRated != null && bestRated > 0 -> {
                if ((prevLevel != null && prevLevel == 100) || charging) {
                    (grossCapacityMah * 100.0 / bestRated).toInt().coerceIn(1, 100) to true
                } else if (prevLevel != null && prevLevel in 15..99) {
                    // Scale the partial charge up to an estimated full capacity
                    val fullCapacityEst = grossCapacityMah / (prevLevel / 100.0)
                    // Partial-level estimates are kept only between 50% and 115% of the rating. At
                    // level 50, 2300 mAh scales to 4600, which is inside 2500 to 5750 for a 5000
                    // rating, giving 92. Anything above 100 is clamped.
                    if (fullCapacityEst <= bestRated * 1.15 && fullCapacityEst >= bestRated * 0.5) {
                        (fullCapacityEst * 100.0 / bestRated).toInt().coerceIn(1, 100) to true
                    } else {
                        null to false
                    }
                } else {
                    null to false
                }
            }
            else -> null to false
        }
    }

    /**
     * Tries the HAL property first, before Android 14 only: from then on ID 7 is the battery's
     * manufacturing date. A non-positive value, a later Android or an exception makes the try
     * expression null, and the elvis then falls through to the broadcast extra.
     */
    private fun readBatteryManagerCycles(batteryManager: BatteryManager): Int? {
        return try {
            val v = batteryManager.getIntProperty(BATTERY_PROPERTY_CYCLE_COUNT_HAL)
            if (v > 0 && Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) v else null
        } catch (e: Exception) {
            null
        } ?: run {
            // Fallback to the ACTION_BATTERY_CHANGED sticky cycle count extra
            val batteryIntent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            val stickyCycles = batteryIntent?.getIntExtra(BatteryManager.EXTRA_CYCLE_COUNT, -1) ?: -1
            if (stickyCycles > 0) stickyCycles else null
        }
    }

    /**
     * Reads a system property through reflection; blank values and any reflection failure both
     * come back as null.
     */
    @SuppressLint("PrivateApi")
    private fun readSystemProperty(key: String): String? {
        return try {
            val systemProperties = Class.forName("android.os.SystemProperties")
            val getMethod = systemProperties.getMethod("get", String::class.java)
            val value = getMethod.invoke(null, key) as? String
            if (value.isNullOrBlank()) null else value
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Returns the first usable age from four sources in fixed order, stopping at the first
     * non-null estimatedAgeDays. An exception outside the inner catches abandons the chain and
     * returns null.
     */
    private fun resolveBatteryManagerUsageDays(): Int? {
        try {
            val firstBoot = readSystemProperty("ro.runtime.firstboot")?.trim()?.toLongOrNull()
            BatteryTelemetryParser.deriveUsageFromTimestamp(firstBoot).estimatedAgeDays?.let { return it }

            val oucMs = try {
                Settings.Global.getString(context.contentResolver, "ouc_first_check_server_time")?.trim()?.toLongOrNull()
            } catch (_: Exception) {
                null
            }
            if (oucMs != null && oucMs > 0L) {
                // This setting is multiplied by 1000 before use, unlike the other timestamps,
                // which are passed as stored.
                BatteryTelemetryParser.deriveUsageFromTimestamp(oucMs * 1000L).estimatedAgeDays?.let { return it }
            }

            val cloudRestoreMs = try {
                Settings.Global.getString(context.contentResolver, "cloud_restore_trigger_time_ms")?.trim()?.toLongOrNull()
            } catch (_: Exception) {
                null
            }
            if (cloudRestoreMs != null && cloudRestoreMs > 0L) {
                BatteryTelemetryParser.deriveUsageFromTimestamp(cloudRestoreMs).estimatedAgeDays?.let { return it }
            }

            val androidPackageInfo = context.packageManager.getPackageInfo("android", 0)
            // The last fallback returns usageDays rather than estimatedAgeDays, even when it is
            // null.
            return BatteryTelemetryParser.deriveUsageFromTimestamp(androidPackageInfo.firstInstallTime).usageDays
        } catch (_: Exception) {}
        return null
    }

    companion object {
        private const val TAG = "AospHalTelemetryProvider"
        /**
         * Property IDs passed directly to getIntProperty for state of health and cycle count.
         */
        const val BATTERY_PROPERTY_STATE_OF_HEALTH_HAL = 10
        const val BATTERY_PROPERTY_CYCLE_COUNT_HAL = 7
    }
}
