/*
 * Builds the hidden PowerProfile by reflection and calls its getBatteryCapacity; any failure on
 * the way, including a result that is not a Double, ends in null, and so does a capacity of zero
 * or less.
 */
package com.zalnotec.batterytracker

import android.annotation.SuppressLint
import android.content.Context

/** Reads the battery capacity from the framework's hidden PowerProfile (power_profile.xml). */
object AndroidPowerProfileHelper {
    @SuppressLint("PrivateApi")
    fun getPowerProfileCapacity(context: Context): Double? = try {
        val profile = Class.forName("com.android.internal.os.PowerProfile")
            .getConstructor(Context::class.java).newInstance(context)
        val capacity = profile.javaClass.getMethod("getBatteryCapacity").invoke(profile) as Double
        capacity.takeIf { it > 0.0 }
    } catch (e: Exception) {
        null
    }
}
