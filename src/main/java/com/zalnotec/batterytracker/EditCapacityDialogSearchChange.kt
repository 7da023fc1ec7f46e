/*
 * Search-field callback that stores each new query string in the searchQuery state.
 */
package com.zalnotec.batterytracker

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

internal class EditCapacityDialogSearchChange(
    private val searchQuery: MutableState<String>,
) : Lambda<Unit>(1), Function1<String, Unit> {
    override fun invoke(it: String) {
        searchQuery.value = it
    }
}
