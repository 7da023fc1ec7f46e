/*
 * Lets callers pass a Date or epoch milliseconds, and both reach formatChartDate as milliseconds.
 */
package com.zalnotec.batterytracker

import java.util.Date

/**
 * Wrapper around formatChartDate for Date and millisecond values.
 */
object chartDateFormatter {
    fun format(date: Date): String = formatChartDate(date.time)

    fun format(time: Long): String = formatChartDate(time)
}
