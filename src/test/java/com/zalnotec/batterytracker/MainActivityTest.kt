/*
 * Starts BatteryTrackerApp and MainActivity against the device tree under stubs/device/root, then
 * checks the dashboard, the language setting and menu navigation. The androidStart rule prepares
 * everything MainActivity reads when it starts: the test WorkManager, an emptied database, a fresh
 * copy of the device directory, the manufacturer, and the battery values Android itself reports.
 * The compose rule then launches the activity inside it. startsOnTheDashboard also prints every
 * text on the screen and writes a PNG of the window, so a run shows what the dashboard looked
 * like.
 */
package com.zalnotec.batterytracker

import android.Manifest
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.BatteryManager
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBuild

/**
 * The app as Android starts it: BatteryTrackerApp, then MainActivity on the dashboard, reading the
 * stand-in rooted device (stubs/device). startsOnTheDashboard is also the README's start command:
 * it prints the screen's texts and draws the screen into target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    /** WorkManager's start-up provider, which Robolectric does not run, and the rooted device. */
    private val androidStart = object : ExternalResource() {
        override fun before() {
            WorkManagerTestInitHelper.initializeTestWorkManager(app)
            // Room rejects this work on the main thread, so the clear runs on IO and blocks until
            // it finishes. Every test therefore starts with no readings, which is why the history
            // screens show their empty texts.
            kotlinx.coroutines.runBlocking(kotlinx.coroutines.Dispatchers.IO) { AppDatabase.getDatabase(app).clearAllTables() }
            val device = File(System.getenv("STUB_DEVICE_ROOT"))
            // The old copy is deleted first because copyRecursively does not overwrite by default
            // and would throw on files left by an earlier run.
            device.deleteRecursively()
            File("stubs/device/root").copyRecursively(device)
            ShadowBuild.setManufacturer("OnePlus")
            // Android's own view of the same battery (stubs/device/root/dumpsys/battery).
            shadowOf(app.getSystemService(BatteryManager::class.java))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 69)
            // Sticky, so anything that reads ACTION_BATTERY_CHANGED later still gets it. Level 69
            // of scale 100 is the "69%" the dashboard shows under "Level". The temperature is in
            // tenths of a degree, so 315 means 31.5 °C.
            app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 69).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315).putExtra(BatteryManager.EXTRA_VOLTAGE, 3921))
        }

        // Runs after the compose rule has closed the activity, so nothing is still reading the
        // directory when it is deleted.
        override fun after() {
            File(System.getenv("STUB_DEVICE_ROOT")).deleteRecursively()
        }
    }

    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * androidStart is the outer rule: its before() runs ahead of the activity launch and its
     * after() runs once the activity is gone. Reversing the order would start MainActivity before
     * the database and device files exist.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(androidStart).around(compose)

    /**
     * Collects the Text values of this node, then those of its children recursively, in
     * depth-first order. A label is therefore directly followed by the texts of the nodes after it
     * in the tree.
     */
    private fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + children.flatMap { it.texts() }

    @Test
    fun startsOnTheDashboard() {
        assertTrue(app is BatteryTrackerApp)
        // The privileged reading arrives asynchronously. Waiting for its source name, for up to 10
        // s, makes sure the dashboard holds sysfs values before they are checked.
        compose.waitUntil(10_000) { compose.onAllNodes(androidx.compose.ui.test.hasText("Oplus Sysfs (Root)", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        val texts = compose.onNode(isRoot()).fetchSemanticsNode().texts()
        println("Screen texts: " + texts.joinToString(" | "))
        assertTrue(texts.contains("Battery Tracker"))
        // 92% comes from the device files. TelemetryTest reads the same state of health from them.
        // It is separate from the 69% charge level.
        assertTrue(texts.contains("92%"))
        // Relies on the value node coming straight after its "Level" label in the collected order.
        assertEquals("69%", texts[texts.indexOf("Level") + 1])

        // No permission request leaves null. orEmpty() turns that into an empty array, so the
        // check below fails as an assertion and does not throw.
        val requested = shadowOf(compose.activity).lastRequestedPermission?.requestedPermissions.orEmpty()
        assertTrue(Manifest.permission.POST_NOTIFICATIONS in requested)

        val decor = compose.activity.window.decorView
        // The bitmap has the window's own size. GraphicsMode NATIVE on the class is what makes
        // draw() render real pixels.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val png = File("target/screen.png")
        // use closes the stream. The quality argument has no effect on PNG, which is lossless.
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen drawn to ${png.absolutePath} (${bitmap.width}x${bitmap.height})")
    }

    @Test
    fun theChosenLanguageAppliesToTheActivity() {
        // Saved before the activity is built, so its creation reads "it".
        BatteryPreferences(app).appLanguage = "it"
        // The JVM default locale is kept and restored in finally, so a language change made by the
        // activity cannot leak into later tests, even when the assertion fails.
        val defaultLocale = java.util.Locale.getDefault()
        try {
            // A separate activity, created directly and only taken to onCreate, apart from the one
            // the compose rule launched.
            val activity = Robolectric.buildActivity(MainActivity::class.java).create().get()
            assertEquals("it", activity.resources.configuration.locales[0].language)
        } finally {
            java.util.Locale.setDefault(defaultLocale)
        }
    }

    @Test
    fun reachesEveryScreenAndComesBack() {
        // Each pair is an overflow-menu entry and a text that only its screen shows. The empty
        // database from androidStart explains "History (0)", "No charging sessions" and "Trash is
        // empty".
        for ((menuEntry, screenText) in listOf(
            "Measurement history" to "History (0)",
            "Charging history" to "No charging sessions",
            "Trash" to "Trash is empty",
            "Settings" to "Design capacity",
            "FAQ" to "What does Battery Tracker measure?",
        )) {
            compose.onNodeWithContentDescription("More options").performClick()
            compose.onNodeWithText(menuEntry).performClick()
            compose.onNodeWithText(screenText).assertExists()
            // Goes back through the dispatcher the way a system back gesture would. waitForIdle
            // lets navigation settle before the dashboard is checked again.
            compose.activity.onBackPressedDispatcher.onBackPressed()
            compose.waitForIdle()
            // Searched in the unmerged tree, so it matches the text node itself rather than a
            // parent it is merged into.
            compose.onNodeWithText("Save reading", useUnmergedTree = true).assertExists()
        }
    }
}
