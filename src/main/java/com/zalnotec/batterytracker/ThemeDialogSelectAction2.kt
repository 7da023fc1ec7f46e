/*
 * Calls onSelectTheme with its stored AppThemeMode each time it is invoked.
 */
package com.zalnotec.batterytracker

private class ThemeDialogSelectAction2(
    private val onSelectTheme: (AppThemeMode) -> Unit,
    private val mode: AppThemeMode,
) : (() -> Unit) {
    override fun invoke() {
        onSelectTheme(mode)
    }
}
