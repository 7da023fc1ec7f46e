/*
 * Text-change handler that stores each new query string in the shared searchQuery state, replacing
 * the old value without trimming.
 */
package com.zalnotec.batterytracker

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

internal class FaqScreenSearchChange(private val searchQuery: MutableState<String>) : Lambda<Unit>(1),
    Function1<String, Unit> {
    public override fun invoke(it: String) {
        searchQuery.value = it
    }
}
