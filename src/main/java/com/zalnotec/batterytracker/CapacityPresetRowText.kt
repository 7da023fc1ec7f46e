/*
 * Draws a preset row's capacity label, e.g. "3000 mAh" for typicalMah 3000, with a text style and
 * font weight taken from the theme objects. isRowActive chooses between two colors read from the
 * theme.
 */
package com.zalnotec.batterytracker

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class CapacityPresetRowText(
    private val preset: DeviceBatteryPreset,
    private val isRowActive: Boolean,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val text = "${preset.typicalMah} mAh"
        // Active rows use a different theme color than inactive ones
        val color = if (isRowActive) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSecondaryContainer
        // The modifier pads 8 dp horizontally and 3 dp vertically around the label.
        Text(
            text,
            Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
            color = color,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}
