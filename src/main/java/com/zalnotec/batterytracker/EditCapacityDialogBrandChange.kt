/*
 * Brand-filter callback that passes the chosen brand string and the selectedBrandFilter state to
 * editCapacityDialogLambda19.
 */
package com.zalnotec.batterytracker

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

internal class EditCapacityDialogBrandChange(
    private val selectedBrandFilter: MutableState<String>,
) : Lambda<Unit>(1), Function1<String, Unit> {
    override fun invoke(it: String) {
        selectedBrandFilter.value = it
    }
}
