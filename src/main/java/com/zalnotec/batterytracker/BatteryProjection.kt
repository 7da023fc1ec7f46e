package com.zalnotec.batterytracker

/** Cycles left before health reaches 80 %, and the total cycle count at that point. */
data class BatteryProjection(val remainingCycles: Int, val totalCyclesAt80: Int)
