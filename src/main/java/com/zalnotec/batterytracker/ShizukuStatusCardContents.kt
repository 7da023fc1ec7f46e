/*
 * Supplies the parts of a status card that reports whether Shizuku is available: a connected body,
 * a fallback body and the label of the authorization button. Both bodies share one layout: a
 * full-width row with 12dp padding, holding a 24dp icon, a 12dp gap and a column with a title line
 * over a description line. A spacing change in one body should therefore be mirrored in the other.
 * The connected body tints with primary and colors its text onPrimaryContainer, pairing it with a
 * primaryContainer background. The fallback body tints with error and leaves text colors at their
 * defaults.
 */
package com.zalnotec.batterytracker

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// Composable lambdas used by the Shizuku status card.
object ShizukuStatusCardContents {
    // Card content shown when Shizuku is connected.
    internal val connectedContent: @Composable ColumnScope.() -> Unit = {
        Row(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With a null content description, accessibility services skip the icon and read only
            // the two texts beside it.
            Icon(
                imageVector = Icons.Default.CheckCircle,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = MaterialTheme.colorScheme.primary
            )
            // The 12dp gap equals the row padding, so the icon sits as far from the text as from
            // the card edge.
            Spacer(modifier = Modifier.width(12.dp))
            // The title and description are stacked vertically, to the right of the icon.
            Column {
                // Both texts use onPrimaryContainer so they contrast with the same background. The
                // title is bold titleSmall.
                Text(
                    text = stringResource(R.string.shizuku_connected_title),
                    color = MaterialTheme.colorScheme.onPrimaryContainer,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleSmall
                )
                // The description uses the smaller bodySmall style under the title.
                Text(
                    text = stringResource(R.string.shizuku_connected_desc),
                    color = MaterialTheme.colorScheme.onPrimaryContainer,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }

    // Label of the authorization button.
    internal val authButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.shizuku_auth_btn),
            color = MaterialTheme.colorScheme.onPrimary
        )
    }

    // Card content shown when falling back without Shizuku.
    internal val fallbackContent: @Composable ColumnScope.() -> Unit = {
        Row(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // This is the same 24dp icon slot as the connected body, but tinted with the error
            // color to mark the fallback state.
            Icon(
                imageVector = Icons.Default.Warning,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = MaterialTheme.colorScheme.error
            )
            // The gap matches the connected body, so both card states line up.
            Spacer(modifier = Modifier.width(12.dp))
            // This column has the same title-over-description structure as the connected body.
            Column {
                // No color is set here, so the text takes the content color supplied by the
                // enclosing container.
                Text(
                    text = stringResource(R.string.shizuku_fallback_title),
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleSmall
                )
                // This text also has no explicit color and uses bodySmall, matching the connected
                // description's size.
                Text(
                    text = stringResource(R.string.shizuku_fallback_desc),
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}
