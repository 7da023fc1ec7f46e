/*
 * Maps a pointer offset on the trend chart to a history point index and selects it. Unlike the
 * toggle handler, it never clears a selection.
 */
package com.zalnotec.batterytracker

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.dp

class TrendChartScrubHandler(
    private val pointerInput: PointerInputScope,
    private val sortedHistory: List<BatteryData>,
    private val haptic: HapticFeedback,
    private val currentSelectedIndex: State<Int?>,
    private val currentOnSelectIndex: State<(Int?) -> Unit>,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        val paddingLeft = with(pointerInput) { 16.dp.toPx() }
        // This uses the same 16 dp left and 46 dp right insets as the other chart handlers, so one
        // x always resolves to the same point.
        val chartWidth = pointerInput.size.width - paddingLeft - with(pointerInput) { 46.dp.toPx() }
        val index = resolveTrendScrubIndex(tapX = offset.x, paddingLeft = paddingLeft, chartWidth = chartWidth, pointCount = sortedHistory.size)
        // Skipping an unchanged index avoids repeated callbacks and buzzes while the pointer stays
        // over one point. A null index leaves the selection as it is.
        if (index != null && index != currentSelectedIndex.value) {
            currentOnSelectIndex.value(index)
            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        }
    }
}
