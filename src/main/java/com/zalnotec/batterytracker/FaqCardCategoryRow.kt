/*
 * Draws one FAQ item's category as a row: a 12 dp icon, a 4 dp gap, then the category title. The
 * row is padded 8 dp left and right and 4 dp top and bottom, and its children are centred
 * vertically.
 */
package com.zalnotec.batterytracker

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class FaqCardCategoryRow(private val item: FaqItem) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon tint and the title colour are both the scheme's onSecondaryContainer, so
            // the two always match.
            val tint = MaterialTheme.colorScheme.onSecondaryContainer
            // A null content description marks the icon as decorative next to the title text.
            Icon(item.category.icon, null, Modifier.size(12.dp), tint)
            Spacer(Modifier.width(4.dp))
            // The title is resolved from titleRes on every recomposition, so it follows the
            // current resources.
            Text(
                stringResource(item.category.titleRes),
                color = tint,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}
