/*
 * Keeps the settings cards' composable content lambdas in one object, so each card reads one
 * shared instance instead of building a new lambda on every composition. Most fields alias
 * package-level composable values, and three build icon content inline. The fields are read-only
 * vals with no shared mutable state, so callers may read them in any order.
 */
package com.zalnotec.batterytracker

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment

// Shared static content lambdas used by the settings cards.
object SettingsCardContents {
    /**
     * Each val is created once, when the object initializes. Passing it as a content slot
     * therefore gives the same reference on every recomposition, which lets Compose skip children
     * whose inputs did not change.
     */
    internal val batteryConfigCardIcon: @Composable () -> Unit = BatteryConfigCardIcon
    internal val importButtonIcon: @Composable () -> Unit = ImportButtonIcon
    /**
     * Like proUpgradeButtonContent, this has a RowScope receiver, so it only fits slots that run
     * their content inside a Row.
     */
    internal val proRestoreButtonContent: @Composable RowScope.() -> Unit = { ProRestoreButtonContent(this) }
    internal val proFreeCardIcon: @Composable () -> Unit = { ProFreeCardIcon() }
    internal val proHighlightsList: @Composable () -> Unit = { ProHighlightsList() }
    internal val proUpgradeButtonContent: @Composable RowScope.() -> Unit = { ProUpgradeButtonContent(this) }
    internal val proActiveHeartIcon: @Composable () -> Unit = { ProActiveHeartIcon() }
    internal val batteryConfigEditIcon: @Composable () -> Unit = { BatteryConfigEditIcon() }
    internal val languageCardIcon: @Composable () -> Unit = { LanguageCardIcon() }
    internal val samplingTimeEditIcon: @Composable () -> Unit = { SamplingTimeEditIcon() }
    internal val batteryOptimizationCardIcon: @Composable () -> Unit = { BatteryOptimizationCardIcon() }
    /**
     * The Box's contentAlignment places the icon. The null contentDescription makes accessibility
     * services treat the icon as decorative.
     */
    internal val batteryOptimizationHintIcon: @Composable () -> Unit = {
        Box(contentAlignment = Alignment.Center) {
            // The tint is read from MaterialTheme during composition, so it follows the active
            // color scheme.
            Icon(imageVector = Icons.Default.Info, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
        }
    }
    /**
     * This uses the same icon pattern as batteryOptimizationHintIcon but has no Box, so the
     * caller's layout places it.
     */
    internal val editIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Edit, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
    }
    internal val themeCardIcon: @Composable () -> Unit = {
        Box(contentAlignment = Alignment.Center) {
            Icon(imageVector = Icons.Default.Palette, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
        }
    }
    internal val backupCardIcon: @Composable () -> Unit = BackupCardIcon
    internal val exportButtonIcon: @Composable () -> Unit = ExportButtonIcon
    internal val shizukuSettingsIcon: @Composable () -> Unit = ShizukuSettingsIcon
    internal val hardwareInfoCardIcon: @Composable () -> Unit = { HardwareInfoCardIcon() }
    internal val settingsFaqCardContent: @Composable ColumnScope.() -> Unit = { SettingsFaqCardContent(this) }

    internal val samplingTimeHintIcon: @Composable () -> Unit = { SamplingTimeHintIcon() }
    internal val samplingIntervalEditIcon: @Composable () -> Unit = { SamplingIntervalEditIcon() }
    internal val samplingCardIcon: @Composable () -> Unit = { SamplingCardIcon() }
    internal val appVersionInfoIcon: @Composable () -> Unit = { AppVersionInfoIcon() }
    internal val proActiveCardIcon: @Composable () -> Unit = { ProActiveCardIcon() }
}
