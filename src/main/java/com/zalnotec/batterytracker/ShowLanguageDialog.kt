package com.zalnotec.batterytracker

import androidx.compose.runtime.MutableState

/**
 * Raises the shared flag that makes the language selection dialog appear.
 */
class ShowLanguageDialog(private val showLanguageDialog: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        showLanguageDialog.value = true
    }
}
