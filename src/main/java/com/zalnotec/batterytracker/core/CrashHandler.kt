package com.zalnotec.batterytracker.core

import android.app.Application
import android.os.Build
import android.util.Log
import com.zalnotec.batterytracker.BuildConfig
import java.io.File

/**
 * Keeps a report of an uncaught exception (time, app and device versions, thread, stack trace) in
 * the app's files as crash_report.txt, then hands the exception on to the handler that was
 * installed before, so the process ends as it would have.
 */
object CrashHandler {
    const val REPORT_FILE = "crash_report.txt"

    fun init(application: Application) {
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        if (previous is Handler) return
        Thread.setDefaultUncaughtExceptionHandler(Handler(application, previous))
    }

    private class Handler(
        private val application: Application,
        private val previous: Thread.UncaughtExceptionHandler?,
    ) : Thread.UncaughtExceptionHandler {
        override fun uncaughtException(thread: Thread, error: Throwable) {
            try {
                val report = buildString {
                    appendLine("time: ${System.currentTimeMillis()}")
                    appendLine("app: ${BuildConfig.APPLICATION_ID} ${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})")
                    appendLine("device: ${Build.MANUFACTURER} ${Build.MODEL}, Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})")
                    appendLine("thread: ${thread.name}")
                    append(Log.getStackTraceString(error))
                }
                File(application.filesDir, REPORT_FILE).writeText(report)
            } catch (_: Throwable) {
            }
            previous?.uncaughtException(thread, error)
        }
    }
}
