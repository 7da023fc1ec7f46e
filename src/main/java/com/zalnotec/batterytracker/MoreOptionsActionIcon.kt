/*
 * Shows the MoreVert icon from Icons.Default, labelled with the action_more_options string so
 * accessibility services can announce the action.
 */
package com.zalnotec.batterytracker

import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.Icons
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

internal val MoreOptionsActionIcon: @Composable () -> Unit = {
  Icon(
          imageVector = Icons.Default.MoreVert,
          contentDescription = stringResource(R.string.action_more_options),
  )
}
