/*
 * Adapts a per-element key function to an index by applying key to items[i]. An index outside
 * items throws.
 */
package com.zalnotec.batterytracker

import kotlin.jvm.internal.Lambda

class FaqCategoryItemsKey(
    private val key: Function1<Any?, Any>,
    private val items: Array<Any?>
) :
    Lambda<Any>(1), Function1<Int, Any> {
    override fun invoke(i: Int): Any {
        return this.key.invoke(this.items[i])
    }
}
