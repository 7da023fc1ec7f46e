/*
 * Callback with no arguments that clears the search query by passing an empty string to
 * onSearchQueryChange.
 */
package com.zalnotec.batterytracker

import kotlin.jvm.internal.Lambda

internal class CapacityPresetFilterClearQuery(
    private val onSearchQueryChange: Function1<String, Unit>,
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        onSearchQueryChange("")
    }
}
