/*
 * Renders the bold license badge label, either "PRO ATTIVO" or "FREE TEST". The pro flag also
 * picks the theme color.
 */
package com.zalnotec.batterytracker

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
internal fun SettingsDevLicenseStatusText(isProUnlocked: Boolean) {
    // The 6dp side and 2dp vertical padding sits inside the text, spacing the label from the edges
    // of the surface that holds it.
    Text(
        if (isProUnlocked) "PRO ATTIVO" else "FREE TEST",
        style = MaterialTheme.typography.labelSmall,
        color = if (isProUnlocked) {
            MaterialTheme.colorScheme.onPrimaryContainer
        } else {
            MaterialTheme.colorScheme.onSurfaceVariant
        },
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp)
    )
}
