/*
 * Looks up items[index] and returns what the contentType function gives for it, so an out-of-range
 * index throws instead of returning null.
 */
package com.zalnotec.batterytracker

import kotlin.jvm.internal.Lambda

class HistoryRecordItemContentType(
    private val contentType: Function1<BatteryData, Any?>,
    private val items: List<BatteryData>,
) : Lambda<Any?>(1), Function1<Int, Any?> {

    override fun invoke(index: Int): Any? = contentType(items[index])
}
