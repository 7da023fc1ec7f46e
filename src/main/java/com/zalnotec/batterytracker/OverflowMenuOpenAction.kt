/*
 * Sets showOverflowMenu to true, so composables that read that state are recomposed.
 */
package com.zalnotec.batterytracker

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

internal class OverflowMenuOpenAction(
    private val showOverflowMenu: MutableState<Boolean>,
) : Lambda<Unit>(0), Function0<Unit> {

    override fun invoke() {
        showOverflowMenu.value = true
    }
}
