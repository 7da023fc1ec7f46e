/*
 * Brand-filter callback that stores the chosen brand string in the selectedBrandFilter state.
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
