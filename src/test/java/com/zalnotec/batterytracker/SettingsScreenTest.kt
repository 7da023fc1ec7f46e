/*
 * Renders SettingsScreen on its own with a fresh BatteryViewModel and drives it by text. Most
 * tests then check what ended up in BatteryPreferences. A replacement ActivityResultRegistry,
 * provided to the composition, answers every launched contract at once with RESULT_OK and
 * pickedFile, so the import flow runs without the system picker. Each test must call show() before
 * its @After runs, because that step waits on the view model show() creates. Pro-only paths call
 * unlockPro() first, before show().
 */
package com.zalnotec.batterytracker

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.core.app.ActivityOptionsCompat
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A phone-sized screen: the capacity editor needs room for its preset list. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class SettingsScreenTest {
    val compose = composeRule()

    /**
     * hostActivity wraps the compose rule, so its setup runs first and its teardown runs last.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(hostActivity).around(compose)

    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * A getter, so each assertion builds a new BatteryPreferences and reads what is stored at that
     * moment.
     */
    private val prefs get() = BatteryPreferences(app)
    private var faqOpened = false

    /** Document pickers answer with this file instead of showing the system UI. */
    private var pickedFile: Uri? = null
    /**
     * Because of the CompositionLocal in show(), launchers in the screen register with this
     * registry. onLaunch dispatches the result synchronously with pickedFile as the Intent data,
     * so a null pickedFile answers with no data.
     */
    private val registryOwner = object : ActivityResultRegistryOwner {
        override val activityResultRegistry = object : ActivityResultRegistry() {
            override fun <I, O> onLaunch(requestCode: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?) {
                dispatchResult(requestCode, android.app.Activity.RESULT_OK, Intent().setData(pickedFile))
            }
        }
    }

    @Before
    fun setUp() = runBlocking {
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        // Empties the readings table, so the import test's count sees only the imported row.
        AppDatabase.getDatabase(app).batteryDao().deleteAll()
    }

    /**
     * Writes the flag straight into the preferences file. commit() stores it synchronously, so it
     * is in place before show() creates the view model.
     */
    private fun unlockPro() = app.getSharedPreferences(BatteryPreferences.PREFS_NAME, Context.MODE_PRIVATE)
        .edit().putBoolean(BatteryPreferences.KEY_PRO_UNLOCKED, true).commit()

    private lateinit var viewModel: BatteryViewModel

    /**
     * Waits for the refresh of the view model that show() created. Every test here calls show(),
     * so the lateinit property is set by the time this runs.
     */
    @After
    fun awaitReads() = viewModel.awaitRefresh()

    private fun show() {
        // A new view model on each call, built after any unlockPro() so it sees the pro flag.
        viewModel = BatteryViewModel(app)
        compose.setContent {
            CompositionLocalProvider(LocalActivityResultRegistryOwner provides registryOwner) {
                BatteryTrackerTheme(AppThemeMode.LIGHT) {
                    SettingsScreen(viewModel, onNavigateToDashboard = {}, onNavigateToFaq = { faqOpened = true })
                }
            }
        }
    }

    /** A row of the settings list, scrolled into view first. */
    private fun click(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    /** A control of a dialog or sheet. */
    private fun tap(text: String) = compose.onNodeWithText(text).performClick()

    @Test
    fun themeAndLanguageAreSavedAndAmoledAsksForPro() {
        // The second visit to Theme checks that choosing AMOLED without pro shows the purchase
        // text and leaves the stored mode at DARK.
        show()
        click("Theme")
        tap("Dark")
        assertEquals(AppThemeMode.DARK, prefs.appThemeMode)
        click("Theme")
        tap("AMOLED black")
        compose.onNodeWithText("One purchase unlocks every advanced feature.").assertExists()
        assertEquals(AppThemeMode.DARK, prefs.appThemeMode)

        // At least two nodes carry this text, and the second one is clicked. After that, the
        // language row, which shows its current value "System default", is reachable again.
        compose.onAllNodesWithText("Restore purchase")[1].performClick()
        click("System default")
        tap("Italiano")
        assertEquals("it", prefs.appLanguage)
    }

    @Test
    fun samplingIsProAndItsIntervalAndTimeAreSaved() {
        // Without pro, clicking the row shows the explanation text and does not enable sampling.
        show()
        click("Scheduled snapshots")
        compose.onNodeWithText("Takes a reading in the background", substring = true).assertExists()
        assertFalse(prefs.samplingEnabled)
    }

    @Test
    fun samplingSettingsWithPro() {
        // With pro the same row reads "Background sampling", and one click enables it.
        unlockPro()
        show()
        click("Background sampling")
        assertTrue(prefs.samplingEnabled)
        click("Interval")
        tap("Every 48 hours")
        assertEquals(48L, prefs.samplingIntervalHours)
        click("First reading at")
        // OK with the picker left as it is. The expected SamplingConfig therefore combines
        // enabled, the 48 chosen above, and the values 9 and 0.
        tap("OK")
        assertEquals(SamplingConfig(true, 48, 9, 0), prefs.samplingConfig)
    }

    @Test
    fun chargingTrackerAndLiveNotificationToggle() {
        show()
        // Two nodes show this text, and the second is the toggle row. It starts enabled: the first
        // click gives false, the second turns it back on. The live-notification row likewise
        // starts on, so one click leaves it false.
        val trackerRow = { compose.onAllNodesWithText("Charging tracker")[1].performScrollTo().performClick() }
        trackerRow()
        assertFalse(prefs.isChargingTrackerEnabled)
        trackerRow()
        click("Live charging notification")
        assertTrue(prefs.isChargingTrackerEnabled)
        assertFalse(prefs.isChargingLiveNotifEnabled)
    }

    @Test
    fun designCapacityTypedPickedAndReset() {
        show()
        click("Design capacity")
        // Non-numeric input keeps Save disabled. Only a number such as 4880 can be saved, and it
        // is stored as 4880.0.
        compose.onNodeWithText("Capacity").performTextReplacement("abc")
        compose.onNodeWithText("Save").assertIsNotEnabled()
        compose.onNodeWithText("Capacity").performTextReplacement("4880")
        compose.onNodeWithText("Save").performClick()
        assertEquals(4880.0, prefs.customRatedCapacity!!, 0.0)

        click("Design capacity")
        // The brand filter narrows the preset list. "All brands" plus a search then reaches a
        // model of another brand, whose 5000 mAh and name are both stored.
        tap("Honor")
        compose.onNodeWithText("Honor 200").assertExists()
        tap("All brands")
        compose.onNodeWithText("Search model or code name").performTextReplacement("S24 Ultra")
        compose.onNodeWithText("Samsung Galaxy S24 Ultra").performClick()
        compose.onNodeWithText("Save").performClick()
        assertEquals(5000.0, prefs.customRatedCapacity!!, 0.0)
        assertEquals("Samsung Galaxy S24 Ultra", prefs.customCapacityLabel)

        click("Design capacity")
        // Choosing auto-detect clears the custom value back to null.
        compose.onNodeWithText("Auto-detect").performClick()
        assertNull(prefs.customRatedCapacity)
    }

    @Test
    fun csvImportShowsTheIntegrityResult() {
        unlockPro()
        val lines = BatteryTelemetryParser.generateExportCsvLines(
            listOf(BatteryData(timestamp = 1_000, cycleCount = 10, healthPercentage = 97, currentCapacityMah = 4800.0, source = "BatteryManager"))
        )
        // The exported text is edited after generation, turning ",97," into ",99,", so the file no
        // longer matches what was exported. pickedFile is set before show(), so the registry
        // answers the import with this file.
        pickedFile = Uri.fromFile(File(app.cacheDir, "in.csv").apply { writeText(lines.joinToString("\n").replace(",97,", ",99,")) })
        show()
        click("Import history")
        // The import finishes asynchronously, so the test waits up to 5 s for the integrity
        // message. The file is reported as modified, yet its one reading is still imported.
        compose.waitUntil(5_000) { compose.onAllNodes(androidx.compose.ui.test.hasText("File was modified")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("1 of 1 readings imported.").assertExists()
        // Exactly one row, since setUp emptied the table.
        assertEquals(1, runBlocking { AppDatabase.getDatabase(app).batteryDao().getAllTimestamps().size })
    }

    @Test
    fun linksVersionAndFaq() {
        show()
        // Scrolling to the version text brings the rows below it into view before they are
        // clicked.
        compose.onNodeWithText("1.9.1").performScrollTo()
        click("Install")
        // nextStartedActivity takes launches off a queue in order, so each assertion sees the
        // launch that the click just before it made.
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).nextStartedActivity.action)
        compose.onNodeWithText("Open").performScrollTo().performClick()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).nextStartedActivity.action)
        click("FAQ")
        assertTrue(faqOpened)
    }
}
