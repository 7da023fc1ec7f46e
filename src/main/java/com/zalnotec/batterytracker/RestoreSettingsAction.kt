/*
 * Shows a restore-success snackbar when invoked, with the message text loaded from string
 * resources.
 */
package com.zalnotec.batterytracker

import android.content.Context

import androidx.compose.material3.SnackbarHostState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class RestoreSettingsAction(private val viewModel: BatteryViewModel, private val coroutineScope: CoroutineScope, private val snackbarHostState: SnackbarHostState, private val context: Context) : Function0<Unit> {
    override fun invoke() {
        // showSnackbar suspends until the snackbar is dismissed, so it runs inside a coroutine
        // launched on the supplied scope.
        coroutineScope.launch { val successMessage = context.getString(R.string.settings_pro_restore_success)
            snackbarHostState.showSnackbar(successMessage) }
    }
}
