/*
 * Draws a one-line hint banner as a padded row: a small icon, a fixed gap, then the refresh hint
 * text.
 */
package com.zalnotec.batterytracker

import C.G_2
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.p_2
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
internal val ComposableSingletons_DashboardScreenKt_11: @Composable () -> Unit = {
  Row(
          modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
          verticalAlignment = Alignment.g(),
  ) {
    // The content description is null, so only the text carries meaning for accessibility
    // services; p_2.n receives 16dp for the icon.
    Icon(
            imageVector = G_2.a(Icons.Default),
            contentDescription = null,
            modifier = p_2.n(Modifier, 16.dp),
            tint = MaterialTheme.colorScheme.H(),
    )
    // This spacer, sized through p_2.r with 8dp, is the only thing separating the icon from the
    // hint text.
    Spacer(p_2.r(Modifier, 8.dp))
    Text(
            text = stringResource(R.string.refresh_hint_banner),
            color = MaterialTheme.colorScheme.C(),
            style = MaterialTheme.typography.l(),
    )
  }
}
