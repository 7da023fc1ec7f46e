/*
 * The home-screen battery widget: health, cycles, temperature and power, from the latest stored
 * reading and the live battery broadcast. Narrow widgets use the compact layout, wide ones the
 * expanded layout with a detail line under each figure. The refresh button asks for an update.
 */
package com.zalnotec.batterytracker

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import java.util.Locale

class BatteryWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        val appContext = context.applicationContext
        WidgetHelper.launchAsyncUpdate(goAsync(), TAG) {
            updateWidgets(appContext, appWidgetManager, appWidgetIds)
        }
    }

    companion object {
        private const val TAG = "BatteryWidgetProvider"
        private const val EXPANDED_MIN_WIDTH_DP = 250

        fun updateAllWidgets(context: Context) {
            WidgetHelper.requestAllWidgetsUpdate(context, BatteryWidgetProvider::class.java, TAG, ::updateWidgets)
        }

        /** One reading of the history and the battery serves every placed widget. */
        private suspend fun updateWidgets(context: Context, manager: AppWidgetManager, widgetIds: IntArray) {
            val record = AppDatabase.getDatabase(context).batteryDao().getLatestActiveBatteryDataSync()
            val live = BatteryRepository(context).getLivePowerData()
            widgetIds.forEach { widgetId ->
                val expanded = manager.getAppWidgetOptions(widgetId).getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH) >= EXPANDED_MIN_WIDTH_DP
                manager.updateAppWidget(widgetId, if (expanded) expandedViews(context, record, live) else compactViews(context, record, live))
            }
        }

        private fun compactViews(context: Context, record: BatteryData?, live: LivePowerData): RemoteViews =
            RemoteViews(context.packageName, R.layout.widget_battery_compact).apply {
                setTextViewText(R.id.widget_compact_soh_val, healthText(context, record))
                setTextViewText(R.id.widget_compact_cycles_val, record?.cycleCount?.toString() ?: context.getString(R.string.widget_placeholder_dashes))
                setTextViewText(R.id.widget_compact_temp_val, temperatureText(context, live))
                setTextViewText(R.id.widget_compact_watt_val, live.watts?.let { String.format(Locale.US, "%.1fW", it) } ?: context.getString(R.string.widget_placeholder_wattage_compact))
                setTextViewText(R.id.widget_compact_updated, updatedText(context))
                setOnClickPendingIntent(R.id.widget_compact_btn_refresh, refreshIntent(context))
                setOnClickPendingIntent(R.id.widget_compact_root, openAppIntent(context))
            }

        private fun expandedViews(context: Context, record: BatteryData?, live: LivePowerData): RemoteViews =
            RemoteViews(context.packageName, R.layout.widget_battery_expanded).apply {
                setTextViewText(R.id.widget_expanded_soh_val, healthText(context, record))
                setTextViewText(R.id.widget_expanded_soh_sub, record?.currentCapacityMah?.let { "${it.toInt()} mAh" } ?: "")
                setTextViewText(R.id.widget_expanded_cycles_val, record?.cycleCount?.toString() ?: context.getString(R.string.widget_placeholder_dashes))
                setTextViewText(R.id.widget_expanded_cycles_sub, record?.source ?: "")
                setTextViewText(R.id.widget_expanded_temp_val, temperatureText(context, live))
                setTextViewText(R.id.widget_expanded_temp_sub, live.temperatureCelsius?.let { context.getString(temperatureBand(it)) } ?: "")
                setTextViewText(R.id.widget_expanded_watt_val, live.watts?.let { String.format(Locale.US, "%.1f W", it) } ?: context.getString(R.string.widget_placeholder_wattage))
                setTextViewText(R.id.widget_expanded_watt_sub, context.getString(if (live.isPlugged) R.string.widget_charging else R.string.widget_discharging))
                setTextViewText(R.id.widget_expanded_updated, updatedText(context))
                setOnClickPendingIntent(R.id.widget_expanded_btn_refresh, refreshIntent(context))
                setOnClickPendingIntent(R.id.widget_expanded_root, openAppIntent(context))
            }

        internal fun healthText(context: Context, record: BatteryData?): String =
            record?.healthPercentage?.let { "$it%" } ?: context.getString(R.string.widget_placeholder_percent)

        private fun temperatureText(context: Context, live: LivePowerData): String =
            live.temperatureCelsius?.let { String.format(Locale.US, "%.1f°C", it) } ?: context.getString(R.string.widget_placeholder_temp)

        /** Up to 35 °C optimal, up to 42 °C warm, above that an alarm. */
        private fun temperatureBand(celsius: Double): Int = when {
            celsius <= 35.0 -> R.string.widget_temp_optimal
            celsius < 42.0 -> R.string.widget_temp_warm
            else -> R.string.widget_temp_alarm
        }

        private fun updatedText(context: Context): String =
            context.getString(R.string.widget_updated_format, formatWidgetTime())

        private fun refreshIntent(context: Context): PendingIntent {
            val ids = AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, BatteryWidgetProvider::class.java))
            val intent = Intent(context, BatteryWidgetProvider::class.java)
                .setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
            return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        }

        internal fun openAppIntent(context: Context): PendingIntent =
            PendingIntent.getActivity(
                context, 0,
                context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent(),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
            )
    }
}
