/*
 * Renders the overflow menu's entries: CSV export and import first, then navigation to history,
 * charging history, trash, settings and FAQ. The caller owns the showOverflowMenu state, and every
 * item writes false to it to close the menu. Both CSV actions check the CSV_EXPORT_IMPORT feature
 * through isFeatureUnlocked. If it is unlocked they run the matching callback; otherwise they send
 * an upgrade request through onAction. Navigation items close the menu first and then call their
 * navigate callback.
 */
package com.zalnotec.batterytracker

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.HelpOutline
import androidx.compose.material.icons.filled.BatteryChargingFull
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

// Content of the top app bar's overflow DropdownMenu.
@Composable
internal fun ColumnScope.DashboardTopAppBarDropdownMenuContent(
    isFeatureUnlocked: (AppFeature) -> Boolean,
    onExportCsv: () -> Unit,
    onAction: (DashboardAction) -> Unit,
    onImportCsv: () -> Unit,
    onNavigateToHistory: () -> Unit,
    onNavigateToChargingHistory: () -> Unit,
    onNavigateToTrash: () -> Unit,
    onNavigateToSettings: () -> Unit,
    onNavigateToFaq: () -> Unit,
    showOverflowMenu: MutableState<Boolean>,
    trashedCount: Int,
) {
    // The dismiss lambda lets the CSV items close the same shared menu state. The feature gate is
    // applied here, so onExportCsv and onImportCsv only run when the feature is unlocked.
    CsvDropdownMenuItems(
        onDismiss = { showOverflowMenu.value = false },
        onExport = {
            if (isFeatureUnlocked(AppFeature.CSV_EXPORT_IMPORT)) {
                onExportCsv()
            } else {
                // A locked feature starts no export. It sends a RequestProUpgrade for the same
                // feature instead, and import does the same.
                onAction(DashboardAction.RequestProUpgrade(AppFeature.CSV_EXPORT_IMPORT))
            }
        },
        onImport = {
            if (isFeatureUnlocked(AppFeature.CSV_EXPORT_IMPORT)) {
                onImportCsv()
            } else {
                onAction(DashboardAction.RequestProUpgrade(AppFeature.CSV_EXPORT_IMPORT))
            }
        }
    )
    // The menu state is reset before navigating, so the menu doesn't stay expanded if the
    // dashboard is shown again.
    DropdownMenuItem(
        text = { Text(stringResource(R.string.action_measurement_history)) },
        onClick = {
            showOverflowMenu.value = false
            onNavigateToHistory()
        },
        leadingIcon = { Icon(Icons.Default.History, contentDescription = null) }
    )
    DropdownMenuItem(
        text = { Text(stringResource(R.string.action_charging_history)) },
        onClick = {
            showOverflowMenu.value = false
            onNavigateToChargingHistory()
        },
        leadingIcon = { Icon(Icons.Default.BatteryChargingFull, contentDescription = null) }
    )
    // The count is added only when it is positive. With 3 trashed items the label is the trash
    // title followed by " (3)"; with 0 only the title shows.
    DropdownMenuItem(
        text = {
            Text(
                if (trashedCount > 0)
                    "${stringResource(R.string.title_trash)} ($trashedCount)"
                else
                    stringResource(R.string.title_trash)
            )
        },
        onClick = {
            showOverflowMenu.value = false
            onNavigateToTrash()
        },
        leadingIcon = { Icon(Icons.Default.Delete, contentDescription = null) }
    )
    DropdownMenuItem(
        text = { Text(stringResource(R.string.title_settings)) },
        onClick = {
            showOverflowMenu.value = false
            onNavigateToSettings()
        },
        leadingIcon = { Icon(Icons.Default.Settings, contentDescription = null) }
    )
    // The AutoMirrored icon flips in right-to-left layouts.
    DropdownMenuItem(
        text = { Text(stringResource(R.string.action_faq)) },
        onClick = {
            showOverflowMenu.value = false
            onNavigateToFaq()
        },
        leadingIcon = {
            Icon(Icons.AutoMirrored.Filled.HelpOutline, contentDescription = null)
        }
    )
}
