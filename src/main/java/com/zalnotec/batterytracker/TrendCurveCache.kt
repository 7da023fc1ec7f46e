/*
 * Holds built fill and stroke paths with their points and the size they fit.
 */
package com.zalnotec.batterytracker

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path

internal class TrendCurveCache {
    var fillPath: Path? = null
    var strokePath: Path? = null
    var lastWidth = -1f
    var lastHeight = -1f
    var points: List<Offset> = emptyList()
}
