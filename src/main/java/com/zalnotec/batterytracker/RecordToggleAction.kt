/*
 * Binds one record to the toggle callback and forwards that record's id when invoked.
 */
package com.zalnotec.batterytracker

internal class RecordToggleAction(
    private val onToggleSelection: (Int) -> Unit,
    private val record: BatteryData
) : () -> Unit {
    override fun invoke() {
        onToggleSelection(record.id)
    }
}
