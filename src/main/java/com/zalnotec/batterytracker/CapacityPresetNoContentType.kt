/*
 * Content-type function that returns null for every item, so all preset rows share one content
 * type.
 */
package com.zalnotec.batterytracker

import kotlin.jvm.internal.Lambda

object CapacityPresetNoContentType : Lambda<Nothing?>(1), Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
