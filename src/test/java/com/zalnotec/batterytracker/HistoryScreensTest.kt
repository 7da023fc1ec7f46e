/*
 * Drives the history, trash and charging history screens with one view model over a database
 * seeded in setUp with two readings at 97 % and 96 %. Each screen is shown alone in a light theme;
 * the tests act through the UI, then poll the DAO with waitUntil because the writes finish
 * asynchronously, reading the active and trash flows through active() and trashed().
 */
package com.zalnotec.batterytracker

import android.app.Application
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onSiblings
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class HistoryScreensTest {
    val compose = composeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(hostActivity).around(compose)

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val db = AppDatabase.getDatabase(app)
    private lateinit var viewModel: BatteryViewModel
    private var wentBack = false

    @Before
    fun setUp() = runBlocking {
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        // Tables are cleared on IO, since Room refuses clearAllTables on the main thread.
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) { db.clearAllTables() }
        db.batteryDao().insertAll(listOf(
            BatteryData(timestamp = 1_700_000_000_000, cycleCount = 100, healthPercentage = 97, currentCapacityMah = 4850.0, source = "BatteryManager"),
            BatteryData(timestamp = 1_700_100_000_000, cycleCount = 120, healthPercentage = 96, currentCapacityMah = 4800.0, source = "BatteryManager"),
        ))
        // The view model is built after seeding, so its flows start with the two readings.
        viewModel = BatteryViewModel(app).also { it.awaitRefresh() }
    }

    @After
    fun awaitReads() = viewModel.awaitRefresh()

    private fun show(screen: @androidx.compose.runtime.Composable () -> Unit) =
        compose.setContent { BatteryTrackerTheme(AppThemeMode.LIGHT) { screen() } }

    /**
     * first() takes one snapshot of a flow, so each call queries the database again.
     */
    private fun active() = runBlocking { db.batteryDao().getAllActiveBatteryData().first() }
    private fun trashed() = runBlocking { db.batteryDao().getTrashedBatteryData().first() }

    @Test
    fun historySelectsAndMovesToTrashAfterConfirmation() {
        show { BatteryHistoryScreen(viewModel, onNavigateToDashboard = { wentBack = true }) }
        compose.onNodeWithText("History (2)").assertExists()
        compose.onNodeWithText("Hold a reading to select it").assertExists()
        // The test expects a plain tap on a reading to start the selection.
        compose.onNodeWithText("97%").performClick()
        compose.onNodeWithText("1 selected").assertExists()
        compose.onNodeWithContentDescription("Select all").performClick()
        compose.onNodeWithText("2 selected").assertExists()
        compose.onNodeWithContentDescription("Deselect all").performClick()
        compose.onNodeWithText("96%").performClick()
        compose.onNodeWithText("1 selected").assertExists()
        // The delete action sits beside the select-all action in the selection bar.
        compose.onNodeWithContentDescription("Select all").onSiblings().onLast().performClick()
        // Deletion waits for this confirmation; only Yes moves the reading.
        compose.onNodeWithText("Move reading to trash?").assertExists()
        compose.onNodeWithText("Yes").performClick()
        compose.waitUntil(5_000) { active().size == 1 }
        compose.onNodeWithText("Reading moved to trash").assertExists()
        assertEquals(96, trashed().single().healthPercentage)
        // A back press sent through the activity must reach onNavigateToDashboard.
        compose.activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(wentBack)
    }

    @Test
    fun trashRestoresDeletesAndEmpties() {
        // Both readings go to the trash through the DAO before the screen opens.
        runBlocking { db.batteryDao().moveMultipleToTrash(active().map { it.id }) }
        show { TrashScreen(viewModel, onNavigateToDashboard = {}) }
        compose.onNodeWithText("97%").performClick()
        compose.onNodeWithText("Restore").performClick()
        compose.waitUntil(5_000) { active().size == 1 }
        compose.onNodeWithText("Readings restored").assertExists()

        compose.onNodeWithText("96%").performClick()
        compose.onNodeWithText("Delete for good").performClick()
        compose.onNodeWithText("The 1 selected readings will be deleted for good.").assertExists()
        // The confirm button is matched by its exact text, so Delete for good is not hit again.
        compose.onNodeWithText("Delete").performClick()
        compose.waitUntil(5_000) { trashed().isEmpty() }
        // Only the 96 % reading was deleted; the restored 97 % one stays active.
        assertEquals(1, active().size)

        // The remaining reading is trashed again so that Empty trash has something to remove.
        runBlocking { db.batteryDao().moveMultipleToTrash(active().map { it.id }) }
        compose.onNodeWithText("Empty trash").performClick()
        compose.onNodeWithText("Empty").performClick()
        compose.waitUntil(5_000) { trashed().isEmpty() }
        compose.onNodeWithText("Trash is empty").assertExists()
    }

    @Test
    fun chargingSessionsShowTheirCurveAndCanBeDeleted() {
        runBlocking {
            val charging = db.chargingDao()
            // The session lasts 1,800,000 ms, the 30 min in the summary, and goes from 40 to 70,
            // the +30%.
            val id = charging.insertSession(ChargingSessionEntity(startTimeMs = 1_700_000_000_000, endTimeMs = 1_700_001_800_000, startLevel = 40, endLevel = 70, maxWatts = 25.0, avgWatts = 18.0, peakTempCelsius = 34.0, chargingProtocol = "USB PD PPS"))
            // Four samples 600 s apart, with levels 40 to 70 and power falling through 25, 22, 19
            // and 16 W.
            charging.insertSamples((0..3).map { ChargingSampleEntity(sessionId = id, timestampMs = 1_700_000_000_000 + it * 600_000L, elapsedSeconds = it * 600L, batteryLevel = 40 + it * 10, powerWatts = 25.0 - it * 3) })
        }
        show { ChargingHistoryScreen(viewModel, onNavigateToDashboard = {}) }
        compose.onNodeWithText("40% → 70% (+30%) · 30 min · USB PD PPS").assertExists()
        compose.onNodeWithText("Show curve").performClick()
        // The curve loads asynchronously, so the test waits for its hint.
        compose.waitUntil(5_000) { compose.onAllNodes(hasText("Drag along the curve to read a sample")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("By time").performClick()
        compose.onNodeWithText("Charging power").assertExists()
        // The icon button is found by its content description and the dialog's button by its text.
        compose.onNodeWithContentDescription("Delete").performClick()
        compose.onNodeWithText("Delete").performClick()
        compose.waitUntil(5_000) { compose.onAllNodes(hasText("No charging sessions")).fetchSemanticsNodes().isNotEmpty() }
    }
}
