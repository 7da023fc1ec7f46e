/*
 * Sends Date or millisecond input to formatHistoryDate, reading Dates through time.
 */
package com.zalnotec.batterytracker

import java.util.Date

object historyDateFormat {
    fun format(date: Date): String = formatHistoryDate(date.time)

    fun format(time: Long): String = formatHistoryDate(time)
}
