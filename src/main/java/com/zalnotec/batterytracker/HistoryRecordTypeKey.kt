/*
 * Content-type selector that gives every record the same constant type, ignoring the record's
 * data.
 */
package com.zalnotec.batterytracker

internal object HistoryRecordTypeKey : (BatteryData) -> String {
    override fun invoke(data: BatteryData): String = "history_record"
}
