/*
 * Captures the chart's vertical scale, so callers can turn a health value into a y pixel with one
 * argument by delegating to getYForHealth.
 */
package com.zalnotec.batterytracker

class YForHealthMapper(
    private val minY: Float,
    private val healthRange: Float,
    private val height: Float,
    private val paddingBottom: Float,
    private val usableHeight: Float,
) : (Float) -> Float {
    override fun invoke(health: Float): Float {
        return getYForHealth(minY = minY, healthRange = healthRange, height = height, paddingBottom = paddingBottom, usableHeight = usableHeight, health = health)
    }
}
