/*
 * Lays out a developer card row for simulating the Pro license: a tinted square, a text column
 * with title, status badge and explanation, then a switch. The single isProUnlocked flag drives
 * the badge fill, badge text, description and switch position. The function keeps no state, so the
 * card only changes when the caller passes the updated flag back in.
 */
package com.zalnotec.batterytracker

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
internal fun ColumnScope.SettingsDevLicenseCardContent(
    isProUnlocked: Boolean,
    onToggleProOverride: (Boolean) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Having no content, this surface shows only a rounded 44dp square filled at 20% alpha.
        Surface(
            modifier = Modifier.size(44.dp),
            shape = RoundedCornerShape(10.dp),
            color = MaterialTheme.colorScheme.tertiary.copy(alpha = 0.2f)
        ) {
        }

        Spacer(Modifier.width(16.dp))

        // weight(1f) gives this column the width left after the square, spacer and switch, so long
        // descriptions wrap instead of pushing the switch out.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                "Simulazione Licenza Pro",
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(4.dp))

            Surface(
                shape = RoundedCornerShape(4.dp),
                color = if (isProUnlocked) {
                    MaterialTheme.colorScheme.primaryContainer
                } else {
                    MaterialTheme.colorScheme.surfaceVariant
                }
            ) {
                SettingsDevLicenseStatusText(isProUnlocked)
            }

            Spacer(Modifier.height(6.dp))

            Text(
                text = if (isProUnlocked) {
                    "L'app è sbloccata al 100% per lo sviluppo. Disattiva per testare paywall e blocchi Free."
                } else {
                    "Modalità FREE simulata attiva. Attiva lo switch per risbloccare tutte le funzioni."
                },
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }

        // Switch hands over the tapped new value, so the callback receives the negated flag
        // without this code negating it.
        Switch(
            checked = isProUnlocked,
            onCheckedChange = onToggleProOverride,
        )
    }
}
