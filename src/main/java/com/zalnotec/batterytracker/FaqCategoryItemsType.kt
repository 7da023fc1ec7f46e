/*
 * Maps every element, whatever its value, to null, so all elements share one content type.
 */
package com.zalnotec.batterytracker

import kotlin.jvm.internal.Lambda

object FaqCategoryItemsType : Lambda<Void?>(1), Function1<Any?, Void?> {
    override fun invoke(obj: Any?): Void? {
        return null
    }
}
