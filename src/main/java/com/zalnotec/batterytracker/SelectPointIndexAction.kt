/*
 * Callback that writes the chosen trend point index, or null to clear it, into shared state.
 */
package com.zalnotec.batterytracker

import androidx.compose.runtime.MutableState

class SelectPointIndexAction(
    private val selectedPointIndex: MutableState<Int?>,
) : (Int?) -> Unit {
    override fun invoke(index: Int?) {
        selectedPointIndex.value = index
    }
}
