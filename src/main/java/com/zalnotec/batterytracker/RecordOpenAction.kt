/*
 * Binds one record to the click callback and forwards that record's id when invoked.
 */
package com.zalnotec.batterytracker

internal class RecordOpenAction(
    private val onRecordClick: (Int) -> Unit,
    private val record: BatteryData
) : () -> Unit {
    override fun invoke() {
        onRecordClick(record.id)
    }
}
