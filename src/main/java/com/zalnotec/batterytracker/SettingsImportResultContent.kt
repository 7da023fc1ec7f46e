/*
 * Draws one result line: a small icon and a text, both tinted with the same integrity color and
 * centered vertically in a padded row. The caller chooses the icon, color and text together, so
 * this class only renders them.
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class SettingsImportResultContent(
    private val integrityIcon: Painter,
    private val integrityColor: Color,
    private val integrityText: String,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            // contentDescription is null, so accessibility services skip the icon and rely on the
            // text beside it.
            Icon(painter = integrityIcon, contentDescription = null, modifier = Modifier.size(16.dp), tint = integrityColor)
            Spacer(Modifier.width(8.dp))
            Text(integrityText, color = integrityColor, fontWeight = FontWeight.Medium, style = MaterialTheme.typography.titleSmall)
        }
    }
}
