/*
 * Groups five Compose colors into one immutable value passed as a unit.
 */
package com.zalnotec.batterytracker

import androidx.compose.ui.graphics.Color

data class TrendChartColors(
    val primary: Color,
    val surface: Color,
    val outline: Color,
    val warning: Color,
    val text: Color
)
