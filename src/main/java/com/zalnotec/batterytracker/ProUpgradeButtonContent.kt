/*
 * Draws a centered row made of an icon and a bold label from a string resource, and the object
 * itself is the RowScope content lambda for the slot that hosts it.
 */
package com.zalnotec.batterytracker

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

// Content of the upgrade button: icon followed by the label
internal object ProUpgradeButtonContent : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(buttonScope: RowScope) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon is fixed at 18.dp and has no content description, so screen readers skip it
            // and rely on the text label.
            Icon(
                imageVector = Icons.Default.AutoAwesome,
                contentDescription = null,
                modifier = Modifier.size(18.dp)
            )
            // The 8.dp gap separates icon and label, and the row's center arrangement then centers
            // icon, gap and text as one group.
            Spacer(modifier = Modifier.width(8.dp))
            // The explicit fontWeight overrides the weight in the button typography style, while
            // the rest of that style still applies.
            Text(
                text = stringResource(R.string.settings_pro_upgrade_button),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.button,
                textAlign = TextAlign.Center
            )
        }
    }
}
