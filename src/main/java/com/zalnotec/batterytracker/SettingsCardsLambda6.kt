/*
 * Centers one icon in a Box and tints it with the primary theme color, so the tint changes
 * whenever the surrounding MaterialTheme supplies a different palette.
 */
package com.zalnotec.batterytracker

import androidx.compose.foundation.layout.Box
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

internal object SettingsCardsLambda6 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Box(modifier = Modifier, contentAlignment = Alignment.Center) {
            Icon(
                imageVector = C.v_2.a(A.b_2.a.a()),
                contentDescription = null,
                tint = MaterialTheme.colors.primary
            )
        }
    }
}
