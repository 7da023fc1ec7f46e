/*
 * Draws a full-width card with 16 dp rounded corners for showing hardware details, taking a
 * battery snapshot, optional live power data and a console callback.
 */
package com.zalnotec.batterytracker

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun OplusAdvancedHardwareCard(
    snapshot: BatterySnapshot,
    livePower: LivePowerData? = null,
    onOpenConsole: () -> Unit = {},
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.5f),
        ),
    ) {
    }
}
