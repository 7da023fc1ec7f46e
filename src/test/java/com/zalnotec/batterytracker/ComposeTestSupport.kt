package com.zalnotec.batterytracker

import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/**
 * The compose test rule hosts screens in a plain ComponentActivity, which the app's manifest does
 * not declare: it is registered with Robolectric's package manager before the rule launches it.
 */
val hostActivity = object : ExternalResource() {
    override fun before() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        shadowOf(context.packageManager).addActivityIfNotPresent(ComponentName(context, ComponentActivity::class.java))
    }
}

fun composeRule() = createAndroidComposeRule<ComponentActivity>()

/**
 * A view model reads the battery on a background thread when it starts; a test waits for that
 * read to end so that it does not outlive the test's Android environment.
 */
fun BatteryViewModel.awaitRefresh() {
    repeat(100) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        if (!isRefreshing.value) return
        Thread.sleep(20)
    }
}
