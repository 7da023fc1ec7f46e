/*
 * Draws a preset row's capacity label, e.g. "3000 mAh" for typicalMah 3000, with a text style and
 * font weight taken from the theme objects. isRowActive chooses between two colors read from the
 * theme. Each branch sits between its own composer.h call, with a distinct key, and composer.J.
 */
package com.zalnotec.batterytracker

import D2.Function2
import F.MaterialTheme
import F.TextKt
import F0.Dp
import H.Composer
import H.ComposerKt
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.m_2
import kotlin.jvm.internal.Lambda
import t0.TextStyle
import y0.FontWeight

internal class CapacityPresetRowText(
    private val preset: DeviceBatteryPreset,
    private val isRowActive: Boolean,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Skips only when changed masked with 0xb equals 2 and composer.E() is true; e.g. changed
        // 2 qualifies and 3 does not.
        if ((changed and 0xb) == 2 && composer.E()) {
            composer.f()
        } else {
            if (ComposerKt.G()) {
                ComposerKt.traceEventStart(
                    1279913619,
                    changed,
                    -1,
                    "com.zalnotec.batterytracker.CapacityPresetRow.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SettingsDialogs.kt:436)",
                )
            }
            val text = "${preset.typicalMah} mAh"
            val theme = MaterialTheme.a
            val themeStable = MaterialTheme.b
            val style: TextStyle = theme.c(composer, themeStable).l()
            val weight = FontWeight.n.a()
            // Active rows use a different theme color than inactive ones
            val color: Long
            if (isRowActive) {
                composer.h(-1112309746)
                color = theme.a(composer, themeStable).x()
                composer.J()
            } else {
                composer.h(-1112307527)
                color = theme.a(composer, themeStable).A()
                composer.J()
            }
            // The modifier is built from Modifier.Companion with Dp values 8 and 3, and the
            // computed color, weight and style are passed in.
            TextKt.b(
                text, m_2.j(Modifier.Companion, Dp.j(8), Dp.j(3)), color, 0L, null, weight, null, 0L, null, null, 0L, 0, false, 0, 0,
                null, style, composer, 196656, 0, 65496,
            )
            if (ComposerKt.G()) {
                ComposerKt.R()
            }
        }
    }
}
