/*
 * The app's four notification channels and the notifications built on them: the live charging
 * notification (also the charging monitor's foreground notification), the charging summary, the
 * sampling result and the overheat alert. Each one opens the app when tapped.
 */
package com.zalnotec.batterytracker

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import java.util.Locale

object NotificationHelper {
    /**
     * Posting on a channel id that createNotificationChannel has not yet registered shows nothing
     * on Android 8 and later, so channels must exist before any build or show call posts.
     */
    const val CHANNEL_SAMPLING = "battery_sampling"
    const val CHANNEL_CHARGING_LIVE = "charging_live"
    const val CHANNEL_CHARGING_SUMMARY = "charging_summary"
    const val CHANNEL_OVERHEAT = "battery_overheat"

    /** 2001 is the live notification; the charging monitor clears 2000..2003 but for the summary. */
    const val ID_CHARGING_LIVE = 2001
    /**
     * Each kind of notification has one fixed id, so a new post replaces the previous one of that
     * kind instead of stacking.
     */
    const val ID_CHARGING_COMPLETED = 2002
    const val ID_SAMPLING = 1001
    const val ID_OVERHEAT = 3001

    /**
     * It can run more than once; calling it again with an existing id updates the name and
     * description, while the platform keeps a channel's importance once it has been created.
     */
    fun createNotificationChannel(context: Context) {
        // Without a NotificationManager the method returns and no channel is created.
        val manager = context.getSystemService(NotificationManager::class.java) ?: return
        fun channel(id: String, name: Int, desc: Int, importance: Int) =
            NotificationChannel(id, context.getString(name), importance).apply { description = context.getString(desc) }
        // Sampling and live updates are LOW, so they show without sound; the summary is DEFAULT,
        // and overheat is HIGH, so it can appear as a heads-up.
        manager.createNotificationChannels(listOf(
            channel(CHANNEL_SAMPLING, R.string.notif_channel_sampling_name, R.string.notif_channel_sampling_desc, NotificationManager.IMPORTANCE_LOW),
            channel(CHANNEL_CHARGING_LIVE, R.string.notif_channel_charging_live_name, R.string.notif_channel_charging_live_desc, NotificationManager.IMPORTANCE_LOW),
            channel(CHANNEL_CHARGING_SUMMARY, R.string.notif_channel_charging_summary_name, R.string.notif_channel_charging_summary_desc, NotificationManager.IMPORTANCE_DEFAULT),
            channel(CHANNEL_OVERHEAT, R.string.notif_channel_overheat_name, R.string.notif_channel_overheat_desc, NotificationManager.IMPORTANCE_HIGH),
        ))
    }

    /**
     * The live charging figures. With isOngoing false (live notification turned off) it is the
     * plain, silent notice the foreground service still has to show.
     */
    fun buildChargingLiveNotification(
        context: Context,
        currentWatts: Double,
        currentLevel: Int,
        currentTempCelsius: Double?,
        protocol: String?,
        isOngoing: Boolean = true,
    ): Notification {
        // listOfNotNull drops a null temperature, and a null protocol falls back to "Fast
        // Charging". For example, 18.25 W, a null protocol and 36.04 °C give "18.3 W · Fast
        // Charging · 36.0 °C". Locale.US keeps a dot as the decimal mark in every locale.
        val details = listOfNotNull(
            String.format(Locale.US, "%.1f W", currentWatts),
            protocol ?: "Fast Charging",
            currentTempCelsius?.let { String.format(Locale.US, "%.1f °C", it) },
        ).joinToString(" · ")
        // The details are always built, but with isOngoing false only the silent text is shown.
        // setOnlyAlertOnce and setSilent keep repeated updates under the same id from sounding or
        // vibrating.
        return builder(context, CHANNEL_CHARGING_LIVE)
            .setContentTitle(context.getString(R.string.notif_charging_live_title, currentLevel))
            .setContentText(if (isOngoing) details else context.getString(R.string.notif_charging_silent_text))
            .setOngoing(isOngoing)
            .setOnlyAlertOnce(true)
            .setSilent(true)
            .build()
    }

    /**
     * The arguments go straight into the string resources: both levels go to the title, and
     * minutes, max watts and average watts go to the description, in that order, so their
     * placeholders must match these types.
     */
    fun showChargingCompletedNotification(context: Context, startLevel: Int, endLevel: Int, durationMinutes: Long, maxWatts: Double, avgWatts: Double) {
        notify(context, ID_CHARGING_COMPLETED, builder(context, CHANNEL_CHARGING_SUMMARY)
            .setContentTitle(context.getString(R.string.notif_charging_completed_title, startLevel, endLevel))
            .setContentText(context.getString(R.string.notif_charging_completed_desc, durationMinutes, maxWatts, avgWatts))
            .build())
    }

    /** The result of a snapshot: taken by hand, by the schedule, or at full charge on unplug. */
    fun showSamplingNotification(context: Context, isManual: Boolean, snapshot: BatterySnapshot?, isAutoBattery100Sampling: Boolean) {
        // The full-charge flag is checked first, so it wins even when isManual is also true.
        val (title, reason) = when {
            isAutoBattery100Sampling -> R.string.notif_sampling_full_title to R.string.notif_sampling_full_reason
            isManual -> R.string.notif_sampling_manual_title to R.string.notif_sampling_manual_reason
            else -> R.string.notif_sampling_auto_title to R.string.notif_sampling_auto_reason
        }
        // A null snapshot, or any null field, shows the not_available text. Capacity drops its
        // fraction through toInt, so 4870.9 becomes "4870 mAh".
        val na = context.getString(R.string.not_available)
        val health = snapshot?.stateOfHealth?.let { "$it%" } ?: na
        val capacity = snapshot?.fcc?.let { "${it.toInt()} mAh" } ?: na
        val cycles = snapshot?.cycles?.toString() ?: na
        // The same summary is the collapsed text and the first argument of the expanded
        // BigTextStyle text.
        val summary = context.getString(R.string.notif_sampling_summary, health, capacity, cycles)
        notify(context, ID_SAMPLING, builder(context, CHANNEL_SAMPLING)
            .setContentTitle(context.getString(title))
            .setContentText(summary)
            .setStyle(NotificationCompat.BigTextStyle().bigText(
                context.getString(R.string.notif_sampling_expanded, summary, context.getString(reason), snapshot?.source ?: na)
            ))
            .build())
    }

    /**
     * setPriority only matters below Android 8, where channels do not exist; on newer versions the
     * HIGH importance of the overheat channel applies.
     */
    fun showOverheatNotification(context: Context, tempCelsius: Double) {
        notify(context, ID_OVERHEAT, builder(context, CHANNEL_OVERHEAT)
            .setContentTitle(context.getString(R.string.notif_overheat_title))
            .setContentText(context.getString(R.string.notif_overheat_text, tempCelsius))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .build())
    }

    private fun builder(context: Context, channel: String): NotificationCompat.Builder {
        // Every call uses request code 0 and the app's launch intent, so with FLAG_UPDATE_CURRENT
        // all notifications share one PendingIntent. If the package has no launch intent, an empty
        // Intent is used.
        val open = PendingIntent.getActivity(
            context, 0,
            context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent(),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        // setAutoCancel removes a notification when it is tapped.
        return NotificationCompat.Builder(context, channel)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentIntent(open)
            .setAutoCancel(true)
    }

    /** Posting needs POST_NOTIFICATIONS on Android 13+; without it the notice is dropped. */
    private fun notify(context: Context, id: Int, notification: Notification) {
        // A SecurityException is logged and not rethrown, so a refused post does not crash the
        // caller.
        try {
            NotificationManagerCompat.from(context).notify(id, notification)
        } catch (e: SecurityException) {
            android.util.Log.w("NotificationHelper", "Notification permission missing", e)
        }
    }
}
