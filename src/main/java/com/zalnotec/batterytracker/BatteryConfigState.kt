package com.zalnotec.batterytracker

/**
 * Snapshot unico della configurazione calcolata di capienza.
 */
data class BatteryConfigState(
    val customRatedCapacityMah: Double?,
    val presetLabel: String,
    val isAutoDetection: Boolean,
)
