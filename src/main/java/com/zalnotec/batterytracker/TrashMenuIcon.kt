/*
 * Shows the Delete icon from Icons.Default with no content description.
 */
package com.zalnotec.batterytracker

import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.Icons
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal val TrashMenuIcon: @Composable () -> Unit = {
  Icon(imageVector = Icons.Default.Delete, contentDescription = null)
}
