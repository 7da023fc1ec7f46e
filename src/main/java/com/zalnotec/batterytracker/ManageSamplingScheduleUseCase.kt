/*
 * Keeps the stored sampling settings and the background work schedule in step. Each setter first
 * writes one value to BatteryPreferences, then reads the full samplingConfig back and passes every
 * field to BatteryWorkScheduler.schedule with forceUpdate set. The write must come before the read
 * so the other fields come from the current stored config. The value that just changed is passed
 * from the argument directly, and no input is range-checked here.
 */
package com.zalnotec.batterytracker

import android.content.Context

/**
 * UseCase: Manages the sampling schedule — enabled state, interval, time configuration.
 * When schedule changes, it also reschedules the background worker.
 */
class ManageSamplingScheduleUseCase(
    private val context: Context,
    private val preferences: BatteryPreferences
) {

    /** Updates the sampling enabled/disabled state and reschedules the worker. */
    fun setSamplingEnabled(enabled: Boolean) {
        preferences.samplingEnabled = enabled
        val config = preferences.samplingConfig
        // Uses the enabled argument rather than config.isEnabled, so disabling still passes the
        // saved interval and time to the scheduler.
        BatteryWorkScheduler.schedule(
            context = context,
            enabled = enabled,
            intervalHours = config.intervalHours,
            targetHour = config.targetHour,
            targetMinute = config.targetMinute,
            forceUpdate = true
        )
    }

    /** Updates the sampling interval in hours and reschedules the worker. */
    fun setSamplingIntervalHours(hours: Long) {
        preferences.samplingIntervalHours = hours
        val config = preferences.samplingConfig
        BatteryWorkScheduler.schedule(
            context = context,
            enabled = config.isEnabled,
            intervalHours = hours,
            targetHour = config.targetHour,
            targetMinute = config.targetMinute,
            forceUpdate = true
        )
    }

    /** Updates the sampling time (hour and minute) and reschedules the worker. */
    fun setSamplingTime(hour: Int, minute: Int) {
        // Hour and minute are stored together through one preferences call; for example,
        // setSamplingTime(7, 30) saves both values and then schedules with targetHour 7 and
        // targetMinute 30.
        preferences.setSamplingTime(hour, minute)
        val config = preferences.samplingConfig
        BatteryWorkScheduler.schedule(
            context = context,
            enabled = config.isEnabled,
            intervalHours = config.intervalHours,
            targetHour = hour,
            targetMinute = minute,
            forceUpdate = true
        )
    }
}
