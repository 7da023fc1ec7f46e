/*
 * Returns a record's id as its key value, so two records sharing an id yield equal keys.
 */
package com.zalnotec.batterytracker

import kotlin.jvm.internal.Lambda

internal object HistoryRecordIdKey : Lambda<Any?>(1), Function1<BatteryData, Any?> {

    override fun invoke(recordData: BatteryData): Any? = recordData.id
}
