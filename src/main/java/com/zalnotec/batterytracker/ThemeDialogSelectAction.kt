/*
 * Calls onSelectTheme with its fixed AppThemeMode whenever it is invoked.
 */
package com.zalnotec.batterytracker

internal class ThemeDialogSelectAction(
    private val onSelectTheme: (AppThemeMode) -> Unit,
    private val mode: AppThemeMode,
) : (() -> Unit) {
    override fun invoke() {
        onSelectTheme(mode)
    }
}
