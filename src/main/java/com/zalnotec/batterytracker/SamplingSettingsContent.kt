/*
 * Renders the sampling settings card from the current sampling configuration. The tracking toggle
 * goes to the view model, and the interval and time rows set flags that open their dialogs.
 */
package com.zalnotec.batterytracker

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

class SamplingSettingsContent(private val samplingConfig: State<SamplingConfig>, private val viewModel: BatteryViewModel, private val showIntervalDialog: MutableState<Boolean>, private val showTimeDialog: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        // Reading the state inside the composable makes the card recompose whenever the
        // configuration changes.
        val samplingSettingsUiState = samplingConfig.value
        SettingsSamplingCard(
            samplingSettings = samplingSettingsUiState,
            onTrackChange = { viewModel.setSamplingEnabled(it) },
            onIntervalClick = { showIntervalDialog.value = true },
            onTimeClick = { showTimeDialog.value = true }
        )
    }
}
