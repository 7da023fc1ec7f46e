/*
 * Calls onSelectInterval with its stored hours value each time it is invoked.
 */
package com.zalnotec.batterytracker

private class SamplingIntervalSelectAction2(
    private val onSelectInterval: (Long) -> Unit,
    private val hours: Long,
) : (() -> Unit) {
    override fun invoke() {
        onSelectInterval(hours)
    }
}
