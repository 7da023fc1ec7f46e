/*
 * Shows a deletion snackbar whose text depends on how many ids were deleted, suspending until the
 * snackbar is dismissed.
 */
package com.zalnotec.batterytracker

import android.content.Context
import androidx.compose.material3.SnackbarHostState

internal class DeletedSnackbarEffect(
    private val snackbarHostState: SnackbarHostState,
    private val idsToDelete: List<Int>,
    private val context: Context
) {
    suspend operator fun invoke() {
        // Exactly one id picks the singular string. Any other size, zero included, formats the
        // plural string with the count, so three ids pass 3.
        snackbarHostState.showSnackbar(
            if (idsToDelete.size == 1) {
                context.getString(R.string.snackbar_deleted_single)
            } else {
                context.getString(
                    R.string.snackbar_deleted_multi,
                    idsToDelete.size
                )
            }
        )
    }
}
