/*
 * Click handler for the All chip: it reports null to onSelectCategory, which is what marks the All
 * chip as selected.
 */
package com.zalnotec.batterytracker

import kotlin.jvm.internal.Lambda

internal class FaqCategoryChipSelectAll(private val onSelectCategory: Function1<FaqCategory?, Unit>) :
    Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        this.onSelectCategory.invoke(null)
    }
}
