/*
 * Draws the dashboard title in one row, with a leading icon and the title_dashboard string side by
 * side.
 */
package com.zalnotec.batterytracker

import androidx.compose.material.icons.filled.BatteryStd
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

internal val DashboardTopBarTitle: @Composable () -> Unit = {
  Row(verticalAlignment = Alignment.CenterVertically) {
    // The padding sits only on the end side, which puts 8dp between the icon and the title; the
    // icon has no content description.
    Icon(
            imageVector = Icons.Default.BatteryStd,
            contentDescription = null,
            modifier = Modifier.padding(end = 8.dp),
    )
    // maxLines = 1 keeps the title on a single line, and TextOverflow.Ellipsis sets how text that does
    // not fit is cut.
    Text(
            text = stringResource(R.string.title_dashboard),
            fontWeight = FontWeight.Bold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.titleMedium,
    )
  }
}
