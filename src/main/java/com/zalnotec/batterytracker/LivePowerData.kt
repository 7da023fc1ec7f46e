/*
 * A single power reading whose nullable fields let individual values be absent.
 */
package com.zalnotec.batterytracker

data class LivePowerData(
    val watts: Double?,
    val currentMa: Int?,
    val voltageMv: Int?,
    val isPlugged: Boolean,
    val chargingProtocol: String,
    val temperatureCelsius: Double?
)
