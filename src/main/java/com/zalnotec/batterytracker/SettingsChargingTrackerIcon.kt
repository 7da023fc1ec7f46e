/*
 * Draws one centered, theme-tinted icon for the charging tracker. It picks between two vectors by
 * whether the live notification is enabled.
 */
package com.zalnotec.batterytracker

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.NotificationsActive
import androidx.compose.material.icons.filled.NotificationsOff
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment

@Composable
internal fun SettingsChargingTrackerIcon(isLiveNotifEnabled: Boolean) {
    Box(contentAlignment = Alignment.Center) {
        // With a null content description, accessibility services treat the icon as decorative and
        // skip it.
        Icon(
            imageVector = if (isLiveNotifEnabled) {
                Icons.Filled.NotificationsActive
            } else {
                Icons.Filled.NotificationsOff
            },
            contentDescription = null,
            tint = MaterialTheme.colorScheme.secondary
        )
    }
}
