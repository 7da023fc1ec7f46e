/*
 * A callback object that closes the overflow menu by setting the shared state to false.
 */
package com.zalnotec.batterytracker

import androidx.compose.runtime.MutableState

private class CloseOverflowMenu(private val showOverflowMenu: MutableState<Boolean>) :
    () -> Unit {
    override fun invoke() {
        showOverflowMenu.value = false
    }
}
