/*
 * Fills every 1×1 health widget with the health text of the newest active reading and a tap that
 * opens the app. The system's onUpdate and the app's updateAllWidgets both end in updateWidgets,
 * which reads the database in a suspending call.
 */
package com.zalnotec.batterytracker

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.widget.RemoteViews

/** The 1×1 home-screen widget: the battery health of the latest stored reading. */
class BatterySohWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // The application context is taken because the work runs after onUpdate returns, while
        // goAsync keeps the broadcast alive.
        val appContext = context.applicationContext
        WidgetHelper.launchAsyncUpdate(goAsync(), TAG) { updateWidgets(appContext, appWidgetManager, appWidgetIds) }
    }

    companion object {
        private const val TAG = "BatterySohWidget"

        fun updateAllWidgets(context: Context) {
            WidgetHelper.requestAllWidgetsUpdate(context, BatterySohWidgetProvider::class.java, TAG, ::updateWidgets)
        }

        private suspend fun updateWidgets(context: Context, manager: AppWidgetManager, widgetIds: IntArray) {
            val record = AppDatabase.getDatabase(context).batteryDao().getLatestActiveBatteryDataSync()
            val views = RemoteViews(context.packageName, R.layout.widget_battery_soh_1x1).apply {
                setTextViewText(R.id.widget_soh_val, BatteryWidgetProvider.healthText(context, record))
                setOnClickPendingIntent(R.id.widget_soh_root, BatteryWidgetProvider.openAppIntent(context))
            }
            // One RemoteViews serves every id; a null record is passed to healthText as it is.
            widgetIds.forEach { manager.updateAppWidget(it, views) }
        }
    }
}
