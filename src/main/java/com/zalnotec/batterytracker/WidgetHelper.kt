/*
 * Runs app widget work off the main thread in new IO coroutines. launchAsyncUpdate is for a
 * broadcast that has gone async. The caller hands over its PendingResult, which is finished
 * exactly once whether the block succeeds or throws. requestAllWidgetsUpdate finds every instance
 * of a provider and passes the manager and ids to the block. Each call builds its own scope, so a
 * failure is only logged.
 */
package com.zalnotec.batterytracker

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object WidgetHelper {

    /**
     * Runs a suspend block in a background coroutine, logs any exception it throws
     * and always calls pendingResult.finish() when done.
     */
    fun launchAsyncUpdate(
        pendingResult: BroadcastReceiver.PendingResult,
        tag: String,
        block: suspend () -> Unit
    ) {
        // A fresh scope per call that nothing keeps or cancels.
        CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
            try {
                block()
            } catch (e: Exception) {
                Log.e(tag, "Errore durante onUpdate asincrono del widget", e)
            } finally {
                // In finally, so the broadcast is released even when block throws.
                pendingResult.finish()
            }
        }
    }

    /**
     * Finds all widget instances of the given provider and, if there are any,
     * runs the update block for them in a background coroutine.
     */
    fun requestAllWidgetsUpdate(
        context: Context,
        providerClass: Class<out AppWidgetProvider>,
        tag: String,
        updateBlock: suspend (appContext: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) -> Unit
    ) {
        val appWidgetManager = AppWidgetManager.getInstance(context) ?: return
        val componentName = ComponentName(context, providerClass)
        val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName) ?: return

        // With no placed widgets, no coroutine is started at all.
        if (appWidgetIds.isEmpty()) return

        // Unlike launchAsyncUpdate, this call holds no PendingResult.
        CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
            try {
                // Uses the application context so the caller's context is not kept alive.
                val appContext = context.applicationContext
                updateBlock(appContext, appWidgetManager, appWidgetIds)
            } catch (e: Exception) {
                Log.e(tag, "Errore durante updateAllWidgets per ${providerClass.simpleName}", e)
            }
        }
    }
}
