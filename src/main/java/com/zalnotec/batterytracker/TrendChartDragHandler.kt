/*
 * Handles a pointer position on the trend chart by mapping its x to a history point index and
 * toggling that point's selection, with haptic feedback on every hit.
 */
package com.zalnotec.batterytracker

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.dp

class TrendChartDragHandler(
    private val pointerInput: PointerInputScope,
    private val sortedHistory: List<BatteryData>,
    private val haptic: HapticFeedback,
    private val currentOnSelectIndex: State<(Int?) -> Unit>,
    private val currentSelectedIndex: State<Int?>,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        val paddingLeft = with(pointerInput) { 16.dp.toPx() }
        // The plot width is the view width minus 16 dp on the left and 46 dp on the right, so x is
        // mapped only across that span.
        val chartWidth = pointerInput.size.width - paddingLeft - with(pointerInput) { 46.dp.toPx() }
        val index = resolveTrendScrubIndex(tapX = offset.x, paddingLeft = paddingLeft, chartWidth = chartWidth, pointCount = sortedHistory.size)
        if (index != null) {
            // Hitting the point that is already selected clears it. The State wrappers supply the
            // latest callback and selection even if this handler outlives a recomposition.
            currentOnSelectIndex.value(if (currentSelectedIndex.value == index) null else index)
            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        }
    }
}
