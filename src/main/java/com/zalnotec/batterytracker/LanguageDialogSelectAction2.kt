/*
 * Calls onSelectLang with its stored code whenever it is invoked.
 */
package com.zalnotec.batterytracker

private class LanguageDialogSelectAction2(
    private val onSelectLang: (String) -> Unit,
    private val code: String,
) : (() -> Unit) {
    override fun invoke() {
        onSelectLang(code)
    }
}
