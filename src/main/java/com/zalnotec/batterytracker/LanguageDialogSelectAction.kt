/*
 * Calls onSelectLang with its fixed code each time it is invoked.
 */
package com.zalnotec.batterytracker

internal class LanguageDialogSelectAction(
    private val onSelectLang: (String) -> Unit,
    private val code: String,
) : (() -> Unit) {
    override fun invoke() {
        onSelectLang(code)
    }
}
