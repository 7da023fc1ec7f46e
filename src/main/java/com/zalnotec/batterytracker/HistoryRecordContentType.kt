/*
 * Gives every history record the same content type string, whatever record is passed in.
 */
package com.zalnotec.batterytracker

import kotlin.jvm.internal.Lambda

internal object HistoryRecordContentType : Lambda<Any?>(1), Function1<BatteryData, Any?> {

    override fun invoke(data: BatteryData): Any? = "history_record"
}
