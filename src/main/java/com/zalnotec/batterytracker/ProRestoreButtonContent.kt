/*
 * Emits a 16dp refresh icon, an 8dp gap and a restore label, in that order, into the row scope
 * supplied by the caller.
 */
package com.zalnotec.batterytracker

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

object ProRestoreButtonContent {
    @Composable
    operator fun invoke(it: RowScope) {
        // No tint is passed, so the icon takes the ambient content color.
        Icon(
            Icons.Filled.Refresh,
            null,
            Modifier.size(16.dp),
        )
        Spacer(Modifier.width(8.dp))
        // No color is set here either, so the label's color matches the icon. labelLarge sets only
        // the size and weight.
        Text(
            stringResource(R.string.settings_pro_restore_button),
            style = MaterialTheme.typography.labelLarge,
        )
    }
}
