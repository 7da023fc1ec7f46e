package com.zalnotec.batterytracker

/** Background sampling settings: on or off, every intervalHours, first run at targetHour:targetMinute. */
data class SamplingConfig(
    val isEnabled: Boolean,
    val intervalHours: Long,
    val targetHour: Int,
    val targetMinute: Int,
)
