/*
 * Renders the dashboard composable under Robolectric with a seeded battery state and checks its
 * cards, dialogs, saving, the paywall, Pro-only content, live charging and overflow navigation.
 * setUp clears the database and fakes BatteryManager readings plus a sticky battery broadcast;
 * show() then builds the view model, waits for its first read and sets the content. Navigation
 * callbacks append a tag to opened, which tests inspect, and awaitReads lets any read started
 * during a test finish before teardown.
 */
package com.zalnotec.batterytracker

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasScrollAction
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class DashboardScreenTest {
    val compose = composeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(hostActivity).around(compose)

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val dao = AppDatabase.getDatabase(app).batteryDao()
    private lateinit var viewModel: BatteryViewModel
    private val opened = mutableListOf<String>()

    @Before
    fun setUp() = runBlocking {
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        // clearAllTables runs on the IO dispatcher because Room refuses it on the main thread,
        // which is the thread the test runs on.
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) { AppDatabase.getDatabase(app).clearAllTables() }
        // A full battery on USB: 4300 of 5000 mAh gives 86 % health from BatteryManager.
        val batteryManager = shadowOf(app.getSystemService(BatteryManager::class.java))
        batteryManager.setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 100)
        batteryManager.setIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER, 4_300_000)
        // The sticky intent is what a receiver-less registration for ACTION_BATTERY_CHANGED
        // returns: status full, 300 tenths of a degree and 4350 mV.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL)
            .putExtra(BatteryManager.EXTRA_TEMPERATURE, 300).putExtra(BatteryManager.EXTRA_VOLTAGE, 4350))
        // This rated capacity supplies the 5000 mAh that the 86 % is computed against.
        BatteryPreferences(app).customRatedCapacity = 5000.0
    }

    @After
    fun awaitReads() = viewModel.awaitRefresh()

    /**
     * commit is synchronous, so the flag is in place before show() builds the view model.
     */
    private fun unlockPro() = app.getSharedPreferences(BatteryPreferences.PREFS_NAME, Context.MODE_PRIVATE)
        .edit().putBoolean(BatteryPreferences.KEY_PRO_UNLOCKED, true).commit()

    private fun show() {
        // The view model's first read is awaited before setContent, so the first composition
        // already has the reading.
        viewModel = BatteryViewModel(app)
        viewModel.awaitRefresh()
        compose.setContent {
            BatteryTrackerTheme(AppThemeMode.LIGHT) {
                BatteryTrackerDashboardScreen(
                    viewModel,
                    onNavigateToHistory = { opened += "history" },
                    onNavigateToTrash = { opened += "trash" },
                    onNavigateToSettings = { opened += "settings" },
                    onNavigateToChargingHistory = { opened += "charging" },
                    onNavigateToFaq = { opened += "faq" },
                )
            }
        }
    }

    /**
     * onNode needs exactly one scrollable container; a second one would make it fail.
     */
    private fun scrollTo(text: String) = compose.onNode(hasScrollAction()).performScrollToNode(hasText(text))

    @Test
    fun snapshotCardsRefreshAndInfoDialogs() {
        show()
        compose.onNodeWithText("86%").assertExists()
        compose.onNodeWithText("Source: BatteryManager").assertExists()
        compose.onNodeWithText("Shizuku not connected").assertExists()
        // The Health and Cycles cards open info dialogs, one saying health was estimated and one
        // that cycles are missing, and OK closes each.
        compose.onNodeWithText("Health").performClick()
        compose.onNodeWithText("Estimated health").assertExists()
        compose.onNodeWithText("OK").performClick()
        compose.onNodeWithText("Cycles").performClick()
        compose.onNodeWithText("Cycles not reported").assertExists()
        compose.onNodeWithText("OK").performClick()
        // After a refresh the same 86 % must still show once the new read ends.
        compose.onNodeWithContentDescription("Refresh").performClick()
        viewModel.awaitRefresh()
        compose.onNodeWithText("86%").assertExists()
    }

    @Test
    fun saveReadingFillsRecentHistoryAndTheTrendNeedsPro() {
        show()
        // The label is in the unmerged tree because the button merges its child text into its own
        // node.
        compose.onNodeWithText("Save reading", useUnmergedTree = true).performClick()
        // Waiting on the DAO ensures the row is stored before the list is checked.
        compose.waitUntil(5_000) { runBlocking { dao.getAllTimestamps().size } == 1 }
        scrollTo("Recent readings")
        compose.onNodeWithText("Measurement saved to history").assertExists()
        // The source line now appears twice, the extra one coming from the saved reading.
        assertEquals(2, compose.onAllNodesWithText("Source: BatteryManager").fetchSemanticsNodes().size)
        scrollTo("Scheduled snapshots are off")
        // Without Pro the trend card opens the paywall.
        compose.onNodeWithText("Health trend").performClick()
        compose.onNodeWithText("One purchase unlocks every advanced feature.").assertExists()
    }

    @Test
    fun lockedConsoleOpensThePaywallAndPurchaseAnswersUnpaid() {
        show()
        compose.onNodeWithContentDescription("Diagnostic console").performClick()
        compose.onNodeWithText("Unlock Pro · lifetime").performClick()
        // The purchase answer arrives asynchronously as a message, matched by substring.
        compose.waitUntil(5_000) { compose.onAllNodes(hasText("No purchase found", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        assertFalse(BatteryPreferences(app).isProUnlocked())
        assertFalse(viewModel.isProUnlocked.value)
    }

    @Test
    fun proShowsHardwareCardConsoleAndTrend() {
        unlockPro()
        // Two stored readings falling from 98 to 93 give the -5% trend checked below.
        runBlocking { dao.insertAll(listOf(
            BatteryData(timestamp = 1_000_000, cycleCount = 100, healthPercentage = 98, currentCapacityMah = 4900.0, source = "BatteryManager"),
            BatteryData(timestamp = 2_000_000, cycleCount = 200, healthPercentage = 93, currentCapacityMah = 4650.0, source = "BatteryManager"),
        )) }
        show()
        scrollTo("Advanced hardware")
        // Without Shizuku or root the hardware card shows only this hint.
        compose.onNodeWithText("These figures need Shizuku or root.").assertExists()
        scrollTo("Health trend")
        compose.onNodeWithText("-5%", substring = true).assertExists()
        compose.onNodeWithContentDescription("Diagnostic console").performClick()
        compose.onNodeWithText("Every command the app ran and what came back").assertExists()
        // The console must list the BatteryManager read made when the view model started.
        assertTrue(compose.onAllNodesWithText("AOSP_BATTERY_MANAGER", substring = true).fetchSemanticsNodes().isNotEmpty())
    }

    @Test
    fun liveChargingShowsInTheChargingCard() {
        // Live state sits in a shared manager outside the view model, so finally resets it to keep
        // it from reaching other tests.
        ChargingTrackerManager.updateLiveState(LiveChargingState(isTracking = true, startLevel = 40, currentLevel = 45, currentWatts = 18.5))
        try {
            show()
            scrollTo("Recording this charge")
            // 40 and 45 are the start and current levels set above.
            compose.onNodeWithText("40% → 45%", substring = true).assertExists()
        } finally {
            ChargingTrackerManager.resetLiveState()
        }
    }

    @Test
    fun overflowMenuNavigatesAndCsvIsPro() {
        show()
        compose.onNodeWithContentDescription("More options").performClick()
        compose.onNodeWithText("Export CSV").performClick()
        // CSV export is Pro-only, so the paywall opens first.
        compose.onNodeWithText("One purchase unlocks every advanced feature.").assertExists()
        compose.onNodeWithText("Restore purchase").performClick()
        // Each menu entry must call its own callback, checked through the last tag added to
        // opened.
        for ((label, target) in listOf("Measurement history" to "history", "Charging history" to "charging", "Trash" to "trash", "Settings" to "settings", "FAQ" to "faq")) {
            compose.onNodeWithContentDescription("More options").performClick()
            compose.onNodeWithText(label).performClick()
            assertEquals(target, opened.last())
        }
        // The final check only requires some node whose text is exactly Charging.
        assertTrue(compose.onAllNodesWithText("Charging").fetchSemanticsNodes().isNotEmpty())
    }
}
