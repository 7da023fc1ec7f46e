package com.zalnotec.batterytracker

import androidx.compose.runtime.MutableState

/**
 * Raises the shared flag that makes the theme selection dialog appear.
 */
class ShowThemeDialog(private val showThemeDialog: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        showThemeDialog.value = true
    }
}
