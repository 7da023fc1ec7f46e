/*
 * Builds a privileged battery snapshot by reading a batch of sysfs nodes, a fuel gauge log,
 * dumpsys battery and batterystats output, settings values and device-tree data through a root or
 * privileged shell, then merging these sources in fixed priority orders. captureSnapshot is the
 * single entry point. It fetches the batch once, wraps it in a readSysfs lookup and passes that
 * lookup to the read helpers, whose small private result classes feed one another: health and
 * capacity first, then voltages, then usage dates and charging. dumpsys is read only when sysfs
 * leaves health, capacity or cycles unresolved, and the same DumpsysBatteryInfo is reused by every
 * later step. Side effects include a diagnostic probe run once per process, writes to the ESR
 * tracker and to preferences, and an overheat notification.
 */
package com.zalnotec.batterytracker

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import android.provider.Settings
import android.util.Base64
import android.util.Log

import java.nio.ByteBuffer
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlin.math.abs
import kotlin.math.round

/**
 * Battery telemetry provider that reads OPLUS sysfs nodes, fuel gauge logs, dumpsys output and
 * system settings through a privileged shell (root or Shizuku), and derives health, capacity,
 * charging and safety data from them via [BatteryTelemetryParser].
 */
@Suppress("TooManyFunctions", "LargeClass")
class PrivilegedSysfsTelemetryProvider(
    private val context: Context,
    private val preferences: BatteryPreferences,
    private val shellExecutor: PrivilegedShellExecutor,
    private val sysfsBatchRunner: SysfsBatchRunner,
    private val dynamicEsrTracker: DynamicEsrTracker,
) : BatteryTelemetryProvider {
    override val name: String = "PrivilegedSysfs"
    override val priority: Int = 100

    companion object {
        private const val TAG = "PrivilegedSysfsProvider"

        /**
         * Raw integer property IDs passed to BatteryManager.getIntProperty for cycle count and
         * state of health. Both reads are wrapped in try/catch and filtered, to positive values or
         * to 30..100, so an unsupported property simply yields null.
         */
        const val BATTERY_PROPERTY_CYCLE_COUNT_HAL = 7
        const val BATTERY_PROPERTY_STATE_OF_HEALTH_HAL = 10
        /**
         * Matched case-insensitively in shell output to treat a read as failed. It is used both in
         * the readSysfs lookup and in the probe's success flag.
         */
        private const val PERMISSION_DENIED = "Permission denied"

        /**
         * Process-wide flag shared by every instance. performSysfsExplorationProbe checks and sets
         * it before running its commands, so later snapshots skip the probe until resetProbe
         * clears the flag.
         */
        @Volatile
        private var isProbeCompleted = false

        /**
         * Lets the next snapshot on a matching device run the exploration probe again.
         */
        fun resetProbe() {
            isProbeCompleted = false
        }

        /**
         * Accepts dot-separated segments of letters, digits, underscore and hyphen, with no
         * leading, trailing or doubled dot. For example, "abc_1.v2" passes and "a/b" or "a b"
         * fail. readTermCoefficients relies on this so a battery type cannot add slashes, quotes
         * or spaces to the shell path.
         */
        private val BATT_TYPE_REGEX = Regex("^[a-zA-Z0-9_-]+(?:\\.[a-zA-Z0-9_-]+)*$")
        /**
         * Used with matches(), so the whole string must be four digits, hyphen, two digits,
         * hyphen, two digits. Month and day ranges are not checked here.
         */
        private val ISO_DATE_REGEX = Regex("\\d{4}-\\d{2}-\\d{2}")
        /**
         * Selects batterystats lines that carry a word-bounded "Capacity:" or "Rated:" label, in
         * any letter case.
         */
        private val CAPACITY_OR_RATED_REGEX = Regex("\\b(Capacity|Rated):", RegexOption.IGNORE_CASE)

        /**
         * True when the manufacturer or the brand, lowercased with the root locale, contains any
         * of three vendor substrings. The result gates the probe, the settings health script, the
         * two settings-based date fallbacks and the source label.
         */
        fun isOplusDevice(): Boolean {
            val manu = Build.MANUFACTURER.lowercase(Locale.ROOT)
            val brand = Build.BRAND.lowercase(Locale.ROOT)
            return manu.contains("oppo") ||
                manu.contains("oneplus") ||
                manu.contains("realme") ||
                brand.contains("oppo") ||
                brand.contains("oneplus") ||
                brand.contains("realme")
        }
    }

    /**
     * Returns null in two cases: when no health and no capacity were resolved, or when any step
     * throws. CancellationException is rethrown so coroutine cancellation still propagates.
     * currentLevel is the caller's battery percentage and drives the full-charge checks, coulomb
     * estimates, BMS sync and saturation status.
     */
    override suspend fun captureSnapshot(currentLevel: Int?): BatterySnapshot? = run {
        try {
            // The batch is read once per snapshot, and every sysfs node below is looked up in it
            // rather than read by a new command. dumpsys, settings and device-tree reads still run
            // their own shell commands.
            val batchResults = fetchSysfsBatchResults()
            // Looks up a node in the batch results; unreadable or missing nodes count as absent
            val readSysfs: (String) -> String? = { key ->
                val res = batchResults[key]
                if (res != null && !res.isEmpty &&
                    !res.rawValue.contains(PERMISSION_DENIED, ignoreCase = true) &&
                    !res.rawValue.contains("No such file", ignoreCase = true)
                ) {
                    // A result counts only when it exists, is not empty and contains neither shell
                    // error text. Anything else reads as null to every helper.
                    res.rawValue
                } else {
                    null
                }
            }

            val logHead = readSysfs("log_head")
            val logContent = readSysfs("log_content")
            // The log head and content are merged into one key/value map. That map is reused by
            // the health step, the ESR tracker and resolveLogQmax.
            val allStatus = BatteryTelemetryParser.parseFuelGaugeLog(logHead, logContent)
            // This copy only feeds the snapshot's logQmax field; readOplusHealthAndCapacity
            // extracts its own copy from the same map.
            val logQmax = BatteryTelemetryParser.extractLogQmax(allStatus)
            // Used later as the second source for remaining capacity when the rm node is absent.
            val logRm = BatteryTelemetryParser.extractLogRm(allStatus)

            // Must run first because it may read dumpsys, and its dumpsysInfo is passed to every
            // later helper. When sysfs alone resolves adjusted FCC, SoH and cycles, dumpsysInfo is
            // null and later helpers rely on sysfs and the battery intent only.
            val oplusHealthAndFcc = readOplusHealthAndCapacity(readSysfs, allStatus, currentLevel)
            val oplusVoltages = readOplusVoltages(readSysfs, oplusHealthAndFcc.dumpsysInfo)

            val batteryType = readSysfs("battery_type")
            // Both values stay null unless the device tree holds a coefficient whose key equals
            // the vbat_uv reading.
            val (termCoeffSoh, lastCalibrationCycle) =
                readOplusSiliconCarbonRawSoh(
                    batteryType,
                    oplusVoltages.vbatUv,
                    oplusHealthAndFcc.effectiveHealth,
                    oplusHealthAndFcc.effectiveFcc,
                    oplusHealthAndFcc.fcc,
                )

            val oplusUsageAndAuth = readOplusUsageDatesAndAuth(readSysfs, oplusHealthAndFcc.dumpsysInfo, logRm)
            // Also writes lastVoltageMv and isDualCell on the ESR tracker, so it has to run before
            // resolveDynamicEsr below.
            val oplusCharging = readOplusChargingPower(readSysfs, oplusHealthAndFcc.dumpsysInfo, oplusVoltages)

            // Receives the current after plug-state normalisation plus the first-cell voltage, and
            // returns the ESR value together with a sample count.
            val (dynamicEsr, esrSamples) =
                dynamicEsrTracker.resolveDynamicEsr(
                    readSysfs = readSysfs,
                    allStatus = allStatus,
                    cell0Volt = oplusVoltages.cell0Volt,
                    isDualCell = oplusVoltages.isDual,
                    currentMa = oplusCharging.currentMa,
                    isPlugged = oplusCharging.isPlugged,
                    currentLevel = currentLevel,
                )

            val cellBalance =
                BatteryTelemetryParser.evaluateCellBalance(
                    oplusVoltages.cell0Volt,
                    oplusVoltages.cell1Volt,
                    oplusVoltages.isDual,
                )

            // Writes lastCalibrationCycle to preferences as a side effect, so each call can change
            // the drift seen by the next snapshot.
            val (bmsSyncStatus, designDriftCycles) = resolveBmsSync(oplusHealthAndFcc.cycles, currentLevel)

            // The gauge chip's own SoC, as opposed to currentLevel. It only affects the saturation
            // decision.
            val chipSoc = readSysfs("chip_soc")?.toIntOrNull()
            val (isBatterySaturated, saturationStatus) =
                resolveSaturationStatus(
                    oplusCharging.isPlugged,
                    currentLevel,
                    oplusCharging.rawStatus,
                    chipSoc,
                    oplusCharging.currentMa,
                )

            // Prefers the effective FCC from the health derivation and falls back to the raw FCC.
            // The same value drives temperature compensation, log Qmax normalisation and the
            // emptiness check below.
            val resolvedFcc = oplusHealthAndFcc.effectiveFcc ?: oplusHealthAndFcc.fcc
            val tempCompensatedCapacity =
                BatteryTelemetryParser.calculateTempCompensatedCapacity(
                    resolvedFcc,
                    oplusCharging.tempCelsius,
                )

            // Each safety node is parsed as an integer; an unreadable or non-numeric node becomes
            // null before evaluation.
            val shortCHw = readSysfs("short_c_hw_status")?.toIntOrNull()
            val shortIcOtp = readSysfs("short_ic_otp_status")?.toIntOrNull()
            val subboardTempErr = readSysfs("subboard_temp_err")?.toIntOrNull()
            val (isHardwareSafe, safetyErrorFlags) =
                BatteryTelemetryParser.evaluateHardwareSafety(
                    shortCHw,
                    shortIcOtp,
                    subboardTempErr,
                )

            // Runs before the emptiness check, so a notification can be shown even for a snapshot
            // that is then dropped.
            checkOverheatAlert(oplusCharging.tempCelsius)

            val source = resolveSnapshotSource(oplusHealthAndFcc)
            val calculatedLogQmax = resolveLogQmax(logQmax, allStatus, resolvedFcc)

            // Neither health nor capacity means the privileged read added nothing. Returning null
            // lets the caller use a different provider.
            if (oplusHealthAndFcc.effectiveHealth == null && resolvedFcc == null) {
                Log.w(TAG, "captureSnapshot: lettura priva di salute e capacità, scarto per consentire fallback ad AOSP")
                return@run null
            }

            DiagnosticLogger.log(
                "SNAPSHOT_DONE",
                "RESOLVE_SNAPSHOT",
                "Health=${oplusHealthAndFcc.effectiveHealth}%, FCC=$resolvedFcc mAh, " +
                    "BaseDesign=${oplusHealthAndFcc.displayDesignCapacity} mAh, Cycles=${oplusHealthAndFcc.cycles}, " +
                    "Source=$source, Calculated=${oplusHealthAndFcc.isHealthCalculated}",
                true,
            )

            // isCapacityStale is true only when no raw SoH was found and the learned capacity was
            // flagged stale.
            BatterySnapshot(
                cycles = oplusHealthAndFcc.cycles,
                stateOfHealth = oplusHealthAndFcc.effectiveHealth,
                fcc = resolvedFcc,
                designCapacity = oplusHealthAndFcc.displayDesignCapacity,
                totalCapacityPct = currentLevel,
                source = source,
                isPrivileged = true,
                isHealthCalculated = oplusHealthAndFcc.isHealthCalculated,
                isCapacityEstimated = oplusHealthAndFcc.isCapacityEstimated,
                logQmax = calculatedLogQmax,
                isDualCell = oplusVoltages.isDual,
                cell0VoltMv = oplusVoltages.cell0Volt,
                cell1VoltMv = oplusVoltages.cell1Volt,
                vbatUv = oplusVoltages.vbatUv,
                termCoeffSoh = termCoeffSoh,
                lastCalibrationCycle = lastCalibrationCycle,
                batteryType = batteryType,
                firstUseDate = oplusUsageAndAuth.manuDate,
                firstChargingDate = oplusUsageAndAuth.effectiveFirstUsageDate,
                batteryAgeMonths = oplusUsageAndAuth.batteryAgeMonths,
                daysSinceFirstUsage = oplusUsageAndAuth.daysSinceFirstUsage,
                isAuthentic = oplusUsageAndAuth.isAuthentic,
                remainingCapacityMah = oplusUsageAndAuth.remainingMah,
                chargingPowerWatts = oplusCharging.chargingPowerWatts,
                chargingProtocol = oplusCharging.chargingProtocol,
                temperatureCelsius = oplusCharging.tempCelsius,
                dynamicESR = dynamicEsr,
                esrSamplesCount = esrSamples,
                cellBalanceDeltaMv = cellBalance.deltaMv,
                cellBalanceStatus = cellBalance.status,
                bmsSyncStatus = bmsSyncStatus,
                driftCycles = designDriftCycles,
                chipSoc = chipSoc,
                isBatterySaturated = isBatterySaturated,
                saturationStatus = saturationStatus,
                tempCompensatedCapacity = tempCompensatedCapacity,
                isHardwareSafe = isHardwareSafe,
                safetyErrorFlags = safetyErrorFlags,
                isCapacityStale = oplusHealthAndFcc.rawSoh == null && oplusHealthAndFcc.isLearnedStale,
            )
        } catch (e: Exception) {
            // Cancellation must not be swallowed by the generic catch, or the calling coroutine
            // would keep running as if the read had failed.
            if (e is CancellationException) throw e
            Log.e(TAG, "Errore nella lettura da Privileged Sysfs", e)
            null
        }
    }

    override fun isApplicable(): Boolean {
        // Checks only that a privileged channel exists. captureSnapshot can still return null when
        // the reads themselves fail.
        return shellExecutor.isShizukuPermissionGranted() || shellExecutor.isRootAvailable()
    }

    /**
     * Builds the source label from three inputs: the privileged channel last used by the batch
     * runner, the vendor check, and whether the settings health script supplied the SoH. For
     * example, root on a matching device without that script gives the root sysfs label. Root on a
     * non-matching device whose dumpsys has asoc and a first-use date gives the root EFS label.
     */
    private fun resolveSnapshotSource(result: OplusHealthAndFccResult): String {
        // EFS markers are any one of three: a QR field; an asoc value together with a first-use
        // date; or a manufacturer equal to the literal string plus either an asoc or a cycle
        // count.
        val isSamsungEfs =
            result.dumpsysInfo?.qrData != null ||
                (result.dumpsysInfo?.asocPercent != null && result.dumpsysInfo?.firstUseDate != null) ||
                (Build.MANUFACTURER.equals("samsung", ignoreCase = true) &&
                    (result.dumpsysInfo?.asocPercent != null || result.dumpsysInfo?.cycleCount != null))

        // Any value other than "ROOT", including null, is labelled as the non-root channel.
        val isRoot = sysfsBatchRunner.lastPrivilegedSource == "ROOT"
        val isOplus = isOplusDevice()

        // Order matters. The root branches come first, so under root the EFS label is only reached
        // when the sysfs label is excluded. Without root, EFS markers win over the vendor check.
        return when {
            isRoot && isOplus && !result.isDumpsysFallbackUsed -> "Oplus Sysfs (Root)"
            isRoot && (result.isDumpsysFallbackUsed || !isOplus) -> if (isSamsungEfs) "Samsung EFS (Root)" else "Android HAL / dumpsys (Root)"
            isSamsungEfs -> "Samsung EFS (Shizuku)"
            isOplus && !result.isDumpsysFallbackUsed -> "Oplus Sysfs (Shizuku)"
            else -> "Android HAL / dumpsys (Shizuku)"
        }
    }

    /**
     * Runs the one-time probe on matching devices, then the batch query. If the first attempt
     * returns an empty map, it waits 100 ms and tries once more. A second empty map is returned as
     * is, and captureSnapshot then sees every node as absent.
     */
    private fun fetchSysfsBatchResults(): Map<String, SysfsBatchResult> {
        if (isOplusDevice()) {
            performSysfsExplorationProbe()
        }
        var results = sysfsBatchRunner.executeSysfsBatchQuery()
        if (results.isEmpty()) {
            try {
                Thread.sleep(100L)
            } catch (e: InterruptedException) {
                // Restores the interrupt flag so callers can still observe it; the retry query
                // runs either way.
                Thread.currentThread().interrupt()
            }
            results = sysfsBatchRunner.executeSysfsBatchQuery()
        }
        return results
    }

    /**
     * Reads a settings value through the content resolver, then through a "settings get" shell
     * command. At each stage null, blank and the literal text "null" are rejected. An unknown
     * namespace skips the resolver but is still passed to the shell.
     */
    private fun querySetting(
        namespace: String,
        key: String,
    ): String? {
        val value =
            try {
                // Resolver exceptions, for instance when a key is not readable by this app, become
                // null so the shell path is tried.
                when (namespace) {
                    "system" -> Settings.System.getString(context.contentResolver, key)
                    "secure" -> Settings.Secure.getString(context.contentResolver, key)
                    "global" -> Settings.Global.getString(context.contentResolver, key)
                    else -> null
                }
            } catch (e: Exception) {
                null
            }
        if (value != null && value.isNotBlank() && value != "null") {
            return value
        }
        // Falls back to the settings command when the content resolver gives nothing usable
        val shellValue =
            shellExecutor.executePrivilegedCommand("settings get $namespace $key", useRootFirst = false).first?.trim()
        // "settings get" prints "null" for a missing key, so that text counts as absent here as
        // well.
        if (shellValue != null && shellValue.isNotBlank() && shellValue != "null") {
            return shellValue
        }
        return null
    }

    /**
     * Tries the HAL cycle-count property, keeping only positive values before Android 14, where
     * ID 7 became the battery's manufacturing date, then the cycle-count extra of the sticky
     * battery-changed intent. Zero, a negative value or a missing intent gives null.
     */
    private fun readBatteryManagerCycles(bm: BatteryManager): Int? {
        val propertyCycles =
            try {
                bm.getIntProperty(BATTERY_PROPERTY_CYCLE_COUNT_HAL)
                    .takeIf { it > 0 && Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE }
            } catch (e: Exception) {
                null
            }
        if (propertyCycles != null) {
            return propertyCycles
        }
        // A null receiver makes registerReceiver return the current sticky intent without
        // registering anything.
        val batteryIntent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val extraCycles = batteryIntent?.getIntExtra(BatteryManager.EXTRA_CYCLE_COUNT, -1) ?: -1
        return if (extraCycles > 0) extraCycles else null
    }

    /**
     * Greps batterystats for capacity lines and extracts learned, estimated and hardware capacity.
     * Each field takes the first matching line whose parser returns non-null. Empty output or any
     * exception gives an all-null result.
     */
    private fun readBatterystatsCapacities(): BatterystatsExtractedData =
        try {
            val output =
                shellExecutor.executePrivilegedCommand(
                    "dumpsys batterystats 2>/dev/null | grep -i capacity",
                    useRootFirst = true,
                ).first
            if (output.isNullOrEmpty()) {
                BatterystatsExtractedData()
            } else {
                var learnedCapacity: Double? = null
                var estimatedCapacity: Double? = null
                var hwCapacity: BatteryTelemetryParser.BatterystatsCapacityData? = null
                // One line may fill more than one field, because the three checks are independent.
                for (rawLine in output.lines()) {
                    val line = rawLine.trim()
                    if (learnedCapacity == null && line.contains("learned battery capacity", ignoreCase = true)) {
                        learnedCapacity = BatteryTelemetryParser.parseDumpsysLearnedCapacity(line)
                    }
                    if (estimatedCapacity == null && line.contains("Estimated battery capacity", ignoreCase = true)) {
                        estimatedCapacity = BatteryTelemetryParser.parseDumpsysEstimatedCapacity(line)
                    }
                    if (hwCapacity == null && CAPACITY_OR_RATED_REGEX.containsMatchIn(line)) {
                        hwCapacity = BatteryTelemetryParser.parseDumpsysBatterystatsHardwareCapacity(line)
                    }
                }
                BatterystatsExtractedData(learnedCapacity, estimatedCapacity, hwCapacity)
            }
        } catch (e: Exception) {
            BatterystatsExtractedData()
        }

    /**
     * Combines dumpsys battery text with batterystats capacities, and both shell reads run on
     * every call. Empty dumpsys output still yields the batterystats fields.
     */
    private fun readDumpsysBatteryInfo(): DumpsysBatteryInfo {
        val output = shellExecutor.executePrivilegedCommand("dumpsys battery", useRootFirst = true).first
        val parsed =
            if (!output.isNullOrEmpty()) {
                BatteryTelemetryParser.parseDumpsysBatteryText(output)
            } else {
                BatteryTelemetryParser.DumpsysParsedData()
            }
        val batterystats = readBatterystatsCapacities()
        val info =
            DumpsysBatteryInfo(
                parsed.voltageMv,
                parsed.chargeCounterUah,
                parsed.asocPercent,
                batterystats.learnedCapacity,
                batterystats.estimatedCapacity,
                parsed.status,
                parsed.tempTenths,
                parsed.currentNowMa,
                parsed.cycleCount,
                parsed.firstUseDate,
                parsed.calDate,
                parsed.qrData,
                parsed.protectBatteryMode,
                parsed.isAuthentic,
                batterystats.hwCapacity,
            )
        // Only sets the success flag of the diagnostic entry. The info object is returned whether
        // or not any field was parsed.
        val hasData =
            !(
                parsed.voltageMv == null && parsed.chargeCounterUah == null &&
                    batterystats.learnedCapacity == null && parsed.asocPercent == null && parsed.cycleCount == null
            )
        DiagnosticLogger.log(
            "DUMPSYS_INFO",
            "PARSE_DUMPSYS_BATTERY",
            "V=${parsed.voltageMv}mV, CC=${parsed.chargeCounterUah}uAh, ASOC=${parsed.asocPercent}%, " +
                "Learned=${batterystats.learnedCapacity}mAh, Rated=${batterystats.hwCapacity?.ratedMah}mAh, " +
                "Typ=${batterystats.hwCapacity?.typicalMah}mAh, Cycles=${parsed.cycleCount}, " +
                "Temp=${parsed.tempTenths?.let { it / 10.0 }}C",
            hasData,
        )
        return info
    }

    /**
     * Runs one shell script with two phases. First it walks eight keys, trying the system, global
     * and secure namespaces for each, and prints the first value that is an integer in 30..100,
     * then exits. If none qualifies, it queries four content URIs and prints the first non-empty
     * result other than "No result". parseSettingsBatteryHealth decides what counts as a health
     * value in either form.
     */
    private fun readSettingsBatteryHealth(): Int? {
        // The 2>/dev/null after the numeric tests hides the error a non-numeric value would raise,
        // so such a value simply fails the condition and the loop continues.
        val cmd =
            "for k in battery_health maximum_capacity battery_maximum_capacity oplus_battery_soh " +
                "oplus_battery_health oplus_battery_maximum_capacity oplus_customize_battery_soh battery_soh; do\n" +
                "    for ns in system global secure; do\n" +
                "        v=$(settings get \$ns \$k 2>/dev/null)\n" +
                "        if [ \"\$v\" != \"null\" ] && [ -n \"\$v\" ] && [ \"\$v\" -ge 30 ] && [ \"\$v\" -le 100 ] 2>/dev/null; then\n" +
                "            echo \"\$v\"\n" +
                "            exit 0\n" +
                "        fi\n" +
                "    done\n" +
                "done\n" +
                "for uri in content://com.oplus.battery.provider/battery_health content://com.oplus.battery.provider/maximum_capacity content://com.oplus.battery.provider/battery_soh content://com.oplus.battery/battery_health; do\n" +
                "    res=$(content query --uri \$uri 2>/dev/null)\n" +
                "    if [ -n \"\$res\" ] && [ \"\$res\" != \"No result\" ]; then\n" +
                "        echo \"\$res\"\n" +
                "        exit 0\n" +
                "    fi\n" +
                "done"
        // useRootFirst = false leaves the order of the privileged channels to the executor, with
        // root not preferred for this call.
        val out = shellExecutor.executePrivilegedCommand(cmd, useRootFirst = false).first
        val eval = BatteryTelemetryParser.parseSettingsBatteryHealth(out)
        if (eval != null) {
            DiagnosticLogger.log("SETTINGS_SOH", "QUERY_OEM_SETTINGS_SOH", "$eval%", true)
        } else {
            DiagnosticLogger.log("SETTINGS_SOH", "QUERY_OEM_SETTINGS_SOH", "Not found in settings/providers", false)
        }
        return eval
    }

    /**
     * Calls the hidden SystemProperties.get(String) by reflection. Any failure, such as a missing
     * class or method, and any blank value give null.
     */
    @SuppressLint("PrivateApi")
    private fun readSystemProperty(key: String): String? =
        try {
            val value =
                Class.forName("android.os.SystemProperties")
                    .getMethod("get", String::class.java)
                    .invoke(null, key) as? String
            value?.takeIf { it.isNotBlank() }
        } catch (e: Exception) {
            null
        }

    private fun readTermCoefficients(batteryType: String?): List<Triple<Int, Int, Int>> {
        // Only a plain dotted identifier may be put into the device-tree path
        val safeType =
            batteryType?.trim()?.takeIf {
                // The trimmed type must be at most 64 characters and pass BATT_TYPE_REGEX before
                // it is placed inside the quoted device-tree path.
                it.length <= 64 && !it.contains("..") && BATT_TYPE_REGEX.matches(it)
            }
        val specificPath =
            if (!safeType.isNullOrEmpty()) {
                "/proc/device-tree/soc/oplus,mms_gauge/$safeType/deep_spec,term_coeff"
            } else {
                null
            }
        // The || fallback reads the generic node whenever the type-specific base64 command fails,
        // for example when that node does not exist.
        val cmd =
            if (specificPath != null) {
                "base64 '$specificPath' 2>/dev/null || base64 '/proc/device-tree/soc/oplus,mms_gauge/deep_spec,term_coeff' 2>/dev/null"
            } else {
                "base64 '/proc/device-tree/soc/oplus,mms_gauge/deep_spec,term_coeff' 2>/dev/null"
            }
        // base64 wraps its output across lines, so line breaks are removed before decoding.
        val encoded =
            shellExecutor.executeShizukuCommand(cmd)
                ?.replace("\n", "")
                ?.replace("\r", "")
                ?.trim()
        if (encoded.isNullOrEmpty()) {
            return emptyList()
        }
        return try {
            // A decode failure returns an empty list. Trailing bytes that cannot fill a 12-byte
            // entry are ignored, so a 26-byte blob yields two entries.
            val buffer = ByteBuffer.wrap(Base64.decode(encoded, Base64.DEFAULT))
            val coefficients = ArrayList<Triple<Int, Int, Int>>()
            // Each entry is three big-endian 32-bit integers
            while (buffer.remaining() >= 12) {
                val key = buffer.int
                val offset = buffer.int
                val scale = buffer.int
                coefficients.add(Triple(key, offset, scale))
            }
            coefficients
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * Finds the first coefficient whose key equals vbat_uv and divides the effective health (100
     * when null) by 1 + scale/100, rounding to one decimal. The second value subtracts offset ×
     * truncated result / 100 from the FCC. Example: health 90 and scale 5 give 90/1.05 = 85.71,
     * rounded to 85.7. With FCC 4500 and offset 200, integer math gives 200 × 85 / 100 = 170, so
     * the second value is 4330. Any exception gives a null pair.
     */
    private fun readOplusSiliconCarbonRawSoh(
        batteryType: String?,
        vbatUv: Int?,
        effectiveHealth: Int?,
        effectiveFcc: Double?,
        fcc: Double?,
    ): Pair<Float?, Int?> {
        try {
            val coefficients = readTermCoefficients(batteryType)
            if (coefficients.isNotEmpty() && vbatUv != null) {
                val match = coefficients.firstOrNull { it.first == vbatUv }
                if (match != null) {
                    val factor = 1 + match.third / 100.0f
                    val rawSoh = (effectiveHealth ?: 100) / factor
                    val roundedSoh = round(rawSoh * 10.0f) / 10.0f
                    val offset = match.second
                    val capacity = effectiveFcc ?: fcc
                    val adjustedCapacity = capacity?.let { (it - offset * rawSoh.toInt() / 100).toInt() }
                    return roundedSoh to adjustedCapacity
                }
            }
        } catch (e: Exception) {
        }
        return null to null
    }

    /**
     * Collects the manufacturing and first-use dates, battery age, authenticity and remaining
     * capacity, each from sysfs first and dumpsys second.
     */
    private fun readOplusUsageDatesAndAuth(
        readSysfs: (String) -> String?,
        dumpsysInfo: DumpsysBatteryInfo?,
        logRm: Double?,
    ): OplusUsageResult {
        // A blank sysfs date falls through to dumpsys. manu_date pairs with calDate, and
        // first_usage_date pairs with firstUseDate.
        val manuDate = readSysfs("manu_date")?.takeIf { it.isNotBlank() } ?: dumpsysInfo?.calDate
        val firstUsageDate = readSysfs("first_usage_date")?.takeIf { it.isNotBlank() } ?: dumpsysInfo?.firstUseDate

        val (batteryAgeMonths, daysSinceFirstUsage) =
            BatteryTelemetryParser.parseUsageDates(manuDate, firstUsageDate)
        // The fallback sources are only consulted when the parsed dates give no day count.
        val fallbackUsage = resolveFallbackUsageDates(manuDate, firstUsageDate, batteryAgeMonths, daysSinceFirstUsage)

        val parsedAuthenticity = BatteryTelemetryParser.parseBatteryAuthenticity(readSysfs("authenticate"))
        // Authentic when either source says so. A negative result from one source never overrides
        // a positive one from the other.
        val isAuthentic = parsedAuthenticity || dumpsysInfo?.isAuthentic == true

        // Remaining capacity comes from the rm node, then the fuel-gauge log RM, then the
        // normalised charge counter if it is positive.
        val remainingMah =
            BatteryTelemetryParser.parseCapacity(readSysfs("rm"))
                ?: logRm
                ?: dumpsysInfo?.chargeCounterUah
                    ?.let { BatteryTelemetryParser.normalizeChargeCounter(it) }
                    ?.takeIf { it > 0.0 }

        return OplusUsageResult(
            manuDate = manuDate,
            effectiveFirstUsageDate = fallbackUsage.effectiveFirstUsageDate,
            batteryAgeMonths = fallbackUsage.batteryAgeMonths,
            daysSinceFirstUsage = fallbackUsage.daysSinceFirstUsage,
            isAuthentic = isAuthentic,
            remainingMah = remainingMah,
        )
    }

    /**
     * Cell 0 voltage comes from bcc_parms, then voltage_now, then the normalised dumpsys voltage,
     * with 0 treated as missing at each step. Cell 1 comes from bcc_parms, then cell1_volt. The
     * bcc current is passed on as a later current source.
     */
    private fun readOplusVoltages(
        readSysfs: (String) -> String?,
        dumpsysInfo: DumpsysBatteryInfo?,
    ): OplusVoltagesResult {
        val agingData = readSysfs("aging_data")
        val isDual = BatteryTelemetryParser.parseDualCellArchitecture(agingData)
        val bccParameters = BatteryTelemetryParser.parseBccParameters(readSysfs("bcc_parms"))
        var bccCell0 = bccParameters.cell0VoltMv
        val bccCurrent = bccParameters.currentMa
        val bccCell1 = bccParameters.cell1VoltMv
        if (bccCell0 == null || bccCell0 == 0) {
            bccCell0 = BatteryTelemetryParser.parseVoltage(readSysfs("voltage_now"))
        }
        val cell0Volt =
            if (bccCell0 != null && bccCell0 != 0) {
                bccCell0
            } else {
                BatteryTelemetryParser.normalizeVoltage(dumpsysInfo?.voltageMv)
            }
        val cell1Volt =
            if (bccCell1 == null || bccCell1 == 0) {
                BatteryTelemetryParser.parseVoltage(readSysfs("cell1_volt"))
            } else {
                bccCell1
            }
        val vbatUv = readSysfs("vbat_uv")?.toIntOrNull()
        return OplusVoltagesResult(isDual, cell0Volt, cell1Volt, bccCurrent, vbatUv)
    }

    private fun readOplusChargingPower(
        readSysfs: (String) -> String?,
        dumpsysInfo: DumpsysBatteryInfo?,
        oplusVoltages: OplusVoltagesResult,
    ): OplusChargingResult {
        val batteryIntent =
            context.registerReceiver(
                null,
                IntentFilter(Intent.ACTION_BATTERY_CHANGED),
            )
        // A missing intent gives 0 and an intent without the extra gives -1; both count as
        // unplugged.
        val plugged = batteryIntent?.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) ?: 0
        val rawStatus = readSysfs("status")?.trim()
        // A sysfs status of Charging or Full also counts as plugged, so this can be true while the
        // intent reports no plug.
        val isPlugged =
            plugged > 0 ||
                rawStatus.equals("Charging", ignoreCase = true) ||
                rawStatus.equals("Full", ignoreCase = true)

        // Pack voltage for the power figure. Dual cell sums both cells, or doubles cell 0 when
        // cell 1 is missing; single cell uses cell 0. With no cell data it uses the dumpsys
        // voltage or 4000 mV. Example: dual cells at 3900 and 3950 mV give 7850 mV.
        val vMv =
            when {
                oplusVoltages.isDual == true && oplusVoltages.cell0Volt != null && oplusVoltages.cell1Volt != null -> {
                    oplusVoltages.cell0Volt + oplusVoltages.cell1Volt
                }
                oplusVoltages.isDual == true && oplusVoltages.cell0Volt != null -> {
                    oplusVoltages.cell0Volt * 2
                }
                oplusVoltages.cell0Volt != null -> {
                    oplusVoltages.cell0Volt
                }
                else -> {
                    dumpsysInfo?.voltageMv ?: 4000
                }
            }

        // The tracker receives the per-cell voltage, not vMv, with the same 4000 mV default. These
        // fields must be set before resolveDynamicEsr runs in captureSnapshot.
        dynamicEsrTracker.setLastVoltageMv(oplusVoltages.cell0Volt ?: (dumpsysInfo?.voltageMv ?: 4000))
        dynamicEsrTracker.isDualCell = oplusVoltages.isDual == true

        // Current sources are tried in order: the current_now node, the bcc current, dumpsys, then
        // BatteryManager. Zero counts as no reading at every source, so the next one is tried, and
        // the last source can still leave the value null.
        val currentVal = readSysfs("current_now")?.toIntOrNull()?.takeIf { it != 0 }
        val bccCurr = oplusVoltages.bccCurrent?.takeIf { it != 0 }
        val dumpsysCurr = dumpsysInfo?.currentNowMa?.takeIf { it != 0 }

        val rawCurMa =
            currentVal
                ?: bccCurr
                ?: dumpsysCurr
                ?: run {
                    val bm = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
                    val bmProp = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW)
                    bmProp.takeIf { it != 0 }
                }

        // The raw current is normalised with the plug state before it is used for power, protocol,
        // ESR and saturation.
        val currentMa = BatteryTelemetryParser.normalizeCurrent(rawCurMa, isPlugged)
        val chargingPowerWatts = BatteryTelemetryParser.calculateChargingPowerWatts(vMv, currentMa)

        val voocIng = readSysfs("vooc_ing")
        val ppsIng = readSysfs("pps_ing")
        val fastChgType = readSysfs("fast_chg_type")
        val chargingProtocol =
            BatteryTelemetryParser.determineChargingProtocol(
                isPlugged = isPlugged,
                currentMa = currentMa,
                voocIng = voocIng,
                fastChgType = fastChgType,
                ppsIng = ppsIng,
            )

        // Temperature comes from the sysfs temp node, then dumpsys tenths, then the intent extra,
        // where -999 marks absence. Tenths are divided by 10, so 325 becomes 32.5 °C.
        var tempCelsius = BatteryTelemetryParser.parseTemperature(readSysfs("temp"))
        if (tempCelsius == null && dumpsysInfo?.tempTenths != null) {
            tempCelsius = dumpsysInfo.tempTenths / 10.0
        }
        if (tempCelsius == null) {
            val tenths = batteryIntent?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -999) ?: -999
            if (tenths != -999) {
                tempCelsius = tenths / 10.0
            }
        }

        return OplusChargingResult(
            isPlugged = isPlugged,
            rawStatus = rawStatus,
            currentMa = currentMa,
            chargingPowerWatts = chargingPowerWatts,
            chargingProtocol = chargingProtocol,
            tempCelsius = tempCelsius,
            vMv = vMv,
        )
    }

    /**
     * Resolves health, FCC, design base and cycles in stages. It starts with sysfs and log values
     * and reads dumpsys only when adjusted FCC, raw SoH or cycles is missing. It then applies the
     * settings and HAL SoH fallbacks, design capacities, learned-capacity staleness, FCC
     * estimation and health derivation, and finally a full-charge coulomb override.
     */
    private fun readOplusHealthAndCapacity(
        readSysfs: (String) -> String?,
        allStatus: Map<String, String>,
        currentLevel: Int?,
    ): OplusHealthAndFccResult {
        val logSoh = BatteryTelemetryParser.extractLogSoh(allStatus)
        val logQmax = BatteryTelemetryParser.extractLogQmax(allStatus)

        val kernelFcc = BatteryTelemetryParser.parseCapacity(readSysfs("fcc"))
        val design = BatteryTelemetryParser.parseCapacity(readSysfs("design"))
        val kernelCycles =
            BatteryTelemetryParser.parseCycleCount(readSysfs("cycles"))
                .takeIf { it != null && it > 0 }

        // A kernel SoH outside 30..100 is discarded rather than clamped.
        val kernelSoh =
            readSysfs("soh")?.toIntOrNull()
                ?.takeIf { it in 30..100 }
        val resolvedLogSoh = BatteryTelemetryParser.resolveRawSoh(logSoh, kernelSoh)

        // Combines the kernel FCC with the log Qmax and the resolved SoH before any dumpsys data
        // is considered.
        val familyAdjustedFcc = BatteryTelemetryParser.resolveAdjustedFcc(kernelFcc, logQmax, resolvedLogSoh)

        // dumpsys and batterystats cost extra shell calls, so they run only when sysfs leaves a
        // gap. When they are skipped, dumpsysInfo stays null and every dumpsys-based fallback
        // below has no effect.
        val dumpsysInfo =
            if (!(familyAdjustedFcc != null && resolvedLogSoh != null && kernelCycles != null)) {
                readDumpsysBatteryInfo()
            } else {
                null
            }

        // BatteryManager cycles are read only when neither the kernel nor dumpsys gave a count.
        val batteryManagerCycles =
            if (kernelCycles == null && dumpsysInfo?.cycleCount == null) {
                val bm = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
                readBatteryManagerCycles(bm)
            } else {
                null
            }

        val oemSettingsSoh = resolveOplusFallbackRawSoh(resolvedLogSoh, dumpsysInfo)
        val fallbackRawSoh = oemSettingsSoh.first
        val isDumpsysFallbackUsed = oemSettingsSoh.second

        // Cycles come from the kernel, then dumpsys, then BatteryManager.
        val cycles = kernelCycles ?: dumpsysInfo?.cycleCount ?: batteryManagerCycles
        val designsData = resolveDesignCapacities(design, dumpsysInfo)
        val displayDesignCapacity = designsData.ratedDesign
        val calculationBaseUsed = designsData.typicalCalculationBase

        val learnedCapacityMah = dumpsysInfo?.learnedCapacityMah
        // Staleness is judged from the learned capacity, the cycle count and the calculation base;
        // it later switches FCC estimation and the coulomb override into their stale modes.
        val isLearnedStale = BatteryTelemetryParser.isLearnedCapacityStale(learnedCapacityMah, cycles, calculationBaseUsed)

        val fccOrEstimate =
            resolveLearnedOrEstimatedFcc(
                familyAdjustedFcc,
                fallbackRawSoh,
                isLearnedStale,
                dumpsysInfo,
                currentLevel,
                calculationBaseUsed,
            )

        val healthDerivation =
            BatteryTelemetryParser.resolveHealthAndFcc(
                rawSoh = fallbackRawSoh,
                fcc = fccOrEstimate,
                design = displayDesignCapacity,
                calculationBase = calculationBaseUsed,
            )

        val coulombOverride =
            applyFullChargeCoulombOverride(
                derivation = healthDerivation,
                rawSoh = fallbackRawSoh,
                fcc = fccOrEstimate,
                isLearnedStale = isLearnedStale,
                dumpsysInfo = dumpsysInfo,
                currentLevel = currentLevel,
                calculationBase = calculationBaseUsed,
            )

        val effectiveHealth = coulombOverride.effectiveHealth
        val effectiveFcc = coulombOverride.effectiveFcc
        val fcc = coulombOverride.fcc
        val hBase = coulombOverride.calculationBaseUsed
        val isHealthCalculated = coulombOverride.isHealthCalculated
        // Capacity counts as estimated in two cases: there is no raw SoH and the learned capacity
        // is stale, or no FCC was found while batterystats reported an estimate.
        val isCapacityEstimated =
            (fallbackRawSoh == null && isLearnedStale) ||
                (fcc == null && dumpsysInfo?.estimatedCapacityMah != null)

        // displayDesignCapacity carries the override's base. This is the derived design value, or
        // the calculation base when the full-charge override applied.
        return OplusHealthAndFccResult(
            effectiveHealth = effectiveHealth,
            effectiveFcc = effectiveFcc,
            fcc = fcc,
            displayDesignCapacity = hBase,
            isHealthCalculated = isHealthCalculated,
            isCapacityEstimated = isCapacityEstimated,
            cycles = cycles,
            rawSoh = fallbackRawSoh,
            isLearnedStale = isLearnedStale,
            dumpsysInfo = dumpsysInfo,
            isDumpsysFallbackUsed = isDumpsysFallbackUsed,
        )
    }

    /**
     * Output of readOplusHealthAndCapacity. dumpsysInfo is null when sysfs resolved everything,
     * and isDumpsysFallbackUsed is true only when the settings script supplied the SoH.
     */
    private data class OplusHealthAndFccResult(
        val effectiveHealth: Int?,
        val effectiveFcc: Double?,
        val fcc: Double?,
        val displayDesignCapacity: Double?,
        val isHealthCalculated: Boolean,
        val isCapacityEstimated: Boolean,
        val cycles: Int?,
        val rawSoh: Int?,
        val isLearnedStale: Boolean,
        val dumpsysInfo: DumpsysBatteryInfo?,
        val isDumpsysFallbackUsed: Boolean,
    )

    /**
     * Starts from the log or kernel SoH. On matching devices with none, it runs the settings
     * script and sets the fallback flag. A dumpsys asoc in 30..100 then caps the value at the
     * lower of the two, so 92 and an asoc of 88 give 88. Only if the value is still null is the
     * HAL health property tried, again keeping 30..100.
     */
    private fun resolveOplusFallbackRawSoh(
        rawSoh: Int?,
        dumpsysInfo: DumpsysBatteryInfo?,
    ): Pair<Int?, Boolean> {
        var fallbackRawSoh = rawSoh
        var dumpsysFallbackUsed = false
        if (fallbackRawSoh == null && isOplusDevice()) {
            val oemSoh = readSettingsBatteryHealth()
            if (oemSoh != null) {
                fallbackRawSoh = oemSoh
                dumpsysFallbackUsed = true
            }
        }
        val asoc = dumpsysInfo?.asocPercent
        if (asoc != null && asoc in 30..100) {
            fallbackRawSoh = if (fallbackRawSoh != null) minOf(fallbackRawSoh, asoc) else asoc
        }
        if (fallbackRawSoh == null) {
            try {
                val bm = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
                val bmSoh = bm.getIntProperty(BATTERY_PROPERTY_STATE_OF_HEALTH_HAL)
                if (bmSoh in 30..100) {
                    fallbackRawSoh = bmSoh
                }
            } catch (_: Exception) {}
        }
        return fallbackRawSoh to dumpsysFallbackUsed
    }

    /**
     * Works in two modes. With no raw SoH and a stale learned capacity, a coulomb-counter estimate
     * replaces any FCC. Otherwise the adjusted FCC is kept when present, and only when it is
     * missing are the positive learned capacity and then the coulomb estimate used. If an estimate
     * comes back null, the adjusted FCC is returned.
     */
    private fun resolveLearnedOrEstimatedFcc(
        adjustedFcc: Double?,
        rawSoh: Int?,
        isLearnedStale: Boolean,
        dumpsysInfo: DumpsysBatteryInfo?,
        currentLevel: Int?,
        calculationBase: Double?,
    ): Double? {
        if (rawSoh == null && isLearnedStale) {
            val estimate =
                BatteryTelemetryParser.estimateCapacityFromCoulombCounter(
                    dumpsysInfo?.chargeCounterUah,
                    currentLevel,
                    calculationBase,
                )
            if (estimate != null) {
                return estimate
            }
        } else {
            if (adjustedFcc == null && dumpsysInfo?.learnedCapacityMah != null && dumpsysInfo.learnedCapacityMah > 0.0) {
                return dumpsysInfo.learnedCapacityMah
            }
            if (adjustedFcc == null && dumpsysInfo?.chargeCounterUah != null) {
                val estimate =
                    BatteryTelemetryParser.estimateCapacityFromCoulombCounter(
                        dumpsysInfo.chargeCounterUah,
                        currentLevel,
                        calculationBase,
                    )
                if (estimate != null) {
                    return estimate
                }
            }
        }
        return adjustedFcc
    }

    /**
     * Overrides the derived health only at full charge, and only when health is missing or the
     * learned capacity is stale without a raw SoH. The charge counter then stands in for the full
     * charge capacity.
     */
    private fun applyFullChargeCoulombOverride(
        derivation: BatteryTelemetryParser.HealthDerivation,
        rawSoh: Int?,
        fcc: Double?,
        isLearnedStale: Boolean,
        dumpsysInfo: DumpsysBatteryInfo?,
        currentLevel: Int?,
        calculationBase: Double?,
    ): FullChargeCoulombOverride {
        var effectiveHealth = derivation.effectiveHealth
        var effectiveFcc = derivation.effectiveFcc
        var finalFcc = fcc
        var hBase = derivation.displayDesignCapacity
        var isHealthCalculated = derivation.isHealthCalculated

        // Full when the caller's level is exactly 100 or the dumpsys status equals the full-status
        // constant. A null dumpsysInfo with a lower level is not full.
        val isFull =
            if (currentLevel != null && currentLevel == 100) {
                true
            } else {
                dumpsysInfo?.status == BatteryManager.BATTERY_STATUS_FULL
            }

        // At full charge the coulomb counter approximates the full charge capacity
        if ((effectiveHealth == null || (rawSoh == null && isLearnedStale)) && isFull) {
            val chargeCounterMah =
                dumpsysInfo?.chargeCounterUah?.let { uah -> uah / 1000.0 }
            // The counter must exceed 1000 mAh and the base must be positive, which rejects an
            // empty or unreported counter. Example: 4,300,000 µAh is 4300 mAh; with a base of
            // 5000, health is 430000 / 5000 = 86, kept within 1..100.
            if (chargeCounterMah != null && calculationBase != null && calculationBase > 0.0 && chargeCounterMah > 1000.0) {
                effectiveHealth =
                    ((chargeCounterMah * 100.0) / calculationBase)
                        .toInt()
                        .coerceIn(1, 100)
                effectiveFcc = chargeCounterMah
                // A present, non-stale FCC is kept; otherwise the counter reading replaces it.
                // effectiveFcc takes the counter in this branch regardless.
                finalFcc = if (finalFcc != null && !isLearnedStale) finalFcc else chargeCounterMah
                hBase = calculationBase
                isHealthCalculated = true
            }
        }

        return FullChargeCoulombOverride(
            effectiveHealth = effectiveHealth,
            effectiveFcc = effectiveFcc,
            fcc = finalFcc,
            calculationBaseUsed = hBase,
            isHealthCalculated = isHealthCalculated,
        )
    }

    /**
     * Result of applyFullChargeCoulombOverride. It holds either the derivation's values unchanged
     * or the values rebuilt from the charge counter.
     */
    private data class FullChargeCoulombOverride(
        val effectiveHealth: Int?,
        val effectiveFcc: Double?,
        val fcc: Double?,
        val calculationBaseUsed: Double?,
        val isHealthCalculated: Boolean,
    )

    /**
     * The rated design is taken from the custom rating, then the preset's rated value, then a
     * positive batterystats rated value, then a value derived from the raw design and the profile
     * capacity. The calculation base follows a different order: custom rating, preset typical
     * value, batterystats or power-profile capacity, raw design, then the rated design.
     */
    private fun resolveDesignCapacities(
        design: Double?,
        dumpsysInfo: DumpsysBatteryInfo?,
    ): DesignCapacitiesResult {
        val customRatedCapacity = preferences.customRatedCapacity
        val preset = DevicePresets.detectDevicePreset()
        val presetRatedMah = preset?.ratedMah
        val presetTypicalMah = preset?.typicalMah?.toDouble()
        val androidProfileCap = AndroidPowerProfileHelper.getPowerProfileCapacity(context)

        val hwMetrics = dumpsysInfo?.hardwareCapacity
        val hwRated = hwMetrics?.ratedMah
        val hwTyp = hwMetrics?.typicalMah
        /**
         * A batterystats typical value wins. Otherwise its generic capacity is used, then the
         * power-profile capacity.
         */
        val androidProfileCapActual =
            if (hwMetrics != null && hwTyp != null) {
                hwTyp
            } else {
                hwMetrics?.capacityMah ?: androidProfileCap
            }

        val ratedDesign =
            when {
                customRatedCapacity != null && customRatedCapacity > 0.0 -> customRatedCapacity
                presetRatedMah != null -> presetRatedMah
                hwRated != null && hwRated > 0.0 -> hwRated
                else -> BatteryTelemetryParser.deriveRatedCapacityFromRawDesign(design, androidProfileCapActual)
            }
        val typicalCalculationBase = customRatedCapacity ?: presetTypicalMah ?: androidProfileCapActual ?: design ?: ratedDesign

        return DesignCapacitiesResult(ratedDesign, typicalCalculationBase)
    }

    /**
     * Pairs the design value shown to the user with the base that health percentages are computed
     * against; the two may differ.
     */
    private data class DesignCapacitiesResult(
        val ratedDesign: Double?,
        val typicalCalculationBase: Double?,
    )

    /**
     * When the parsed dates give a day count, they are returned unchanged. Otherwise the fallbacks
     * run in order and the first one with a day count wins. The parsed age in months and first
     * usage date still take precedence over the fallback's values where present.
     */
    private fun resolveFallbackUsageDates(
        manuDate: String?,
        firstUsageDate: String?,
        batteryAgeMonths: Int?,
        daysSinceFirstUsage: Int?,
    ): FallbackUsageResult {
        if (daysSinceFirstUsage != null) {
            return FallbackUsageResult(daysSinceFirstUsage, batteryAgeMonths, firstUsageDate)
        }
        /**
         * Cheaper settings reads come before shell getprop, stat and the package manager lookup.
         * The first two sources apply only to matching devices.
         */
        val fallback =
            resolveInternetTimeFallback(manuDate)
                ?: resolveWizardTimeFallback()
                ?: resolveHonorActivationTimeFallback()
                ?: resolveFirstBootPropFallback()
                ?: resolveDataStatFallback()
                ?: resolvePackageInstallFallback()
        return FallbackUsageResult(
            fallback?.daysSinceFirstUsage,
            batteryAgeMonths ?: fallback?.batteryAgeMonths,
            firstUsageDate ?: fallback?.effectiveFirstUsageDate,
        )
    }

    private fun resolveInternetTimeFallback(manuDate: String?): FallbackUsageResult? {
        if (!isOplusDevice()) {
            return null
        }
        val rawValue = querySetting("system", "phone_first_internet_time") ?: return null
        // Only the text before the first colon is used, and it must be a full yyyy-mm-dd string.
        // Battery age is then computed against manuDate.
        val datePart = rawValue.split(':').firstOrNull()?.trim()
        if (datePart != null && ISO_DATE_REGEX.matches(datePart)) {
            val (batteryAgeMonths, daysSinceFirstUsage) =
                BatteryTelemetryParser.parseUsageDates(manuDate, datePart)
            if (daysSinceFirstUsage != null) {
                return FallbackUsageResult(daysSinceFirstUsage, batteryAgeMonths, datePart)
            }
        }
        return null
    }

    private fun resolveWizardTimeFallback(): FallbackUsageResult? {
        if (!isOplusDevice()) {
            return null
        }
        // The value is read as epoch milliseconds. A non-numeric value gives null, and the lower
        // bound below also rejects zero and other small values.
        val rawValue = querySetting("secure", "wizard_first_power_on_time") ?: return null
        val timestampMs = rawValue.toLongOrNull()
        // 1514764800000 ms = 2018-01-01T00:00:00Z, older values are not plausible
        if (timestampMs != null && timestampMs >= 1514764800000L) {
            val (batteryAgeMonths, daysSinceFirstUsage) =
                BatteryTelemetryParser.deriveUsageFromTimestamp(timestampMs)
            if (daysSinceFirstUsage != null) {
                return FallbackUsageResult(daysSinceFirstUsage, batteryAgeMonths, formatIsoDate(timestampMs))
            }
        }
        return null
    }

    private fun resolveHonorActivationTimeFallback(): FallbackUsageResult? {
        // The first setting is read as epoch seconds and scaled to milliseconds before the same
        // lower-bound check. For example, 1600000000 becomes 1600000000000.
        val serverTimeSeconds = querySetting("global", "ouc_first_check_server_time")?.toLongOrNull()
        if (serverTimeSeconds != null && serverTimeSeconds * 1000L >= 1514764800000L) {
            val serverTimeMs = serverTimeSeconds * 1000L
            val (batteryAgeMonths, daysSinceFirstUsage) =
                BatteryTelemetryParser.deriveUsageFromTimestamp(serverTimeMs)
            if (daysSinceFirstUsage != null) {
                return FallbackUsageResult(daysSinceFirstUsage, batteryAgeMonths, formatIsoDate(serverTimeMs))
            }
        }
        // The second setting is already in milliseconds and is used only when the first gave no
        // day count.
        val restoreTimeMs = querySetting("global", "cloud_restore_trigger_time_ms")?.toLongOrNull()
        if (restoreTimeMs != null && restoreTimeMs >= 1514764800000L) {
            val (batteryAgeMonths, daysSinceFirstUsage) =
                BatteryTelemetryParser.deriveUsageFromTimestamp(restoreTimeMs)
            if (daysSinceFirstUsage != null) {
                return FallbackUsageResult(daysSinceFirstUsage, batteryAgeMonths, formatIsoDate(restoreTimeMs))
            }
        }
        return null
    }

    private fun resolveFirstBootPropFallback(): FallbackUsageResult? {
        // Reads the property with shell getprop, then by reflection if the shell gives nothing
        // numeric. The value is treated as milliseconds.
        val firstBootMs =
            shellExecutor.executePrivilegedCommand("getprop ro.runtime.firstboot", useRootFirst = false).first
                ?.trim()
                ?.toLongOrNull()
                ?: readSystemProperty("ro.runtime.firstboot")?.trim()?.toLongOrNull()
        if (firstBootMs != null && firstBootMs >= 1514764800000L) {
            val (batteryAgeMonths, daysSinceFirstUsage) =
                BatteryTelemetryParser.deriveUsageFromTimestamp(firstBootMs)
            if (daysSinceFirstUsage != null) {
                return FallbackUsageResult(daysSinceFirstUsage, batteryAgeMonths, formatIsoDate(firstBootMs))
            }
        }
        return null
    }

    private fun resolveDataStatFallback(): FallbackUsageResult? {
        // Uses the modification time of the primary user's system directory, which stat -c %Y
        // prints in epoch seconds, scaled to milliseconds.
        val modifiedSeconds =
            shellExecutor.executePrivilegedCommand("stat -c %Y /data/system/users/0 2>/dev/null", useRootFirst = false).first
                ?.trim()
                ?.toLongOrNull()
        if (modifiedSeconds != null && modifiedSeconds * 1000L >= 1514764800000L) {
            val modifiedMs = modifiedSeconds * 1000L
            val (batteryAgeMonths, daysSinceFirstUsage) =
                BatteryTelemetryParser.deriveUsageFromTimestamp(modifiedMs)
            if (daysSinceFirstUsage != null) {
                return FallbackUsageResult(daysSinceFirstUsage, batteryAgeMonths, formatIsoDate(modifiedMs))
            }
        }
        return null
    }

    private fun resolvePackageInstallFallback(): FallbackUsageResult? {
        try {
            // Uses the first install time of the "android" system package. Any exception,
            // including a missing package, gives null.
            val packageInfo = context.packageManager.getPackageInfo("android", 0)
            val (batteryAgeMonths, daysSinceFirstUsage) =
                BatteryTelemetryParser.deriveUsageFromTimestamp(packageInfo.firstInstallTime)
            if (daysSinceFirstUsage != null) {
                return FallbackUsageResult(
                    daysSinceFirstUsage,
                    batteryAgeMonths,
                    formatIsoDate(packageInfo.firstInstallTime),
                )
            }
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * One candidate from a date fallback: the day count that decides whether it is used, plus the
     * age and date string it supplies.
     */
    private data class FallbackUsageResult(
        val daysSinceFirstUsage: Int?,
        val batteryAgeMonths: Int?,
        val effectiveFirstUsageDate: String?,
    )

    /**
     * Takes the log Qmax when present, else batt_qmax from the status map. The FCC truncated to an
     * Int is the reference passed to normalizeQmax. A missing or non-integer value gives null.
     */
    private fun resolveLogQmax(
        tempQmax: Double?,
        allStatus: Map<String, String>,
        effectiveFcc: Double?,
    ): Int? {
        val fccMahInt = effectiveFcc?.toInt()
        val baseQmax = if (tempQmax != null) tempQmax.toInt() else allStatus["batt_qmax"]?.toIntOrNull()
        return baseQmax?.let { BatteryTelemetryParser.normalizeQmax(it, fccMahInt) }
    }

    /**
     * Saturated only when plugged at level 100 and either the sysfs status is Full or the chip SoC
     * is at least 100 with the current unknown or within ±80 mA. Plugged at 100 otherwise is
     * CV_TAPERING. Example: plugged, level 100, chipSoc 100 and 120 mA give CV_TAPERING.
     * Unplugged, a current below -20 mA is DISCHARGING and anything else, including an unknown
     * current, is STANDBY.
     */
    private fun resolveSaturationStatus(
        isPlugged: Boolean,
        currentLevel: Int?,
        rawStatus: String?,
        chipSoc: Int?,
        currentMa: Int?,
    ): Pair<Boolean, String> {
        val isBatterySaturated: Boolean
        val saturationStatus: String

        if (isPlugged && currentLevel == 100) {
            if (rawStatus.equals("Full", ignoreCase = true) ||
                (chipSoc != null && chipSoc >= 100 && (currentMa == null || abs(currentMa) <= 80))
            ) {
                isBatterySaturated = true
                saturationStatus = "SATURATED"
            } else {
                isBatterySaturated = false
                saturationStatus = "CV_TAPERING"
            }
        } else {
            isBatterySaturated = false
            saturationStatus =
                if (isPlugged) {
                    "CHARGING"
                } else {
                    if (currentMa != null && currentMa < -20) "DISCHARGING" else "STANDBY"
                }
        }
        return isBatterySaturated to saturationStatus
    }

    /**
     * Drift is the number of cycles since the stored calibration cycle. At level 100 the current
     * count is stored and drift is 0. Otherwise drift is cycles minus the stored value, floored at
     * 0, or 0 with the count stored when nothing was stored yet. Up to 15 is SYNCED, up to 30 is
     * GOOD, and beyond that CALIBRATION_RECOMMENDED; stored 200 and now 222 gives 22, so GOOD.
     * Null or zero cycles gives null for both values.
     */
    private fun resolveBmsSync(
        cycles: Int?,
        currentLevel: Int?,
    ): Pair<BmsSyncStatus?, Int?> {
        var designDriftCycles: Int? = null
        val bmsSyncStatus =
            if (cycles != null && cycles > 0) {
                if (currentLevel == 100) {
                    preferences.lastCalibrationCycle = cycles
                    designDriftCycles = 0
                    BmsSyncStatus.SYNCED
                } else {
                    designDriftCycles = 0
                    val lastCal = preferences.lastCalibrationCycle
                    if (lastCal != null) {
                        // Floored at 0, so a cycle count lower than the stored one reads as
                        // synced.
                        designDriftCycles = (cycles - lastCal).coerceAtLeast(0)
                    }
                    if (lastCal == null) {
                        preferences.lastCalibrationCycle = cycles
                    }
                    when {
                        designDriftCycles <= 15 -> BmsSyncStatus.SYNCED
                        designDriftCycles <= 30 -> BmsSyncStatus.GOOD
                        else -> BmsSyncStatus.CALIBRATION_RECOMMENDED
                    }
                }
            } else {
                null
            }
        return bmsSyncStatus to designDriftCycles
    }

    /**
     * No rate limit is kept here, so every snapshot at or above 42 °C calls the notification
     * helper again.
     */
    private fun checkOverheatAlert(tempCelsius: Double?) {
        if (tempCelsius != null && tempCelsius >= 42.0) {
            NotificationHelper.showOverheatNotification(context, tempCelsius)
        }
    }

    /**
     * Diagnostic only: runs seven listing and read commands and logs each output with a success
     * flag, and nothing gathered feeds the snapshot. The flag is set before the commands run, so a
     * probe that throws is not repeated until resetProbe is called.
     */
    @Suppress("LongMethod")
    private fun performSysfsExplorationProbe() {
        if (isProbeCompleted) return
        isProbeCompleted = true

        val probeCommands =
            listOf(
                "ls -d /sys/class/oplus_chg /sys/class/oplus_chg/* /sys/class/power_supply /sys/class/power_supply/* /sys/class/oplus_battery /sys/class/oplus_battery/* 2>&1",
                "ls -la /sys/class/oplus_chg/battery/ 2>&1 | head -n 15",
                "ls -la /sys/class/power_supply/battery/ 2>&1 | head -n 15",
                "cat /sys/class/power_supply/battery/voltage_now 2>&1 | head -n 1",
                "cat /sys/class/oplus_chg/battery/batt_volt 2>&1 | head -n 1",
                "ls -d /sys/devices/platform/soc/*battery* /sys/devices/platform/soc/*bms* /sys/devices/platform/soc/*chg* 2>&1 | head -n 10",
                "getenforce 2>&1; getprop ro.build.version.oplusrom 2>&1; getprop ro.boot.hardware 2>&1",
            )

        for (cmd in probeCommands) {
            val probeResult = shellExecutor.executePrivilegedCommand(cmd, useRootFirst = true)

            val outStr = probeResult.first
            // A run counts as successful when output exists without the permission or missing-file
            // texts. Other shell errors still count as success.
            val isSuccessful =
                outStr != null &&
                    !outStr.contains(PERMISSION_DENIED, ignoreCase = true) &&
                    !outStr.contains("No such file", ignoreCase = true)

            DiagnosticLogger.log("SYSFS_PROBE", cmd, outStr ?: "null", isSuccessful)
        }
    }

    /**
     * Charging figures from readOplusChargingPower. vMv is never null because the voltage
     * selection defaults to 4000 mV.
     */
    private data class OplusChargingResult(
        val isPlugged: Boolean,
        val rawStatus: String?,
        val currentMa: Int?,
        val chargingPowerWatts: Double?,
        val chargingProtocol: String?,
        val tempCelsius: Double?,
        val vMv: Int,
    )

    /**
     * Values parsed from dumpsys battery plus batterystats capacities. Every field defaults to
     * null, so an empty instance means nothing was parsed.
     */
    private data class DumpsysBatteryInfo(
        val voltageMv: Int? = null,
        val chargeCounterUah: Long? = null,
        val asocPercent: Int? = null,
        val learnedCapacityMah: Double? = null,
        val estimatedCapacityMah: Double? = null,
        val status: Int? = null,
        val tempTenths: Int? = null,
        val currentNowMa: Int? = null,
        val cycleCount: Int? = null,
        val firstUseDate: String? = null,
        val calDate: String? = null,
        val qrData: String? = null,
        val protectBatteryMode: Int? = null,
        val isAuthentic: Boolean? = null,
        val hardwareCapacity: BatteryTelemetryParser.BatterystatsCapacityData? = null,
    )

    /**
     * Capacities extracted from batterystats. An instance with every field null is returned when
     * the command fails or finds nothing.
     */
    private data class BatterystatsExtractedData(
        val learnedCapacity: Double? = null,
        val estimatedCapacity: Double? = null,
        val hwCapacity: BatteryTelemetryParser.BatterystatsCapacityData? = null,
    )

    /**
     * Usage, authenticity and remaining-capacity results. The date fields already include any
     * fallback applied by resolveFallbackUsageDates.
     */
    private data class OplusUsageResult(
        val manuDate: String?,
        val effectiveFirstUsageDate: String?,
        val batteryAgeMonths: Int?,
        val daysSinceFirstUsage: Int?,
        val isAuthentic: Boolean?,
        val remainingMah: Double?,
    )

    /**
     * Per-cell voltages in mV, the bcc current and vbat_uv. isDual is nullable, and the charging
     * step compares it with true, so null is treated as single cell there.
     */
    private data class OplusVoltagesResult(
        val isDual: Boolean?,
        val cell0Volt: Int?,
        val cell1Volt: Int?,
        val bccCurrent: Int?,
        val vbatUv: Int?,
    )
}
