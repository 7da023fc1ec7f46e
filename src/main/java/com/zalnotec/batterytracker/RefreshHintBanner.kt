/*
 * Draws a one-line hint banner as a padded row: a small icon, a fixed gap, then the refresh hint
 * text.
 */
package com.zalnotec.batterytracker

import androidx.compose.material.icons.filled.Refresh
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * The row gets 12dp on the left and right and 8dp on the top and bottom, so the banner content
 * keeps clear of its edges.
 */
internal val RefreshHintBanner: @Composable () -> Unit = {
  Row(
          modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
          verticalAlignment = Alignment.CenterVertically,
  ) {
    // The content description is null, so only the text carries meaning for accessibility
    // services; the icon is 16dp.
    Icon(
            imageVector = Icons.Default.Refresh,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = MaterialTheme.colorScheme.primary,
    )
    // This spacer, 8dp wide, is the only thing separating the icon from the
    // hint text.
    Spacer(Modifier.width(8.dp))
    Text(
            text = stringResource(R.string.refresh_hint_banner),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelSmall,
    )
  }
}
