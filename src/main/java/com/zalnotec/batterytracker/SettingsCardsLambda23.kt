/*
 * Draws a single icon tinted with the primary theme color, with no wrapping layout, so size and
 * placement are left to the hosting slot.
 */
package com.zalnotec.batterytracker

import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable

internal object SettingsCardsLambda23 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(
            imageVector = C.u_2.a(A.b_2.a.a()),
            contentDescription = null,
            tint = MaterialTheme.colors.primary
        )
    }
}
