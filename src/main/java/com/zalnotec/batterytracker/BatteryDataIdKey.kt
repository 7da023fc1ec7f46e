/*
 * Key selector that returns a record's id, so list items are identified by id.
 */
package com.zalnotec.batterytracker

internal object BatteryDataIdKey : (BatteryData) -> Any {
    override fun invoke(data: BatteryData): Any = data.id
}
