/*
 * Calls onSelectInterval with its fixed hours value whenever it is invoked.
 */
package com.zalnotec.batterytracker

internal class SamplingIntervalSelectAction(
    private val onSelectInterval: (Long) -> Unit,
    private val hours: Long,
) : (() -> Unit) {
    override fun invoke() {
        onSelectInterval(hours)
    }
}
