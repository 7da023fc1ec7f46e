/*
 * Chooses one of three fixed Material 3 colour schemes (light, dark or pure-black dark) from the
 * app's theme mode and wraps the content in MaterialTheme with it; a separate extension asks the
 * window for the display mode with the highest refresh rate.
 */
package com.zalnotec.batterytracker

import android.app.Activity
import android.view.Window
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Only the listed roles are set; every other role keeps the lightColorScheme default.
 */
private val LightColors = lightColorScheme(
    primary = Color(0xFF2E7D32),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFB8F0B9),
    onPrimaryContainer = Color(0xFF002106),
    secondary = Color(0xFF52634F),
    tertiary = Color(0xFF39656B),
    error = Color(0xFFBA1A1A),
)

/**
 * AmoledColors is copied from this scheme, so a change here also changes the AMOLED theme
 * everywhere except its black surfaces.
 */
private val DarkColors = darkColorScheme(
    primary = Color(0xFF9CD49E),
    onPrimary = Color(0xFF00390F),
    primaryContainer = Color(0xFF13521B),
    onPrimaryContainer = Color(0xFFB8F0B9),
    secondary = Color(0xFFB9CCB4),
    tertiary = Color(0xFFA1CED5),
    error = Color(0xFFFFB4AB),
)

/** The dark scheme on pure black, for OLED screens (Pro). */
private val AmoledColors = DarkColors.copy(
    background = Color.Black,
    surface = Color.Black,
    surfaceVariant = Color(0xFF121212),
    surfaceContainer = Color(0xFF0A0A0A),
    surfaceContainerHigh = Color(0xFF141414),
)

/** The app's Material theme: follow the system, light, dark, or AMOLED black. */
@Composable
fun BatteryTrackerTheme(themeMode: AppThemeMode, content: @Composable () -> Unit) {
    // SYSTEM reads isSystemInDarkTheme during composition, so it follows a system switch on
    // recomposition; SYSTEM never picks the AMOLED scheme.
    val colors = when (themeMode) {
        AppThemeMode.SYSTEM -> if (isSystemInDarkTheme()) DarkColors else LightColors
        AppThemeMode.LIGHT -> LightColors
        AppThemeMode.DARK -> DarkColors
        AppThemeMode.AMOLED -> AmoledColors
    }
    MaterialTheme(colorScheme = colors, content = content)
}

/** Asks the display for its highest refresh rate for this window. */
fun Window.enforceHighRefreshRate(activity: Activity) {
    // With no display or no modes this returns without touching the window; on a tie, for example
    // modes of 60, 120 and 120 Hz, maxByOrNull keeps the first 120 Hz mode.
    @Suppress("DEPRECATION")
    val best = activity.windowManager.defaultDisplay?.supportedModes?.maxByOrNull { it.refreshRate } ?: return
    // Assigning attributes back to the window is what applies the changed preferredDisplayModeId.
    attributes = attributes.apply { preferredDisplayModeId = best.modeId }
}
