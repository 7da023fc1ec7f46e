/*
 * Composable body, run as an animated-visibility content lambda, that shows the detail banner for
 * the selected trend point and clears the selection when the banner is closed.
 */
package com.zalnotec.batterytracker

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState

class TrendScrubberDetailContent(
    private val sortedHistory: List<BatteryData>,
    private val selectedPointIndex: MutableState<Int?>,
) : (AnimatedVisibilityScope, Composer, Int) -> Unit {
    override fun invoke(visibilityScope: AnimatedVisibilityScope, composer: Composer, changed: Int) {
        val index = selectedPointIndex.value
        // Draws nothing when no point is selected, or when a stale index falls outside the current
        // history.
        if (index != null && index in sortedHistory.indices) {
            val data = sortedHistory[index]
            // Keep the same close callback across recompositions
            composer.startReplaceGroup(-594368107)
            var onClose = composer.rememberedValue()
            // Composer.Empty marks the first pass, when the lambda is built and stored; later
            // passes reuse the stored instance.
            if (onClose == Composer.Empty) {
                onClose = { selectedPointIndex.value = null }
                composer.updateRememberedValue(onClose)
            }
            composer.endReplaceGroup()
            @Suppress("UNCHECKED_CAST")
            TrendScrubberDetailBanner(data = data, onClose = onClose as () -> Unit, composer = composer, 48)
        }
    }
}
