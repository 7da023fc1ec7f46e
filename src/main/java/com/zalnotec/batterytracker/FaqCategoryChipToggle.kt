/*
 * Click handler for one category chip. It reports null when the chip's category is already
 * selected, and otherwise reports the category itself. For example, with A selected, tapping A
 * sends null and tapping B sends B.
 */
package com.zalnotec.batterytracker

import kotlin.jvm.internal.Lambda

internal class FaqCategoryChipToggle(
    private val onSelectCategory: Function1<FaqCategory?, Unit>,
    private val selectedCategory: FaqCategory?,
    private val category: FaqCategory
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        val category = this.category
        // selectedCategory is captured when the handler is created, so the handler must be
        // recreated whenever the selection changes.
        val category2 = if (this.selectedCategory == category) null else category
        this.onSelectCategory.invoke(category2)
    }
}
