/*
 * Lays out four localized Pro highlight strings in a start-aligned column, each handed to
 * ProFeatureBullet, and the object itself serves as a no-argument composable content lambda.
 */
package com.zalnotec.batterytracker

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

internal object ProHighlightsList : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // spacedBy puts 8.dp only between children, so the four entries get three gaps and no
        // extra space above the first or below the last.
        Column(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            ProFeatureBullet(stringResource(R.string.settings_pro_highlight_1hz))
            ProFeatureBullet(stringResource(R.string.settings_pro_highlight_hardware))
            ProFeatureBullet(stringResource(R.string.settings_pro_highlight_history))
            ProFeatureBullet(stringResource(R.string.settings_pro_highlight_amoled))
        }
    }
}
