/*
 * Label content for one category chip: it shows the category's title string, resolved from
 * titleRes. No colour or style is passed, so the text takes its appearance from the surrounding
 * composition locals.
 */
package com.zalnotec.batterytracker

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

internal class FaqCategoryChipText(private val category: FaqCategory) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(stringResource(this.category.titleRes))
    }
}
