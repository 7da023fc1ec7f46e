/*
 * The Pro paywall and the gate in front of each Pro feature. No billing service exists in the app:
 * the purchase and restore buttons only hand their clicks to the caller, which answers that no
 * purchase was found, and nothing here unlocks a feature.
 */
package com.zalnotec.batterytracker

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** Title and description strings of each Pro feature. */
internal val AppFeature.titleRes: Int
    get() = when (this) {
        AppFeature.CHARGING_MONITOR_1HZ -> R.string.feature_charging_monitor_title
        AppFeature.AUTO_UNPLUG_SNAPSHOT -> R.string.feature_unplug_title
        AppFeature.BACKGROUND_SCHEDULER -> R.string.feature_scheduler_title
        AppFeature.CATMULL_ROM_TREND -> R.string.feature_trend_title
        AppFeature.CSV_EXPORT_IMPORT -> R.string.feature_csv_title
        AppFeature.DIAGNOSTIC_CONSOLE -> R.string.feature_console_title
        AppFeature.DYNAMIC_ESR -> R.string.feature_esr_title
        AppFeature.THEME_AMOLED -> R.string.feature_amoled_title
    }

internal val AppFeature.descriptionRes: Int
    get() = when (this) {
        AppFeature.CHARGING_MONITOR_1HZ -> R.string.feature_charging_monitor_desc
        AppFeature.AUTO_UNPLUG_SNAPSHOT -> R.string.feature_unplug_desc
        AppFeature.BACKGROUND_SCHEDULER -> R.string.feature_scheduler_desc
        AppFeature.CATMULL_ROM_TREND -> R.string.feature_trend_desc
        AppFeature.CSV_EXPORT_IMPORT -> R.string.feature_csv_desc
        AppFeature.DIAGNOSTIC_CONSOLE -> R.string.feature_console_desc
        AppFeature.DYNAMIC_ESR -> R.string.feature_esr_desc
        AppFeature.THEME_AMOLED -> R.string.feature_amoled_desc
    }

/** The feature's content when unlocked; otherwise a locked card that asks for the upgrade. */
@Composable
fun ProFeatureGate(
    feature: AppFeature,
    unlocked: Boolean,
    onUpgradeClick: (AppFeature) -> Unit,
    modifier: Modifier = Modifier,
    unlockedContent: @Composable () -> Unit,
) {
    if (unlocked) {
        unlockedContent()
        return
    }
    Card(onClick = { onUpgradeClick(feature) }, modifier = modifier.fillMaxWidth()) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Filled.Lock, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(stringResource(feature.titleRes), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
                Text(stringResource(R.string.pro_tap_to_learn), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            Text(stringResource(R.string.pro_feature_locked_badge), style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.primary)
        }
    }
}

@Composable
fun ProFeatureBullet(text: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(Icons.Filled.CheckCircle, contentDescription = null, modifier = Modifier.size(16.dp), tint = MaterialTheme.colorScheme.primary)
        Spacer(Modifier.width(8.dp))
        Text(text, style = MaterialTheme.typography.bodyMedium)
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProPaywallBottomSheet(
    targetFeature: AppFeature?,
    isPro: Boolean,
    onDismiss: () -> Unit,
    onPurchase: () -> Unit,
    onRestore: () -> Unit,
) {
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(stringResource(R.string.pro_paywall_title), style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
            Text(stringResource(R.string.pro_paywall_subtitle), style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            if (targetFeature != null) {
                Card(colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer)) {
                    Column(Modifier.padding(16.dp)) {
                        Text(stringResource(targetFeature.titleRes), fontWeight = FontWeight.Bold)
                        Text(stringResource(targetFeature.descriptionRes), style = MaterialTheme.typography.bodySmall)
                    }
                }
            }
            Text(stringResource(R.string.pro_features_included_title), style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
            listOf(R.string.pro_benefit_hardware, R.string.pro_benefit_curves, R.string.pro_benefit_automation, R.string.pro_benefit_export, R.string.pro_benefit_amoled)
                .forEach { ProFeatureBullet(stringResource(it)) }
            if (isPro) {
                Text(stringResource(R.string.settings_pro_status_active_title), color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
            } else {
                Button(onClick = onPurchase, modifier = Modifier.fillMaxWidth()) {
                    Text(stringResource(R.string.pro_unlock_button) + " · " + stringResource(R.string.pro_unlock_price_lifetime))
                }
                TextButton(onClick = onRestore, modifier = Modifier.fillMaxWidth()) { Text(stringResource(R.string.pro_restore_button)) }
            }
            Spacer(Modifier.size(16.dp))
        }
    }
}
