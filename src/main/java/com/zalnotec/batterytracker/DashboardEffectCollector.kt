/*
 * Turns one-shot dashboard effects into snackbars. It matches each emitted effect by type,
 * resolves it to text through the context and shows it on the shared snackbar host.
 */
package com.zalnotec.batterytracker

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.flow.FlowCollector

internal class DashboardEffectCollector(
    private val snackbarHostState: SnackbarHostState,
    private val context: Context,
) : FlowCollector<DashboardUiEffect> {
    override suspend fun emit(effect: DashboardUiEffect) {
        // showSnackbar suspends until the snackbar closes, so effects are shown one at a time. Any
        // other effect type is dropped.
        when (effect) {
            is DashboardUiEffect.ShowSnackbarRes -> snackbarHostState.showSnackbar(
                context.getString(effect.messageRes),
            )

            is DashboardUiEffect.ShowSnackbar -> snackbarHostState.showSnackbar(effect.message)
            is DashboardUiEffect.ShowCsvImportResult -> {
                snackbarHostState.showSnackbar(
                    context.buildCsvImportSnackbarMessage(effect.result),
                )
            }

            else -> Unit
        }
    }
}
