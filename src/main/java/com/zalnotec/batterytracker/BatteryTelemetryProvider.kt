/*
 * Contract for a named, prioritised, applicability-checked source whose snapshot capture suspends.
 */
package com.zalnotec.batterytracker

interface BatteryTelemetryProvider {
   suspend fun captureSnapshot(hint: Int?): BatterySnapshot?

   val name: String

   val priority: Int

   fun isApplicable(): Boolean
}
