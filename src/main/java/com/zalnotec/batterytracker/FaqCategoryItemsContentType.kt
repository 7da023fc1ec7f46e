/*
 * Adapts a per-element content-type function to an index by applying contentType to items[i]. An
 * index outside the array throws.
 */
package com.zalnotec.batterytracker

import kotlin.jvm.internal.Lambda

class FaqCategoryItemsContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: Array<Any?>
) :
    Lambda<Any?>(1), Function1<Int, Any?> {
    override fun invoke(i: Int): Any? {
        return this.contentType.invoke(this.items[i])
    }
}
