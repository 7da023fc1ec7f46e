/*
 * Shows an FAQ item's answer as a column. The column holds a 12 dp spacer, a divider at half
 * opacity, another 12 dp spacer, and the answer text with a 22 sp line height.
 */
package com.zalnotec.batterytracker

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class FaqCardAnswer(private val item: FaqItem) : @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
        // The plain Modifier adds no padding or size, so the column's bounds come only from its
        // children, stacked downward from the top and aligned to the start edge.
        Column {
            // Together with the matching spacer after the divider, this gives 12 dp of space
            // above and below the divider line.
            Spacer(Modifier.height(12.dp))
            // The divider colour is the scheme's outlineVariant with alpha replaced by 0.5, so
            // the line is drawn fainter than that colour.
            HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f))
            Spacer(Modifier.height(12.dp))
            // The 22.sp line height overrides the one carried by the bodyMedium style.
            Text(
                stringResource(item.answerRes),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                lineHeight = 22.sp,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}
