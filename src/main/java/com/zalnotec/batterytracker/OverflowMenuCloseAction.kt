/*
 * Sets showOverflowMenu to false, the reverse of OverflowMenuOpenAction when both hold the same
 * state object.
 */
package com.zalnotec.batterytracker

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

internal class OverflowMenuCloseAction(
    private val showOverflowMenu: MutableState<Boolean>,
) : Lambda<Unit>(0), Function0<Unit> {

    override fun invoke() {
        showOverflowMenu.value = false
    }
}
