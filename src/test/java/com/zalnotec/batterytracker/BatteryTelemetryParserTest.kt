/*
 * Checks the parser's unit normalisation, log and dump text reading, health arithmetic and
 * labelling helpers against fixed strings and numbers, with no device or Android runtime involved.
 * The parser is an object reached through the alias p, so the tests need no setup and can run in
 * any order.
 */
package com.zalnotec.batterytracker

import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class BatteryTelemetryParserTest {
    private val p = BatteryTelemetryParser

    @Test
    fun sysfsNodesAreNormalisedToMahMvAndCelsius() {
        // The test expects both raw microamp-hour text with a trailing newline and an already
        // scaled mAh value to give 4610, and zero to give null rather than 0.0.
        assertEquals(4610.0, p.parseCapacity("4610000\n")!!, 0.0)
        assertEquals(4610.0, p.parseCapacity("4610")!!, 0.0)
        assertNull(p.parseCapacity("0"))
        assertEquals(3921, p.parseVoltage("3921000"))
        // Temperature arrives in tenths of a degree: 315 becomes 31.5.
        assertEquals(31.5, p.parseTemperature("315")!!, 0.0)
        assertEquals(true, p.parseDualCellArchitecture("cell_num=2,aging_level=1"))
        // A missing cell_num key gives null, not false, so an unknown layout stays distinct from a
        // single-cell answer.
        assertNull(p.parseDualCellArchitecture("aging_level=1"))
        // Only the first three comma fields are kept; the trailing 0 is dropped.
        assertEquals(BatteryTelemetryParser.BccParameters(3921, 3934, -412), p.parseBccParameters("3921,3934,-412,0"))
        // Large magnitudes are taken as microamps and divided by 1000, and the sign follows the
        // charging flag: 412000 while discharging gives -412, and -1500 while charging gives
        // +1500.
        assertEquals(-412, p.normalizeCurrent(412_000, isCharging = false))
        assertEquals(1500, p.normalizeCurrent(-1500, isCharging = true))
        // BatteryManager answers Integer.MIN_VALUE for a property the phone does not report.
        assertNull(p.normalizeCurrent(Int.MIN_VALUE, isCharging = false))
        // Only the settings-provider row form is read; a bare number yields null.
        assertEquals(92, p.parseSettingsBatteryHealth("Row: 0 name=battery_health, value=92"))
        assertNull(p.parseSettingsBatteryHealth("12"))
    }

    @Test
    fun fuelGaugeLogMapsItsHeadOntoTheLatestLine() {
        // The head line names the columns and only the last data line is read, so 1,2,3 is
        // ignored; Qmax 5010000 is scaled to 5010 mAh.
        val log = p.parseFuelGaugeLog("batt_rm,batt_qmax,batt_soh", "1,2,3\n3180,5010000,91\n")
        assertEquals(3180.0, p.extractLogRm(log)!!, 0.0)
        assertEquals(5010.0, p.extractLogQmax(log)!!, 0.0)
        assertEquals(91, p.extractLogSoh(log))
        // Without a head line the result is an empty map.
        assertTrue(p.parseFuelGaugeLog(null, "1,2").isEmpty())
        // A per-cell Qmax on a dual-cell pack is doubled against the pack's FCC.
        assertEquals(4800, p.normalizeQmax(2400, 4600))
    }

    @Test
    fun dumpsysAndBatterystatsTextAreRead() {
        // Each field is found by its label inside the indented dump block; the charge counter
        // stays in microamp-hours as a Long, current now is scaled from -412000 to -412 mA, and
        // the brackets around FirstUseDate are stripped.
        val parsed = p.parseDumpsysBatteryText(
            "Current Battery Service state:\n  Charge counter: 3180000\n  status: 5\n  voltage: 3921\n" +
                "  temperature: 315\n  mSavedBatteryAsoc: 88\n  FirstUseDate: [20230602]\n  current now: -412000\n"
        )
        assertEquals(3_180_000L, parsed.chargeCounterUah)
        assertEquals(5, parsed.status)
        assertEquals(88, parsed.asocPercent)
        assertEquals("20230602", parsed.firstUseDate)
        assertEquals(-412, parsed.currentNowMa)
        assertEquals(4600.0, p.parseDumpsysLearnedCapacity("Last learned battery capacity: 4600 mAh")!!, 0.0)
        // From a Capacity, Rated, Typical line the rated figure, 4880, becomes ratedMah.
        val hw = p.parseDumpsysBatterystatsHardwareCapacity("Capacity: 5000, Rated: 4880, Typical: 5000")!!
        assertEquals(4880.0, hw.ratedMah!!, 0.0)
        assertNull(p.parseDumpsysBatterystatsHardwareCapacity("no figures here"))
    }

    @Test
    fun healthDerivationTakesTheRawSohOrComputesIt() {
        // A raw SoH is used as is and the FCC comes from the calculation base: 90 % of 5000 is
        // 4500, and the calculated flag stays false.
        val raw = p.resolveHealthAndFcc(rawSoh = 90, fcc = null, design = 4880.0, calculationBase = 5000.0)
        assertEquals(BatteryTelemetryParser.HealthDerivation(90, 4500.0, 4880.0, false), raw)
        // Without a raw SoH, health is computed as 4300 / 5000 = 86 % and the flag is true.
        val computed = p.resolveHealthAndFcc(rawSoh = null, fcc = 4300.0, design = 4880.0, calculationBase = 5000.0)
        assertEquals(BatteryTelemetryParser.HealthDerivation(86, 4300.0, 5000.0, true), computed)
        val nothing = p.resolveHealthAndFcc(rawSoh = null, fcc = null, design = null, calculationBase = null)
        assertNull(nothing.effectiveHealth)
        assertFalse(nothing.isHealthCalculated)
        assertEquals(4500.0, p.resolveAdjustedFcc(null, 5000.0, 90)!!, 0.0)
        // A learned capacity equal to the calculation base counts as stale; 4600 does not.
        assertTrue(p.isLearnedCapacityStale(5000.0, 300, 5000.0))
        assertFalse(p.isLearnedCapacityStale(4600.0, 300, 5000.0))
        // 2200 mAh counted at 50 % gives 4400 mAh; against a base of only 2000 that estimate is
        // rejected as null.
        assertEquals(4400.0, p.estimateCapacityFromCoulombCounter(2_200_000, 50, 5000.0)!!, 0.0)
        assertNull(p.estimateCapacityFromCoulombCounter(2_200_000, 50, 2000.0))
    }

    @Test
    fun cellBalanceSafetyProtocolAndDates() {
        // The gap 3995 - 3900 = 95 mV is labelled IMBALANCED; with the flag false neither field is
        // filled.
        assertEquals(BatteryTelemetryParser.CellBalance(95, "IMBALANCED"), p.evaluateCellBalance(3900, 3995, true))
        assertEquals(BatteryTelemetryParser.CellBalance(null, null), p.evaluateCellBalance(3900, 3995, false))
        assertEquals(false to listOf("SHORT_IC_OTP"), p.evaluateHardwareSafety(0, 1, null))
        assertEquals("SuperVOOC", p.determineChargingProtocol(true, 5000, "1", "0", "0"))
        // A 900 mA charge with no protocol flags falls back to the standard label, and a negative
        // current while not charging is DISCHARGING even with a flag set.
        assertEquals("Standard Charging", p.determineChargingProtocol(true, 900, null, null, null))
        assertEquals("DISCHARGING", p.determineChargingProtocol(false, -300, "1", null, null))
        // Today is passed in so the result does not depend on the clock; the inputs show that
        // dashed and compact date forms are both accepted.
        assertEquals(16 to 365, p.parseUsageDates("2023-01-01", "20230601", today = LocalDate.of(2024, 5, 31)))
    }
}
