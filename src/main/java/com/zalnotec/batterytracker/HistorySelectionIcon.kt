/*
 * Shows a checkbox icon that is filled when all items are selected and outlined otherwise, with a
 * content description for screen readers.
 */
package com.zalnotec.batterytracker

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckBox
import androidx.compose.material.icons.filled.CheckBoxOutlineBlank
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

internal class HistorySelectionIcon(
    private val areAllSelected: Boolean,
) {

    @Composable
    fun invoke() {
        val imageVector = if (areAllSelected) Icons.Default.CheckBox else Icons.Default.CheckBoxOutlineBlank
        Icon(
            imageVector,
            stringResource(
                if (areAllSelected) R.string.action_deselect_all
                else R.string.action_select_all
            )
        )
    }
}
