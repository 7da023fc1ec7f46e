/*
 * Click callback that passes the opposite of the sampling config's enabled flag at creation.
 */
package com.zalnotec.batterytracker

internal class SettingsSamplingToggle(
    private val onToggle: (Boolean) -> Unit,
    private val samplingConfig: SamplingConfig,
) : () -> Unit {
    override fun invoke() {
        onToggle(!samplingConfig.isEnabled)
    }
}
