/*
 * Turns epoch milliseconds into display strings for charts, charging sessions, history rows, the
 * widget, ISO dates and export file names. Each function converts the instant to a zoned
 * date-time, using the system zone unless a zone is given, then formats it. The formatter comes
 * from one shared cache keyed by pattern and locale. DateTimeFormatter is immutable, so one cached
 * instance serves every caller and thread.
 */
package com.zalnotec.batterytracker

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * The locale is part of the key, so a runtime locale change adds a new entry instead of reusing
 * month or day names from the old locale.
 */
private val formatterCache = ConcurrentHashMap<Pair<String, Locale>, DateTimeFormatter>()

fun formatChartDate(epochMillis: Long, zoneId: ZoneId = ZoneId.systemDefault()): String {
    val locale = Locale.getDefault()
    // The default locale is read on every call, so output follows locale changes without a
    // restart.
    val formatter = getOrCreateFormatter("dd/MM", locale)
    return Instant.ofEpochMilli(epochMillis)
        .atZone(zoneId)
        .format(formatter)
}

fun formatCompactSessionDate(epochMillis: Long, zoneId: ZoneId = ZoneId.systemDefault()): String {
    val locale = Locale.getDefault()
    val formatter = getOrCreateFormatter("dd MMM, HH:mm", locale)
    return Instant.ofEpochMilli(epochMillis)
        .atZone(zoneId)
        .format(formatter)
}

fun formatDetailedSessionDate(epochMillis: Long, zoneId: ZoneId = ZoneId.systemDefault()): String {
    val locale = Locale.getDefault()
    val formatter = getOrCreateFormatter("EEEE, dd MMMM yyyy   HH:mm", locale)
    return Instant.ofEpochMilli(epochMillis)
        .atZone(zoneId)
        .format(formatter)
}

fun formatExportFileName(
    epochMillis: Long = System.currentTimeMillis(),
    zoneId: ZoneId = ZoneId.systemDefault(),
): String {
    val locale = Locale.getDefault()
    val formatter = getOrCreateFormatter("yyyyMMdd_HHmm", locale)
    // The result is "battery_history_" followed by the yyyyMMdd_HHmm digits and ".csv", so names
    // sort by time.
    return "battery_history_${
        Instant.ofEpochMilli(epochMillis)
            .atZone(zoneId)
            .format(formatter)
    }.csv"
}

fun formatHistoryDate(epochMillis: Long, zoneId: ZoneId = ZoneId.systemDefault()): String {
    val locale = Locale.getDefault()
    val formatter = getOrCreateFormatter("dd/MM/yyyy HH:mm", locale)
    return Instant.ofEpochMilli(epochMillis)
        .atZone(zoneId)
        .format(formatter)
}

fun formatIsoDate(epochMillis: Long, zoneId: ZoneId = ZoneId.systemDefault()): String {
    // Locale.US is fixed here, so the output stays the same on every device.
    val locale = Locale.US
    val formatter = getOrCreateFormatter("yyyy-MM-dd", locale)
    return Instant.ofEpochMilli(epochMillis)
        .atZone(zoneId)
        .format(formatter)
}

fun formatWidgetTime(epochMillis: Long = System.currentTimeMillis(), zoneId: ZoneId = ZoneId.systemDefault()): String {
    val locale = Locale.getDefault()
    val formatter = getOrCreateFormatter("HH:mm", locale)
    return Instant.ofEpochMilli(epochMillis)
        .atZone(zoneId)
        .format(formatter)
}

private fun getOrCreateFormatter(pattern: String, locale: Locale): DateTimeFormatter {
    // computeIfAbsent builds each formatter at most once per key, even with concurrent callers.
    return formatterCache.computeIfAbsent(pattern to locale) { (p, l) ->
        DateTimeFormatter.ofPattern(p, l)
    }
}
