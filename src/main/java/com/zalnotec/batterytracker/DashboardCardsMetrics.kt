/*
 * Holds one immutable set of card texts, subtitles and accuracy flags; being private top-level, it
 * is visible only within this file.
 */
package com.zalnotec.batterytracker

private data class DashboardCardsMetrics(
    val isBatteryManager: Boolean,
    val isHealthInaccurate: Boolean,
    val isCyclesInaccurate: Boolean,
    val healthText: String,
    val cyclesText: String,
    val capacityText: String,
    val levelText: String,
    val sourceText: String,
    val capacitySubtitle: String,
    val healthSubtitle: String,
    val cyclesSubtitle: String,
    val levelSubtitle: String,
)
