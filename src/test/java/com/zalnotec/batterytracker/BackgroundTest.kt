/*
 * Robolectric tests that drive the app's background work end to end: application start-up, the
 * snapshot worker, the charging monitor service, the fallback charging worker, the charge receiver
 * and both widget providers. Each test starts with a test WorkManager and an emptied database.
 * Battery state is fed in through ACTION_BATTERY_CHANGED intents built by battery(). Results
 * produced on other threads are awaited with idleUntil, which pumps the main looper between
 * checks. Tests that need Pro write the preference directly before acting.
 */
package com.zalnotec.batterytracker

import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BackgroundTest {
    /**
     * The app and the singleton database are the same instances the code under test uses, so rows
     * and preferences written here are seen by that code.
     */
    private val app = ApplicationProvider.getApplicationContext<BatteryTrackerApp>()
    private val db = AppDatabase.getDatabase(app)
    /**
     * This is a getter, so each use fetches the shadow of the current NotificationManager.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    /** Robolectric does not start WorkManager's start-up provider; the test helper stands in. */
    @Before
    fun setUp() = runBlocking {
        // This must run before any code calls WorkManager.getInstance, including the explicit
        // onCreate in the start-up test.
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        // Room refuses to run clearAllTables on the main thread, so the call is moved to IO.
        db.clearAllTablesOnIo()
    }

    private suspend fun AppDatabase.clearAllTablesOnIo() = withContext(Dispatchers.IO) { clearAllTables() }

    /** Pro is never set by the app; the tests that need it write the preference themselves. */
    private fun unlockPro() = app.getSharedPreferences(BatteryPreferences.PREFS_NAME, Context.MODE_PRIVATE)
        .edit().putBoolean(BatteryPreferences.KEY_PRO_UNLOCKED, true).commit()

    /**
     * Scale 100 makes level read directly as a percentage. Temperature 300 is in tenths of a
     * degree, so 30.0 °C. Plugged 0 means not plugged in.
     */
    private fun battery(level: Int, plugged: Int) = Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
        .putExtra(BatteryManager.EXTRA_PLUGGED, plugged).putExtra(BatteryManager.EXTRA_TEMPERATURE, 300)
        .putExtra(BatteryManager.EXTRA_VOLTAGE, 4100)

    /** Lets the main looper and Room's background threads run until [done]. */
    private fun idleUntil(done: () -> Boolean) {
        // The loop runs at most 200 rounds, advancing 20 s of looper time in all, and then returns
        // without failing. The assertions after each call report the failure.
        repeat(200) {
            // idleFor runs the main-looper tasks that fall due within 100 ms. The real sleep after
            // the check gives Room's background threads time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun appStartCreatesChannelsSchedulesSamplingAndStartsTheMonitor() {
        unlockPro()
        // Sampling is enabled before onCreate runs, so start-up sees it and enqueues the snapshot
        // work.
        BatteryPreferences(app).samplingEnabled = true
        app.sendStickyBroadcast(battery(40, BatteryManager.BATTERY_PLUGGED_AC))
        // Calling onCreate directly reruns start-up after the preferences and the plugged-in
        // battery state above are in place.
        app.onCreate()

        val channels = app.getSystemService(NotificationManager::class.java)!!.notificationChannels.map { it.id }
        assertTrue(channels.containsAll(listOf(NotificationHelper.CHANNEL_SAMPLING, NotificationHelper.CHANNEL_OVERHEAT)))
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork(BatteryWorkScheduler.SNAPSHOT_WORK_NAME).get()
        // single() also checks that exactly one work entry exists under the unique name.
        assertEquals(WorkInfo.State.ENQUEUED, work.single().state)
        // nextStartedService removes and returns the oldest service start the shadow has recorded.
        assertEquals(ChargingMonitorService.ACTION_START_MONITOR, shadowOf(app).nextStartedService.action)
    }

    @Test
    fun snapshotWorkerStoresTheReadingAndNotifies() = runBlocking {
        shadowOf(app.getSystemService(BatteryManager::class.java)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER, 4_000_000)
        // doWork is called directly, so no WorkManager scheduling is involved.
        val result = TestListenableWorkerBuilder<BatterySnapshotWorker>(app).build().doWork()
        assertEquals(ListenableWorker.Result.success(), result)
        val stored = db.batteryDao().getLatestActiveBatteryDataSync()
        assertEquals("BatteryManager", stored?.source)
        assertNotNull(notifications.getNotification(NotificationHelper.ID_SAMPLING))
    }

    @Test
    fun chargingSessionIsSampledStoredAndSummarised() {
        unlockPro()
        app.sendStickyBroadcast(battery(50, BatteryManager.BATTERY_PLUGGED_AC))
        val controller = Robolectric.buildService(ChargingMonitorService::class.java,
            Intent(app, ChargingMonitorService::class.java).setAction(ChargingMonitorService.ACTION_START_MONITOR))
        // startCommand uses flags 0 and start id 1, and get() returns the service instance so the
        // test can call it directly.
        val service = controller.create().startCommand(0, 1).get()
        // A positive id in the preference is the signal that a session has been opened.
        idleUntil { BatteryPreferences(app).activeChargingSessionId > 0 }
        assertTrue(ChargingTrackerManager.liveTrackingState.value.isTracking)

        service.handleBatteryChanged(battery(53, BatteryManager.BATTERY_PLUGGED_AC))
        idleUntil { ChargingTrackerManager.liveTrackingState.value.samples.size >= 2 }
        // Plugged 0 at the same level ends the session. 50 to 53 is then the range checked below.
        service.handleBatteryChanged(battery(53, 0))
        // This lambda queries the database again on each poll.
        val latest = { runBlocking { db.chargingDao().getLatestSession().first() } }
        idleUntil { latest() != null && notifications.getNotification(NotificationHelper.ID_CHARGING_COMPLETED) != null }
        val session = runBlocking { db.chargingDao().getSessionWithSamplesSync(latest()!!.id) }
        assertEquals(50, session?.session?.startLevel)
        assertEquals(53, session?.session?.endLevel)
        assertTrue(session!!.samples.size >= 2)
        // After the session is summarised the preference is back at -1.
        assertEquals(-1L, BatteryPreferences(app).activeChargingSessionId)
    }

    @Test
    fun disconnectTriggerWithNoSessionEntersTheForegroundBeforeStopping() {
        unlockPro()
        app.sendStickyBroadcast(battery(80, 0))
        val service = Robolectric.buildService(ChargingMonitorService::class.java,
            Intent(app, ChargingMonitorService::class.java).setAction(ChargingMonitorService.ACTION_POWER_DISCONNECTED_TRIGGER))
            .create().startCommand(0, 1).get()
        // Sent through startForegroundService: without startForeground, Android ends the app.
        assertEquals(2001, shadowOf(service).lastForegroundNotificationId)
        // The service stops itself after entering the foreground.
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun fallbackWorkerRecordsTheSessionWhenUnplugged() {
        unlockPro()
        app.sendStickyBroadcast(battery(50, BatteryManager.BATTERY_PLUGGED_AC))
        val worker = TestListenableWorkerBuilder<ChargingTrackerWorker>(app).build()
        // doWork runs on Default, so the test thread stays free to pump the looper and send
        // broadcasts while the worker waits.
        val result = kotlinx.coroutines.GlobalScope.async(Dispatchers.Default) { worker.doWork() }
        idleUntil { ChargingTrackerManager.liveTrackingState.value.isTracking }
        // A level change is sampled when at least 3 s passed since the last sample.
        Thread.sleep(3_100)
        // This is a plain broadcast, not a sticky one, so it reaches only receivers registered at
        // that moment.
        app.sendBroadcast(battery(53, BatteryManager.BATTERY_PLUGGED_AC))
        idleUntil { ChargingTrackerManager.liveTrackingState.value.samples.size >= 2 }
        app.sendBroadcast(Intent(Intent.ACTION_POWER_DISCONNECTED))
        // The worker notices the unplug after its current 15 s wait.
        idleUntil { result.isCompleted }
        assertEquals(ListenableWorker.Result.success(), runBlocking { result.await() })
        val session = runBlocking { db.chargingDao().getLatestSession().first() }
        // Comparing the two levels as a pair checks both in one assertion.
        assertEquals(50 to 53, session?.startLevel to session?.endLevel)
        assertNotNull(notifications.getNotification(NotificationHelper.ID_CHARGING_COMPLETED))
    }

    @Test
    fun receiverHandlesConnectDisconnectAndBoot() {
        unlockPro()
        // onReceive is called synchronously, without going through broadcast delivery.
        val receiver = BatteryChargeReceiver()
        app.sendStickyBroadcast(battery(60, BatteryManager.BATTERY_PLUGGED_USB))
        receiver.onReceive(app, Intent(Intent.ACTION_POWER_CONNECTED))
        assertEquals(ChargingMonitorService.ACTION_START_MONITOR, shadowOf(app).nextStartedService.action)
        // The previous start was already taken off the shadow's list, so this checks a fresh start
        // caused by boot.
        receiver.onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertEquals(ChargingMonitorService.ACTION_START_MONITOR, shadowOf(app).nextStartedService.action)

        // Tracker off: unplugging at 100 % records the full-charge snapshot instead.
        BatteryPreferences(app).isChargingTrackerEnabled = false
        app.sendStickyBroadcast(battery(100, 0))
        receiver.onReceive(app, Intent(Intent.ACTION_POWER_DISCONNECTED))
        // The timestamps count the rows in the battery table, so a size of exactly 1 means one
        // snapshot was written.
        val timestamps = { runBlocking { db.batteryDao().getAllTimestamps() } }
        idleUntil { timestamps().isNotEmpty() }
        assertEquals(1, timestamps().size)
    }

    @Test
    fun widgetsShowTheLatestReading() = runBlocking {
        // This single row is the latest reading; 87 and 321 are the values the widgets are
        // expected to show.
        db.batteryDao().insert(BatteryData(timestamp = 1_000, cycleCount = 321, healthPercentage = 87, currentCapacityMah = 4350.0, source = "BatteryManager"))
        val manager = AppWidgetManager.getInstance(app)
        val widgets = shadowOf(manager)
        // With recreation on, the shadow rebuilds its views on each update, so getViewFor reflects
        // the newest widget content.
        widgets.setAlwaysRecreateViewsDuringUpdate(true)
        // Any two distinct ids will do, one for each provider.
        val (main, soh) = 1 to 2
        widgets.bindAppWidgetId(main, ComponentName(app, BatteryWidgetProvider::class.java))
        widgets.bindAppWidgetId(soh, ComponentName(app, BatterySohWidgetProvider::class.java))
        BatteryWidgetProvider.updateAllWidgets(app)
        BatterySohWidgetProvider.updateAllWidgets(app)
        idleUntil {
            // The poll waits for both widgets, because each provider updates separately.
            widgets.getViewFor(soh)?.findViewById<TextView>(R.id.widget_soh_val)?.text == "87%" &&
                widgets.getViewFor(main)?.findViewById<TextView>(R.id.widget_compact_cycles_val)?.text == "321"
        }
        // The values are asserted again because idleUntil returns quietly when it runs out of
        // rounds.
        assertEquals("87%", widgets.getViewFor(soh)?.findViewById<TextView>(R.id.widget_soh_val)?.text)
        assertEquals("321", widgets.getViewFor(main)?.findViewById<TextView>(R.id.widget_compact_cycles_val)?.text)
    }
}
