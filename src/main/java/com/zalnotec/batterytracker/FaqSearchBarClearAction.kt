/*
 * Turns a query-change callback into the zero-argument action a clear button needs, always passing
 * an empty query.
 */
package com.zalnotec.batterytracker

/**
 * Trailing clear-button callback for the FAQ search field.
 *
 * Clears the query by invoking [onQueryChange] with an empty string.
 */
internal class FaqSearchBarClearAction(
    private val onQueryChange: (String) -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        onQueryChange("")
    }
}
