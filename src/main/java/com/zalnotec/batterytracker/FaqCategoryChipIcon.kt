/*
 * Leading icon for one category chip: it draws the category's icon at 16 dp with no content
 * description, as decoration beside the label.
 */
package com.zalnotec.batterytracker

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class FaqCategoryChipIcon(private val category: FaqCategory) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(this.category.icon, contentDescription = null, modifier = Modifier.size(16.dp))
    }
}
