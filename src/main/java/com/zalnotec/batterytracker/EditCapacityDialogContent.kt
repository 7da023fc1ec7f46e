/*
 * Lays out a capacity editing dialog as a column: a title row with a close button, a subtitle,
 * manual input, preset filters, a weighted preset list and the action buttons. All editable values
 * live in MutableState objects passed in by the caller, so every write here reaches their owner
 * and triggers recomposition. The manual field and the preset list write the same pair, textValue
 * and selectedLabel, so whichever the user touched last decides what is saved. Only the caller's
 * onSave, onDismiss and onResetAuto callbacks act outside the dialog.
 */
package com.zalnotec.batterytracker

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Implements a composable function type, so an instance can be passed wherever composable content
 * is expected. It keeps no state of its own beyond these references.
 */
internal class EditCapacityDialogContent(
    private val filteredPresets: List<DeviceBatteryPreset>,
    private val onResetAuto: () -> Unit,
    private val onDismiss: () -> Unit,
    private val onSave: (Double, String) -> Unit,
    private val textValue: MutableState<String>,
    private val selectedLabel: MutableState<String>,
    private val searchQuery: MutableState<String>,
    private val selectedBrandFilter: MutableState<String>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(modifier = Modifier.fillMaxHeight().padding(16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    stringResource(R.string.dialog_capacity_title),
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.Bold,
                )
                IconButton(onClick = onDismiss) {
                    Icon(Icons.Rounded.Close, contentDescription = null)
                }
            }
            Text(
                stringResource(R.string.dialog_capacity_subtitle),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Spacer(Modifier.height(8.dp))
            CapacityManualInputField(
                value = textValue.value,
                onValueChange = EditCapacityDialogInputChange(textValue, selectedLabel),
            )
            Spacer(Modifier.height(6.dp))
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.35f),
            ) {}

            Spacer(Modifier.height(10.dp))
            // This section only writes the query and brand filter back. filteredPresets arrives
            // already computed and is not narrowed here, so the list changes only when the caller
            // passes a new one.
            CapacityPresetFilterSection(
                searchQuery = searchQuery.value,
                onSearchQueryChange = EditCapacityDialogSearchChange(searchQuery),
                selectedBrandFilter = selectedBrandFilter.value,
                onSelectBrandFilter = EditCapacityDialogBrandChange(selectedBrandFilter),
            )
            Spacer(Modifier.height(6.dp))
            // weight(1f) gives the list whatever height is left in the fillMaxHeight column, which
            // keeps the title and buttons on screen however many presets there are.
            CapacityPresetList(
                presets = filteredPresets,
                textValue = textValue.value,
                onValueChange = EditCapacityDialogPresetPicked(textValue, selectedLabel),
                modifier = Modifier.weight(1f).fillMaxWidth(),
            )
            Spacer(Modifier.height(10.dp))

            // For example, "3.5" gives 3.5 and is valid; "0" gives 0.0 and is not valid; "" or
            // "abc" gives null and is not valid.
            val previewValue = textValue.value.toDoubleOrNull()
            val isPreviewValid = previewValue != null && previewValue > 0.0
            CapacityDialogActionButtons(
                onResetAuto = onResetAuto,
                onDismiss = onDismiss,
                onSave = EditCapacityDialogSave(onSave, textValue, selectedLabel),
                isPreviewValid = isPreviewValid,
            )
        }
    }
}
