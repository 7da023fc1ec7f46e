/*
 * A callback object that opens the overflow menu by setting the shared state to true.
 */
package com.zalnotec.batterytracker

import androidx.compose.runtime.MutableState

private class OpenOverflowMenu(private val showOverflowMenu: MutableState<Boolean>) :
    () -> Unit {
    override fun invoke() {
        showOverflowMenu.value = true
    }
}
