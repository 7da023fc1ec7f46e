/*
 * Builds battery snapshots through BatteryRepository, either from a fresh copy of the device tree
 * under stubs/device/root or with no device at all, where BatteryManager and the battery broadcast
 * supply the values. Some tests delete or overwrite single files of the copy to reach other paths:
 * no fuel-gauge log, no kernel cycle count, or an overheating temperature. removeDevice runs after
 * every test, so the next one starts with no device directory and a reset probe.
 */
package com.zalnotec.batterytracker

import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.os.BatteryManager
import androidx.test.core.app.ApplicationProvider
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

/** Snapshots through BatteryRepository: the stand-in rooted device (stubs/device), or none. */
@RunWith(RobolectricTestRunner::class)

class TelemetryTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()

    /** A fresh copy of the stand-in device where its su looks (STUB_DEVICE_ROOT, set by the pom). */
    private fun installDevice(): File {
        // The directory comes from the STUB_DEVICE_ROOT environment variable, so it must be set.
        // It is deleted first because copyRecursively does not overwrite existing files by
        // default. The directory is returned so tests can change single files.
        val device = File(System.getenv("STUB_DEVICE_ROOT"))
        device.deleteRecursively()
        File("stubs/device/root").copyRecursively(device)
        ShadowBuild.setManufacturer("OnePlus")
        return device
    }

    @After
    fun removeDevice() {
        File(System.getenv("STUB_DEVICE_ROOT")).deleteRecursively()
        // Also runs after tests that never installed the device, so every test starts from the
        // same state.
        PrivilegedSysfsTelemetryProvider.resetProbe()
    }

    @Test
    fun privilegedSnapshotReadsTheRootedDevice() = runBlocking {
        installDevice()
        // !! makes a null snapshot fail the test at once.
        val snapshot = BatteryRepository(context).getBatterySnapshot()!!
        assertEquals("Oplus Sysfs (Root)", snapshot.source)
        assertTrue(snapshot.isPrivileged)
        assertEquals(92, snapshot.stateOfHealth)
        assertEquals(4610.0, snapshot.fcc!!, 0.0)
        assertEquals(412, snapshot.cycles)
        assertEquals(5010, snapshot.logQmax)
        assertEquals(true, snapshot.isDualCell)
        assertEquals(13, snapshot.cellBalanceDeltaMv)
        assertEquals("BALANCED", snapshot.cellBalanceStatus)
        assertEquals(31.5, snapshot.temperatureCelsius!!, 0.0)
        assertEquals("DISCHARGING", snapshot.saturationStatus)
        assertEquals(true, snapshot.isAuthentic)
        assertTrue(snapshot.isHardwareSafe)
        // The logger keeps its entries in a shared flow value. The test only needs one successful
        // batched sysfs read to be present.
        assertTrue(DiagnosticLogger.entries.value.any { it.tag == "SYSFS_BATCH" && it.isSuccess })
    }

    @Test
    fun deviceWithoutFuelGaugeLogUsesTheKernelNodes() = runBlocking {
        val device = installDevice()
        // With both log files gone, health and full capacity are still read, but logQmax becomes
        // null. These two files are therefore the only source of logQmax.
        File(device, "sys/class/oplus_chg/battery/battery_log_head").delete()
        File(device, "sys/class/oplus_chg/battery/battery_log_content").delete()
        val snapshot = BatteryRepository(context).getBatterySnapshot()!!
        assertEquals(92, snapshot.stateOfHealth)
        assertEquals(4610.0, snapshot.fcc!!, 0.0)
        assertNull(snapshot.logQmax)
    }

    @Test
    fun withoutKernelCyclesTheBroadcastCountIsUsed() = runBlocking {
        File(installDevice(), "sys/class/oplus_chg/battery/battery_cc").delete()
        // From Android 14 on, property 7 is the manufacturing date in epoch seconds.
        shadowOf(context.getSystemService(BatteryManager::class.java)).setIntProperty(7, 1_700_000_000)
        context.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_CYCLE_COUNT, 300))
        // With battery_cc deleted, the 300 from the broadcast's EXTRA_CYCLE_COUNT becomes the
        // cycle count.
        assertEquals(300, BatteryRepository(context).getBatterySnapshot()!!.cycles)
    }

    @Test
    fun overheatingBatteryRaisesTheAlert() = runBlocking {
        val device = installDevice()
        // Overwrites only the temperature node, with 455, before the snapshot is taken.
        File(device, "sys/class/power_supply/battery/temp").writeText("455\n")
        // The overheat channel is created first, so the alert has a registered channel to post on.
        // The snapshot's return value is ignored, and only posted notifications are checked.
        NotificationHelper.createNotificationChannel(context)
        BatteryRepository(context).getBatterySnapshot()
        val posted = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
        assertTrue(posted.any { it.channelId == NotificationHelper.CHANNEL_OVERHEAT })
    }

    @Test
    fun withoutRootTheSnapshotComesFromBatteryManager() = runBlocking {
        val batteryManager = shadowOf(context.getSystemService(BatteryManager::class.java))
        batteryManager.setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 100)
        // The charge counter is in µAh, so 4,300,000 gives the expected 4300 mAh full capacity.
        // Against the 5000 mAh design capacity set below, 4300 / 5000 = 86% state of health, which
        // is flagged as calculated.
        batteryManager.setIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER, 4_300_000)
        // 1,200,000 µA is the expected 1200 mA.
        batteryManager.setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, 1_200_000)
        // FULL status is what the expected "SATURATED" goes with. USB power makes isPlugged true,
        // and 250 tenths of a degree is 25.0 °C.
        context.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL)
            .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
            .putExtra(BatteryManager.EXTRA_TEMPERATURE, 250)
            .putExtra(BatteryManager.EXTRA_VOLTAGE, 4350))
        BatteryPreferences(context).customRatedCapacity = 5000.0

        val repository = BatteryRepository(context)
        assertFalse(repository.isRootAvailable())
        val snapshot = repository.getBatterySnapshot()!!
        assertEquals("BatteryManager", snapshot.source)
        assertFalse(snapshot.isPrivileged)
        assertEquals(86, snapshot.stateOfHealth)
        assertTrue(snapshot.isHealthCalculated)
        assertEquals(4300.0, snapshot.fcc!!, 0.0)
        assertEquals("SATURATED", snapshot.saturationStatus)

        val live = repository.getLivePowerData()
        assertTrue(live.isPlugged)
        assertEquals(1200, live.currentMa)
        // 1.2 A at 4350 mV (4.35 V) gives 5.22 W.
        assertEquals(5.22, live.watts!!, 0.001)
        assertEquals(25.0, live.temperatureCelsius!!, 0.0)
    }
}
