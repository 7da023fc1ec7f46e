/*
 * Fills the standard overflow dropdown with CSV export and import entries, plus a trash entry when
 * a trash callback is given. The CSV entries receive a callback that clears the shared
 * showOverflowMenu flag, and the trash entry clears that flag itself.
 */
package com.zalnotec.batterytracker

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

private class HistoryStandardOverflowMenu(
    private val onExportCsv: () -> Unit,
    private val onImportCsv: () -> Unit,
    private val onNavigateToTrash: (() -> Unit)?,
    private val showOverflowMenu: MutableState<Boolean>,
    private val trashedCount: Int,
) {
    @Composable
    fun invoke(receiver: ColumnScope) {
        CsvDropdownMenuItems(
            { showOverflowMenu.value = false },
            onExportCsv,
            onImportCsv,
        )

        // When no navigation callback is supplied, the trash entry is left out entirely.
        onNavigateToTrash?.let {
            DropdownMenuItem(
                text = {
                    Text(
                        if (trashedCount > 0) {
                            "${stringResource(R.string.title_trash)} ($trashedCount)"
                        } else {
                            stringResource(R.string.title_trash)
                        }
                    )
                },
                onClick = {
                    showOverflowMenu.value = false
                    it()
                },
                leadingIcon = { Icon(Icons.Default.Delete, contentDescription = null) },
            )
        }
    }
}
