/*
 * Per-move drag handler for the trend chart. It consumes each pointer change, maps the pointer's x
 * to a history point index and selects it when it differs from the current one.
 */
package com.zalnotec.batterytracker

import androidx.compose.runtime.State
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.dp

class TrendChartPointerChangeHandler(
    private val pointerInput: PointerInputScope,
    private val sortedHistory: List<BatteryData>,
    private val haptic: HapticFeedback,
    private val currentSelectedIndex: State<Int?>,
    private val currentOnSelectIndex: State<(Int?) -> Unit>,
) : (PointerInputChange, Float) -> Unit {
    override fun invoke(change: PointerInputChange, dragAmount: Float) {
        // Consumes the change first, so that other pointer handlers see this drag event as already
        // handled.
        change.consume()
        val paddingLeft = with(pointerInput) { 16.dp.toPx() }
        // The plot width excludes the 16 dp left and 46 dp right insets, matching the tap and
        // scrub handlers.
        val chartWidth = pointerInput.size.width - paddingLeft - with(pointerInput) { 46.dp.toPx() }
        val index = resolveTrendScrubIndex(tapX = change.position.x, paddingLeft = paddingLeft, chartWidth = chartWidth, pointCount = sortedHistory.size)
        // Only a change of point triggers the callback and haptic feedback, so a steady drag over
        // one point stays quiet.
        if (index != null && index != currentSelectedIndex.value) {
            currentOnSelectIndex.value(index)
            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        }
    }
}
