/*
 * Draws one centered, theme-tinted icon for the charging tracker. It picks between two vectors by
 * whether the live notification is enabled.
 */
package com.zalnotec.batterytracker

import A.b_2
import C.E_2
import C.F_2
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment

@Composable
internal fun SettingsChargingTrackerIcon(isLiveNotifEnabled: Boolean) {
    Box(contentAlignment = Alignment.a.c()) {
        // With a null content description, accessibility services treat the icon as decorative and
        // skip it.
        Icon(
            imageVector = if (isLiveNotifEnabled) {
                E_2.a(b_2.a.a())
            } else {
                F_2.a(b_2.a.a())
            },
            contentDescription = null,
            tint = MaterialTheme.colorScheme.K()
        )
    }
}
