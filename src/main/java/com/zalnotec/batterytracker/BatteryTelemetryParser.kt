/*
 * Pure parsing and arithmetic for battery telemetry: no Android calls and no I/O, so every member
 * can be fed text captured from a device. The CSV part writes and reads the history export, whose
 * last line carries a SHA-256 checksum of the lines above it.
 */
package com.zalnotec.batterytracker

import java.security.MessageDigest
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import kotlin.math.abs
import kotlin.math.round

object BatteryTelemetryParser {

    // ---------------------------------------------------------------------------------------------
    // Units
    // ---------------------------------------------------------------------------------------------

    /** A voltage in mV from a reading in µV, mV or whole volts; null when absent or not positive. */
    fun normalizeVoltage(raw: Int?): Int? = when {
        raw == null || raw <= 0 -> null
        raw >= 100_000 -> raw / 1000
        raw < 100 -> raw * 1000
        else -> raw
    }

    /**
     * A current in mA from a reading in µA or mA (kernels and vendors disagree on both unit and
     * sign): positive while charging, negative otherwise; null for no reading (BatteryManager
     * answers Integer.MIN_VALUE for a property the phone does not report).
     */
    fun normalizeCurrent(raw: Int?, isCharging: Boolean): Int? {
        if (raw == null || raw == Int.MIN_VALUE) return null
        val ma = if (abs(raw) >= 20_000) raw / 1000 else raw
        return if (isCharging) abs(ma) else -abs(ma)
    }

    /** A charge counter in µAh (or already in mAh when small) as mAh with one decimal. */
    fun normalizeChargeCounter(raw: Long): Double =
        round1(if (raw >= 100_000L) raw / 1000.0 else raw.toDouble())

    /** mV × mA in watts, two decimals; negative while discharging. */
    fun calculateChargingPowerWatts(voltageMv: Int?, currentMa: Int?): Double? {
        if (voltageMv == null || currentMa == null) return null
        return round(voltageMv.toDouble() * currentMa / 10_000.0) / 100.0
    }

    /**
     * A label for the charging path: the vendor flags first (VOOC, PPS, a fast-charge type), then
     * the current: 2.5 A or more is fast, any positive current standard, none standby.
     */
    fun determineChargingProtocol(isPlugged: Boolean, currentMa: Int?, voocIng: String?, fastChgType: String?, ppsIng: String?): String {
        if (!isPlugged) return "DISCHARGING"
        val fastType = fastChgType?.trim()?.toIntOrNull() ?: 0
        return when {
            voocIng?.trim() == "1" -> if (fastType > 0) "SuperVOOC (type $fastType)" else "SuperVOOC"
            ppsIng?.trim() == "1" -> "USB PD PPS"
            fastType > 0 -> "Fast Charging (type $fastType)"
            currentMa != null && currentMa >= 2500 -> "Fast Charging"
            currentMa != null && currentMa > 0 -> "Standard Charging"
            else -> "STANDBY"
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Fuel-gauge log (battery_log_head / battery_log_content)
    // ---------------------------------------------------------------------------------------------

    /**
     * The log head names the comma-separated columns of the log content; the last content line
     * holds the current values. Columns without a value are left out.
     */
    fun parseFuelGaugeLog(head: String?, content: String?): Map<String, String> {
        if (head.isNullOrBlank() || content.isNullOrBlank()) return emptyMap()
        val keys = head.trim().split(',').map { it.trim().lowercase() }
        val values = content.trim().lines().last { it.isNotBlank() }.split(',').map { it.trim() }
        return keys.zip(values).filter { (k, v) -> k.isNotEmpty() && v.isNotEmpty() }.toMap()
    }

    /** The gauge's Qmax (maximum chemical capacity) in mAh. */
    fun extractLogQmax(log: Map<String, String>): Double? = log["batt_qmax"]?.toDoubleOrNull()?.let { capacityMah(it) }

    /** The gauge's remaining capacity in mAh. */
    fun extractLogRm(log: Map<String, String>): Double? = log["batt_rm"]?.toDoubleOrNull()?.let { capacityMah(it) }

    /** The gauge's own state of health, kept only within 30..100 %. */
    fun extractLogSoh(log: Map<String, String>): Int? = log["batt_soh"]?.toIntOrNull()?.takeIf { it in 30..100 }

    /**
     * Qmax in mAh against the pack's FCC: a µAh value is scaled down, and on a dual-cell pack a
     * per-cell value (about half the FCC) is doubled.
     */
    fun normalizeQmax(qmax: Int, referenceMah: Int?): Int? {
        val mah = if (qmax >= 100_000) qmax / 1000 else qmax
        if (mah <= 0) return null
        return if (referenceMah != null && referenceMah > 0 && mah in (referenceMah * 35 / 100)..(referenceMah * 65 / 100)) mah * 2 else mah
    }

    // ---------------------------------------------------------------------------------------------
    // sysfs nodes
    // ---------------------------------------------------------------------------------------------

    /** A capacity node (mAh or µAh) in mAh; null when absent or not positive. */
    fun parseCapacity(raw: String?): Double? = raw?.trim()?.toDoubleOrNull()?.let { capacityMah(it) }

    fun parseCycleCount(raw: String?): Int? = raw?.trim()?.toIntOrNull()?.takeIf { it >= 0 }

    /** A voltage node (µV or mV) in mV. */
    fun parseVoltage(raw: String?): Int? = normalizeVoltage(raw?.trim()?.toIntOrNull())

    /** A temperature node in tenths (or thousandths) of a degree as °C; null outside -40..120 °C. */
    fun parseTemperature(raw: String?): Double? {
        val value = raw?.trim()?.toDoubleOrNull() ?: return null
        val celsius = when {
            abs(value) >= 1000 -> value / 1000.0
            abs(value) > 120 -> value / 10.0
            else -> value
        }
        return celsius.takeIf { it in -40.0..120.0 }?.let { round1(it) }
    }

    /** aging_data names the pack's cell count ("cell_num=2"); null when it does not say. */
    fun parseDualCellArchitecture(agingData: String?): Boolean? {
        val match = Regex("(?i)cell_?(num|count)\\s*[:=]\\s*(\\d+)").find(agingData ?: return null) ?: return null
        return match.groupValues[2].toInt() >= 2
    }

    data class BccParameters(val cell0VoltMv: Int? = null, val cell1VoltMv: Int? = null, val currentMa: Int? = null)

    /** bcc_parms: comma-separated integers, the first three being cell 0 mV, cell 1 mV and current mA. */
    fun parseBccParameters(raw: String?): BccParameters {
        val values = raw?.split(',')?.map { it.trim().toIntOrNull() } ?: return BccParameters()
        return BccParameters(
            normalizeVoltage(values.getOrNull(0)),
            normalizeVoltage(values.getOrNull(1)),
            values.getOrNull(2),
        )
    }

    /** The authenticate node reads 1 (or true) for a genuine pack. */
    fun parseBatteryAuthenticity(raw: String?): Boolean =
        raw?.trim()?.lowercase() in setOf("1", "true", "yes", "authentic")

    /**
     * The settings script prints either a plain value or a content-query row ("Row: 0 value=92");
     * a health within 30..100 % is kept.
     */
    fun parseSettingsBatteryHealth(output: String?): Int? {
        val text = output?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        val value = text.toIntOrNull() ?: Regex("value=(\\d+)").find(text)?.groupValues?.get(1)?.toIntOrNull()
        return value?.takeIf { it in 30..100 }
    }

    // ---------------------------------------------------------------------------------------------
    // dumpsys battery / batterystats
    // ---------------------------------------------------------------------------------------------

    data class DumpsysParsedData(
        val voltageMv: Int? = null,
        val chargeCounterUah: Long? = null,
        val asocPercent: Int? = null,
        val status: Int? = null,
        val tempTenths: Int? = null,
        val currentNowMa: Int? = null,
        val cycleCount: Int? = null,
        val firstUseDate: String? = null,
        val calDate: String? = null,
        val qrData: String? = null,
        val protectBatteryMode: Int? = null,
        val isAuthentic: Boolean? = null,
    )

    /**
     * Reads the "name: value" lines of dumpsys battery, the AOSP ones and the vendor extras
     * (Samsung's mSavedBattery* fields among them). Names are matched without case, spaces or
     * underscores.
     */
    fun parseDumpsysBatteryText(text: String): DumpsysParsedData {
        val fields = HashMap<String, String>()
        for (line in text.lines()) {
            val key = line.substringBefore(':', "").replace(" ", "").replace("_", "").trim().lowercase()
            val value = line.substringAfter(':', "").trim()
            if (key.isNotEmpty() && value.isNotEmpty() && key !in fields) fields[key] = value
        }
        fun first(vararg keys: String) = keys.firstNotNullOfOrNull { fields[it] }
        fun int(vararg keys: String) = first(*keys)?.let { Regex("-?\\d+").find(it)?.value?.toIntOrNull() }
        fun date(vararg keys: String) = first(*keys)?.trim('[', ']', ' ')?.takeIf { it.isNotEmpty() && it != "0" }
        return DumpsysParsedData(
            voltageMv = int("voltage"),
            chargeCounterUah = first("chargecounter")?.toLongOrNull()?.takeIf { it > 0 },
            asocPercent = int("msavedbatteryasoc", "batteryasoc", "asoc")?.takeIf { it in 1..100 },
            status = int("status"),
            tempTenths = int("temperature"),
            currentNowMa = int("currentnow")?.let { if (abs(it) >= 20_000) it / 1000 else it },
            cycleCount = int("cyclecount", "batterycyclecount"),
            firstUseDate = date("firstusedate", "mfirstusedate", "batteryfirstusedate"),
            calDate = date("llbcal", "manufacturedate", "batterymanufacturedate"),
            qrData = first("msavedbatteryqr", "batteryqr"),
            protectBatteryMode = int("mprotectbatterymode", "protectbatterymode"),
            isAuthentic = first("mbatteryauthentic", "batteryauthentic", "authentic")?.let { it.equals("true", true) || it == "1" },
        )
    }

    /** "... learned battery capacity: 4500 mAh" (µAh values are scaled). */
    fun parseDumpsysLearnedCapacity(line: String): Double? = numberAfterColon(line)?.let { capacityMah(it) }

    /** "Estimated battery capacity: 4890 mAh". */
    fun parseDumpsysEstimatedCapacity(line: String): Double? = numberAfterColon(line)?.let { capacityMah(it) }

    data class BatterystatsCapacityData(val ratedMah: Double?, val typicalMah: Double?, val capacityMah: Double?)

    /** A batterystats line with "Capacity: N", "Rated: N" and/or "Typical: N". */
    fun parseDumpsysBatterystatsHardwareCapacity(line: String): BatterystatsCapacityData? {
        fun field(name: String) = Regex("(?i)\\b$name:\\s*([0-9.]+)").find(line)?.groupValues?.get(1)?.toDoubleOrNull()?.let { capacityMah(it) }
        val data = BatterystatsCapacityData(field("Rated"), field("Typical"), field("Capacity"))
        return data.takeIf { it.ratedMah != null || it.typicalMah != null || it.capacityMah != null }
    }

    // ---------------------------------------------------------------------------------------------
    // Health and capacity
    // ---------------------------------------------------------------------------------------------

    /** The fuel-gauge log's SoH wins over the kernel node's. */
    fun resolveRawSoh(logSoh: Int?, kernelSoh: Int?): Int? = logSoh ?: kernelSoh

    /**
     * The kernel FCC, or the log Qmax scaled by the SoH when the kernel gives none (Qmax is the
     * capacity when new).
     */
    fun resolveAdjustedFcc(kernelFcc: Double?, logQmax: Double?, soh: Int?): Double? = when {
        kernelFcc != null && kernelFcc > 0 -> kernelFcc
        logQmax != null && soh != null -> round1(logQmax * soh / 100.0)
        else -> null
    }

    /**
     * batterystats' learned capacity is stale when, after 50 cycles or more, it still reads the
     * factory value (at or above the calculation base).
     */
    fun isLearnedCapacityStale(learnedMah: Double?, cycles: Int?, calculationBase: Double?): Boolean =
        learnedMah != null && cycles != null && calculationBase != null && calculationBase > 0 &&
            cycles >= 50 && learnedMah >= calculationBase

    /**
     * The charge counter scaled up to a full charge (level 15..100 %), kept only within 50..115 %
     * of the calculation base.
     */
    fun estimateCapacityFromCoulombCounter(chargeCounterUah: Long?, level: Int?, calculationBase: Double?): Double? {
        if (chargeCounterUah == null || chargeCounterUah <= 0 || level == null || level !in 15..100) return null
        val estimate = normalizeChargeCounter(chargeCounterUah) * 100.0 / level
        if (calculationBase != null && calculationBase > 0 && estimate !in (calculationBase * 0.5)..(calculationBase * 1.15)) return null
        return round1(estimate)
    }

    data class HealthDerivation(
        val effectiveHealth: Int?,
        val effectiveFcc: Double?,
        val displayDesignCapacity: Double?,
        val isHealthCalculated: Boolean,
    )

    /**
     * A raw SoH is shown as it is (the FCC follows from it when missing); otherwise health is the
     * FCC against the calculation base, 1..100 %, and marked as calculated.
     */
    fun resolveHealthAndFcc(rawSoh: Int?, fcc: Double?, design: Double?, calculationBase: Double?): HealthDerivation {
        val displayDesign = design ?: calculationBase
        return when {
            rawSoh != null -> HealthDerivation(rawSoh, fcc ?: calculationBase?.let { round1(it * rawSoh / 100.0) }, displayDesign, false)
            fcc != null && calculationBase != null && calculationBase > 0 ->
                HealthDerivation((fcc * 100.0 / calculationBase).toInt().coerceIn(1, 100), fcc, calculationBase, true)
            else -> HealthDerivation(null, fcc, displayDesign, false)
        }
    }

    /** The FCC at 25 °C: the gauge reads about 0.6 % more capacity per degree above it. */
    fun calculateTempCompensatedCapacity(fcc: Double?, tempCelsius: Double?): Double? {
        if (fcc == null || tempCelsius == null) return null
        return round1(fcc / ((tempCelsius - 25.0) * 0.006 + 1.0))
    }

    /**
     * The rated (minimum) capacity from the kernel's design value: a design equal to the typical
     * capacity of the power profile is typical, and rated is 97.2 % of typical.
     */
    fun deriveRatedCapacityFromRawDesign(design: Double?, profileCapacity: Double?): Double? = when {
        design != null && design > 0 && (profileCapacity == null || abs(design - profileCapacity) > profileCapacity * 0.02) -> design
        design != null && design > 0 -> round1(design * 0.972)
        profileCapacity != null && profileCapacity > 0 -> round1(profileCapacity * 0.972)
        else -> null
    }

    // ---------------------------------------------------------------------------------------------
    // Cells and safety
    // ---------------------------------------------------------------------------------------------

    data class CellBalance(val deltaMv: Int?, val status: String?)

    /** Only a dual-cell pack with both voltages: within 30 mV BALANCED, 80 mV MINOR_DRIFT, else IMBALANCED. */
    fun evaluateCellBalance(cell0Mv: Int?, cell1Mv: Int?, isDualCell: Boolean?): CellBalance {
        if (isDualCell != true || cell0Mv == null || cell1Mv == null) return CellBalance(null, null)
        val delta = abs(cell0Mv - cell1Mv)
        return CellBalance(delta, when {
            delta <= 30 -> "BALANCED"
            delta <= 80 -> "MINOR_DRIFT"
            else -> "IMBALANCED"
        })
    }

    /** Any non-zero fault node is a flag; the pack is safe when none is raised. */
    fun evaluateHardwareSafety(shortCircuitHw: Int?, shortIcOtp: Int?, subboardTempErr: Int?): Pair<Boolean, List<String>> {
        val flags = listOfNotNull(
            "SHORT_C_HW".takeIf { (shortCircuitHw ?: 0) != 0 },
            "SHORT_IC_OTP".takeIf { (shortIcOtp ?: 0) != 0 },
            "SUBBOARD_TEMP".takeIf { (subboardTempErr ?: 0) != 0 },
        )
        return flags.isEmpty() to flags
    }

    // ---------------------------------------------------------------------------------------------
    // Dates
    // ---------------------------------------------------------------------------------------------

    /**
     * Battery age in months since the manufacturing date, and days since the first use, from
     * dates written as yyyy-MM-dd, yyyyMMdd or yyyy/MM/dd.
     */
    fun parseUsageDates(manufactureDate: String?, firstUsageDate: String?, today: LocalDate = LocalDate.now()): Pair<Int?, Int?> {
        val ageMonths = parseDate(manufactureDate)?.let { ChronoUnit.MONTHS.between(it, today).toInt() }?.takeIf { it >= 0 }
        val days = parseDate(firstUsageDate)?.let { ChronoUnit.DAYS.between(it, today).toInt() }?.takeIf { it >= 0 }
        return ageMonths to days
    }

    /** Months and days since a moment; estimatedAgeDays only for a moment from 2018 on. */
    data class UsageEstimate(val batteryAgeMonths: Int?, val usageDays: Int?, private val plausible: Boolean) {
        val estimatedAgeDays: Int? get() = usageDays.takeIf { plausible }
    }

    fun deriveUsageFromTimestamp(timestampMs: Long?): UsageEstimate {
        if (timestampMs == null || timestampMs <= 0 || timestampMs > System.currentTimeMillis()) return UsageEstimate(null, null, false)
        val date = java.time.Instant.ofEpochMilli(timestampMs).atZone(ZoneId.systemDefault()).toLocalDate()
        val today = LocalDate.now()
        return UsageEstimate(
            ChronoUnit.MONTHS.between(date, today).toInt(),
            ChronoUnit.DAYS.between(date, today).toInt(),
            timestampMs >= 1514764800000L,
        )
    }

    private fun parseDate(raw: String?): LocalDate? {
        val digits = raw?.trim()?.replace("-", "")?.replace("/", "")?.take(8) ?: return null
        if (digits.length != 8 || !digits.all { it.isDigit() }) return null
        return runCatching { LocalDate.of(digits.take(4).toInt(), digits.substring(4, 6).toInt(), digits.substring(6, 8).toInt()) }.getOrNull()
    }

    private fun numberAfterColon(line: String): Double? =
        Regex("[0-9]+(\\.[0-9]+)?").find(line.substringAfterLast(':'))?.value?.toDoubleOrNull()

    private fun capacityMah(value: Double): Double? = when {
        value <= 0 -> null
        value >= 100_000 -> round1(value / 1000.0)
        else -> value
    }

    private fun round1(value: Double): Double = round(value * 10.0) / 10.0

    // ---------------------------------------------------------------------------------------------
    // CSV export / import
    // ---------------------------------------------------------------------------------------------

    const val CSV_HEADER = "timestamp,cycle_count,health_percentage,current_capacity_mah,source"
    private const val CSV_CHECKSUM_PREFIX = "#sha256="

    /** Records read back from an export, with the in-file duplicates left out. */
    data class ParsedBatteryCsv(
        val records: List<BatteryData>,
        val duplicateInFileCount: Int,
        val integrityStatus: CsvIntegrityStatus,
    )

    /** Header, one line per record (oldest first), then the checksum line. */
    fun generateExportCsvLines(data: List<BatteryData>): List<String> {
        val lines = listOf(CSV_HEADER) + data.sortedBy { it.timestamp }.map { record ->
            listOf(
                record.timestamp.toString(),
                record.cycleCount?.toString().orEmpty(),
                record.healthPercentage?.toString().orEmpty(),
                record.currentCapacityMah?.toString().orEmpty(),
                quoteCsv(record.source),
            ).joinToString(",")
        }
        return lines + (CSV_CHECKSUM_PREFIX + sha256Hex(lines))
    }

    /**
     * Null when the text is not a history export (no header). A file without the checksum line is
     * UNSIGNED, one whose lines no longer match it TAMPERED. Rows without a valid timestamp are
     * skipped; a timestamp seen twice counts as an in-file duplicate.
     */
    fun parseBatteryCsv(text: String): ParsedBatteryCsv? {
        val lines = text.lines().map { it.trimEnd('\r') }.filter { it.isNotBlank() }
        if (lines.isEmpty() || lines.first().trim() != CSV_HEADER) return null
        val checksumLine = lines.lastOrNull { it.startsWith(CSV_CHECKSUM_PREFIX) }
        val dataLines = lines.filterNot { it.startsWith(CSV_CHECKSUM_PREFIX) }
        val integrity = when {
            checksumLine == null -> CsvIntegrityStatus.UNSIGNED
            checksumLine.removePrefix(CSV_CHECKSUM_PREFIX).trim().equals(sha256Hex(dataLines), ignoreCase = true) -> CsvIntegrityStatus.VERIFIED
            else -> CsvIntegrityStatus.TAMPERED
        }
        val seen = HashSet<Long>()
        var duplicates = 0
        val records = ArrayList<BatteryData>()
        for (line in dataLines.drop(1)) {
            val fields = splitCsvLine(line)
            val timestamp = fields.getOrNull(0)?.trim()?.toLongOrNull() ?: continue
            if (!seen.add(timestamp)) {
                duplicates++
                continue
            }
            records.add(
                BatteryData(
                    timestamp = timestamp,
                    cycleCount = fields.getOrNull(1)?.trim()?.toIntOrNull(),
                    healthPercentage = fields.getOrNull(2)?.trim()?.toIntOrNull(),
                    currentCapacityMah = fields.getOrNull(3)?.trim()?.toDoubleOrNull(),
                    source = fields.getOrNull(4)?.trim().orEmpty(),
                )
            )
        }
        return ParsedBatteryCsv(records, duplicates, integrity)
    }

    private fun sha256Hex(lines: List<String>): String =
        MessageDigest.getInstance("SHA-256").digest(lines.joinToString("\n").toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }

    private fun quoteCsv(value: String): String =
        if (value.any { it == ',' || it == '"' || it == '\n' }) "\"" + value.replace("\"", "\"\"") + "\"" else value

    private fun splitCsvLine(line: String): List<String> {
        val fields = ArrayList<String>()
        val current = StringBuilder()
        var quoted = false
        var i = 0
        while (i < line.length) {
            val c = line[i]
            when {
                quoted && c == '"' && line.getOrNull(i + 1) == '"' -> { current.append('"'); i++ }
                c == '"' -> quoted = !quoted
                c == ',' && !quoted -> { fields.add(current.toString()); current.clear() }
                else -> current.append(c)
            }
            i++
        }
        fields.add(current.toString())
        return fields
    }
}
