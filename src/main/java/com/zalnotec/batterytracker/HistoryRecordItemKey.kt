/*
 * Turns an index into a key by looking up items[index] and applying the key function; an index
 * outside items throws.
 */
package com.zalnotec.batterytracker

import kotlin.jvm.internal.Lambda

class HistoryRecordItemKey(
    private val key: Function1<BatteryData, Any?>,
    private val items: List<BatteryData>,
) : Lambda<Any?>(1), Function1<Int, Any?> {

    override fun invoke(index: Int): Any? = key(items[index])
}
