/*
 * The app's settings, kept in one SharedPreferences file: the charging tracker, the active
 * charging session, the design capacity, calibration, language, theme, sampling schedule and the
 * Pro flag. Every read goes to the file, so two instances always agree.
 */
package com.zalnotec.batterytracker

import android.content.Context
import android.content.SharedPreferences

/**
 * Only the companion's invoke builds instances, so BatteryPreferences(context) reads like a
 * constructor call while the SharedPreferences lookup stays internal.
 */
class BatteryPreferences private constructor(private val prefs: SharedPreferences) {

    /**
     * Both charging switches default to on when never written; the setters use apply, which
     * updates memory at once and writes to disk in the background.
     */
    var isChargingTrackerEnabled: Boolean
        get() = prefs.getBoolean(KEY_CHARGING_TRACKER, true)
        set(value) = prefs.edit().putBoolean(KEY_CHARGING_TRACKER, value).apply()

    var isChargingLiveNotifEnabled: Boolean
        get() = prefs.getBoolean(KEY_CHARGING_LIVE_NOTIF, true)
        set(value) = prefs.edit().putBoolean(KEY_CHARGING_LIVE_NOTIF, value).apply()

    /** Nothing in the app sets this flag: no purchase or licence path exists. */
    fun isProUnlocked(): Boolean = prefs.getBoolean(KEY_PRO_UNLOCKED, false)

    /** Id of the charging session in progress, or -1. */
    val activeChargingSessionId: Long get() = prefs.getLong(KEY_ACTIVE_SESSION_ID, -1L)
    /**
     * Without an active session these read 0 and -1, next to the -1 id default;
     * clearActiveChargingSession returns all three to these defaults.
     */
    val activeChargingStartTime: Long get() = prefs.getLong(KEY_ACTIVE_SESSION_START, 0L)
    val activeChargingStartLevel: Int get() = prefs.getInt(KEY_ACTIVE_SESSION_LEVEL, -1)

    fun setActiveChargingSession(id: Long, startLevel: Int, startTimeMs: Long) {
        // commit writes synchronously, so the three session values are on disk together, in one
        // edit, before this returns; the calling thread waits for the write.
        prefs.edit().putLong(KEY_ACTIVE_SESSION_ID, id).putInt(KEY_ACTIVE_SESSION_LEVEL, startLevel)
            .putLong(KEY_ACTIVE_SESSION_START, startTimeMs).commit()
    }

    fun clearActiveChargingSession() {
        prefs.edit().remove(KEY_ACTIVE_SESSION_ID).remove(KEY_ACTIVE_SESSION_LEVEL)
            .remove(KEY_ACTIVE_SESSION_START).commit()
    }

    /** Design capacity typed or picked by the user, in mAh; null means auto-detection. */
    var customRatedCapacity: Double?
        get() = if (prefs.contains(KEY_CUSTOM_CAPACITY)) prefs.getFloat(KEY_CUSTOM_CAPACITY, 0f).toDouble() else null
        set(value) = prefs.edit().apply {
            // Stored as a Float, so a value comes back widened: 4500.3 reads back as
            // 4500.2998046875. Null removes the key, so contains turns false and the getter yields
            // null.
            if (value == null) remove(KEY_CUSTOM_CAPACITY) else putFloat(KEY_CUSTOM_CAPACITY, value.toFloat())
        }.apply()

    /** Label of the preset or entry the custom capacity came from. */
    var customCapacityLabel: String
        get() = prefs.getString(KEY_CUSTOM_CAPACITY_LABEL, "") ?: ""
        set(value) = prefs.edit().putString(KEY_CUSTOM_CAPACITY_LABEL, value).apply()

    var lastCalibrationCycle: Int?
        get() = if (prefs.contains(KEY_LAST_CALIBRATION)) prefs.getInt(KEY_LAST_CALIBRATION, 0) else null
        set(value) = prefs.edit().apply {
            // Same remove-for-null pattern as the capacity, so calibration at cycle 0 and no
            // calibration stay distinct.
            if (value == null) remove(KEY_LAST_CALIBRATION) else putInt(KEY_LAST_CALIBRATION, value)
        }.apply()

    /** "system" or a language tag such as "it". */
    var appLanguage: String
        get() = prefs.getString(KEY_LANGUAGE, "system") ?: "system"
        set(value) = prefs.edit().putString(KEY_LANGUAGE, value).apply()

    var appThemeMode: AppThemeMode
        get() = runCatching { AppThemeMode.valueOf(prefs.getString(KEY_THEME, null) ?: "") }.getOrDefault(AppThemeMode.SYSTEM)
        set(value) = prefs.edit().putString(KEY_THEME, value.name).apply()

    /**
     * Sampling is off by default, with a 24-hour interval when never set.
     */
    var samplingEnabled: Boolean
        get() = prefs.getBoolean(KEY_SAMPLING_ENABLED, false)
        set(value) = prefs.edit().putBoolean(KEY_SAMPLING_ENABLED, value).apply()

    var samplingIntervalHours: Long
        get() = prefs.getLong(KEY_SAMPLING_INTERVAL, 24L)
        set(value) = prefs.edit().putLong(KEY_SAMPLING_INTERVAL, value).apply()

    /**
     * Hour and minute are stored as given, without range checks; when unset they read as 9 and 0
     * in samplingConfig.
     */
    fun setSamplingTime(hour: Int, minute: Int) {
        prefs.edit().putInt(KEY_SAMPLING_HOUR, hour).putInt(KEY_SAMPLING_MINUTE, minute).apply()
    }

    /**
     * A new SamplingConfig is built from the file on every read, so it reflects the latest
     * setters.
     */
    val samplingConfig: SamplingConfig
        get() = SamplingConfig(
            isEnabled = samplingEnabled,
            intervalHours = samplingIntervalHours,
            targetHour = prefs.getInt(KEY_SAMPLING_HOUR, 9),
            targetMinute = prefs.getInt(KEY_SAMPLING_MINUTE, 0),
        )

    companion object {
        // PREFS_NAME and KEY_PRO_UNLOCKED are public, so other code can open the same file and
        // address the Pro flag directly.
        const val PREFS_NAME = "battery_tracker_prefs"
        const val KEY_PRO_UNLOCKED = "pro_unlocked"
        private const val KEY_CHARGING_TRACKER = "charging_tracker_enabled"
        private const val KEY_CHARGING_LIVE_NOTIF = "charging_live_notif_enabled"
        private const val KEY_ACTIVE_SESSION_ID = "active_charging_session_id"
        private const val KEY_ACTIVE_SESSION_START = "active_charging_start_time"
        private const val KEY_ACTIVE_SESSION_LEVEL = "active_charging_start_level"
        private const val KEY_CUSTOM_CAPACITY = "custom_rated_capacity"
        private const val KEY_CUSTOM_CAPACITY_LABEL = "custom_rated_capacity_label"
        private const val KEY_LAST_CALIBRATION = "last_calibration_cycle"
        private const val KEY_LANGUAGE = "app_language"
        private const val KEY_THEME = "app_theme_mode"
        private const val KEY_SAMPLING_ENABLED = "sampling_enabled"
        private const val KEY_SAMPLING_INTERVAL = "sampling_interval_hours"
        private const val KEY_SAMPLING_HOUR = "sampling_target_hour"
        private const val KEY_SAMPLING_MINUTE = "sampling_target_minute"

        // MODE_PRIVATE keeps the file readable only by this app.
        operator fun invoke(context: Context): BatteryPreferences =
            BatteryPreferences(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE))
    }
}
