/*
 * Lays out a padded settings row with a leading help icon, a bold title over a smaller subtitle,
 * and a trailing arrow. The row is emitted into whatever layout calls it. Both lines of text come
 * from string resources, so they follow the device locale.
 */
package com.zalnotec.batterytracker

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Help
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

object SettingsFaqCardContent {
    @Composable
    operator fun invoke(it: ColumnScope) {
        // The 16dp padding surrounds the whole row, and vertical centring keeps both icons level
        // with the middle of the two-line text block.
        Row(
            Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                Icons.AutoMirrored.Filled.Help,
                null,
                Modifier.size(24.dp),
                MaterialTheme.colorScheme.onSurface,
            )
            Spacer(Modifier.width(16.dp))
            // weight(1f) gives the column all the width left over after the fixed-size icons and
            // spacer, which pushes the arrow to the end edge. Long text wraps instead of pushing
            // the arrow out of the row.
            Column(Modifier.weight(1f)) {
                Text(
                    stringResource(R.string.title_faq),
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium,
                )
                // onSurfaceVariant and bodySmall make this line read as secondary to the bold
                // title above it.
                Text(
                    stringResource(R.string.faq_footer_title),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // No size is given, so the arrow uses Icon's default 24dp. The AutoMirrored variant
            // flips it in right-to-left layouts.
            Icon(
                Icons.AutoMirrored.Filled.KeyboardArrowRight,
                null,
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}
