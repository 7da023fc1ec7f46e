/*
 * Drives BatteryViewModel under Robolectric against the real Room database and a test WorkManager,
 * checking that actions reach the database, that effects arrive on dashboardEffect and that
 * settings persist. Each view model first waits out its start-up battery read through
 * awaitRefresh; idleUntil then advances the main looper in steps until a condition holds, and
 * nextEffect uses it to pull one effect. The database instance is shared across tests, so setUp
 * empties it first.
 */
package com.zalnotec.batterytracker

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BatteryViewModelTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val dao = AppDatabase.getDatabase(app).batteryDao()

    @Before
    fun setUp() = runBlocking {
        // WorkManager must be initialised for tests before any view model asks for its instance.
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        dao.deleteAll()
    }

    /** Runs the view model's main-thread work until [done]. */
    private fun idleUntil(done: suspend () -> Boolean) {
        // At most 100 rounds of 50 ms looper time plus a 20 ms real pause; if the condition never
        // holds it returns quietly and the following assertion fails instead.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (runBlocking { done() }) return
            Thread.sleep(20)
        }
    }

    private fun nextEffect(viewModel: BatteryViewModel): DashboardUiEffect = runBlocking {
        var effect: DashboardUiEffect? = null
        // Each round waits 10 ms for one effect; runCatching swallows the timeout so the loop
        // tries again, and if none ever arrives the !! below throws.
        idleUntil { effect = runCatching { withTimeout(10) { viewModel.dashboardEffect.first() } }.getOrNull(); effect != null }
        effect!!
    }

    @Test
    fun savedMeasurementGoesToHistoryAndCanBeTrashedAndRestored() {
        val viewModel = BatteryViewModel(app).also { it.awaitRefresh() }
        viewModel.onDashboardAction(DashboardAction.SaveCurrentMeasurement)
        assertEquals(DashboardUiEffect.ShowSnackbarRes(R.string.snapshot_saved_snackbar), nextEffect(viewModel))
        // The saved row's id is read straight from the DAO so the later steps can target it.
        val id = runBlocking { dao.getLatestActiveBatteryDataSync()!!.id }

        viewModel.moveMultipleToTrash(listOf(id))
        // The move completes asynchronously, so the test polls until no active reading is left.
        idleUntil { dao.getLatestActiveBatteryDataSync() == null }
        assertEquals(listOf(id), runBlocking { dao.getTrashedBatteryData().first().map { it.id } })

        viewModel.restoreFromTrash(listOf(id))
        idleUntil { dao.getLatestActiveBatteryDataSync() != null }
        assertEquals(id, runBlocking { dao.getLatestActiveBatteryDataSync()?.id })
    }

    @Test
    fun lockedFeaturesOpenThePaywallAndPurchaseAnswersUnpaid() {
        val viewModel = BatteryViewModel(app).also { it.awaitRefresh() }
        viewModel.onDashboardAction(DashboardAction.OpenDialog(DashboardDialog.DiagnosticConsole))
        // Without Pro, opening a locked dialog shows the paywall for that feature instead.
        assertEquals(DashboardDialog.ProPaywall(AppFeature.DIAGNOSTIC_CONSOLE), viewModel.activeDashboardDialog.value)
        viewModel.onDashboardAction(DashboardAction.DismissDialog)
        viewModel.onDashboardAction(DashboardAction.ExportCsv(android.net.Uri.parse("content://x/history.csv")))
        assertEquals(DashboardDialog.ProPaywall(AppFeature.CSV_EXPORT_IMPORT), viewModel.activeDashboardDialog.value)

        // With no real purchase available, the unlock reports that nothing was found and leaves
        // Pro off both in memory and in preferences.
        viewModel.onDashboardAction(DashboardAction.UnlockProLifetime)
        assertEquals(DashboardUiEffect.ShowSnackbarRes(R.string.pro_restore_none), nextEffect(viewModel))
        assertFalse(viewModel.isProUnlocked.value)
        assertFalse(BatteryPreferences(app).isProUnlocked())

        // The test expects this theme to be refused while Pro is locked, so the mode stays SYSTEM.
        viewModel.setAppThemeMode(AppThemeMode.AMOLED)
        assertEquals(AppThemeMode.SYSTEM, viewModel.appThemeMode.value)
    }

    @Test
    fun settingsSurviveANewViewModel() {
        // commit writes synchronously, so the flag is stored before the view model reads it.
        app.getSharedPreferences(BatteryPreferences.PREFS_NAME, Context.MODE_PRIVATE)
            .edit().putBoolean(BatteryPreferences.KEY_PRO_UNLOCKED, true).commit()
        BatteryViewModel(app).also { it.awaitRefresh() }.apply {
            setAppThemeMode(AppThemeMode.AMOLED)
            setAppLanguage("it")
            setSamplingIntervalHours(48)
            setSamplingTime(7, 30)
            setCustomRatedCapacity(4880.0, "OnePlus 12")
            setChargingLiveNotifEnabled(false)
        }
        // A second view model has to read everything back from storage, so the setters must have
        // persisted, not just changed in-memory state.
        val again = BatteryViewModel(app).also { it.awaitRefresh() }
        assertEquals(AppThemeMode.AMOLED, again.appThemeMode.value)
        assertEquals("it", again.appLanguage.value)
        assertEquals(SamplingConfig(false, 48, 7, 30), again.samplingConfig.value)
        assertEquals(BatteryConfigState(4880.0, "OnePlus 12", false), again.batteryConfigState.value)
        assertFalse(again.isChargingLiveNotifEnabled.value)
    }
}
