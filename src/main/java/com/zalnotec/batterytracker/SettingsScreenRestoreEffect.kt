/*
 * Suspends while a snackbar shows the localized restore-success message, which is resolved through
 * the given context.
 */
package com.zalnotec.batterytracker

import android.content.Context
import androidx.compose.material3.SnackbarHostState

private suspend fun showRestoreSuccessSnackbar(snackbarHostState: SnackbarHostState, context: Context) {
    snackbarHostState.showSnackbar(context.getString(R.string.settings_pro_restore_success))
}
