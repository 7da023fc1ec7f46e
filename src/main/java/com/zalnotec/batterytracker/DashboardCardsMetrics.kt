/*
 * Holds one immutable set of card texts, subtitles and accuracy flags; being private top-level, it
 * is visible only within this file.
 */
package com.zalnotec.batterytracker

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Terminal
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

private data class DashboardCardsMetrics(
    val isBatteryManager: Boolean,
    val isHealthInaccurate: Boolean,
    val isCyclesInaccurate: Boolean,
    val healthText: String,
    val cyclesText: String,
    val capacityText: String,
    val levelText: String,
    val sourceText: String,
    val capacitySubtitle: String,
    val healthSubtitle: String,
    val cyclesSubtitle: String,
    val levelSubtitle: String,
)

/** The card texts for a snapshot; BatteryManager readings are marked as less accurate. */
@Composable
private fun dashboardCardsMetrics(snapshot: BatterySnapshot?): DashboardCardsMetrics {
    val na = stringResource(R.string.not_available)
    val isBatteryManager = snapshot?.isPrivileged != true
    val cycles = snapshot?.cycles
    val design = snapshot?.designCapacity?.toInt()
    return DashboardCardsMetrics(
        isBatteryManager = isBatteryManager,
        isHealthInaccurate = isBatteryManager && snapshot?.isHealthCalculated == true,
        isCyclesInaccurate = cycles == null || (isBatteryManager && cycles == 0),
        healthText = snapshot?.stateOfHealth?.let { "$it%" } ?: na,
        cyclesText = cycles?.toString() ?: na,
        capacityText = snapshot?.fcc?.let { "${it.toInt()} mAh" } ?: na,
        levelText = snapshot?.totalCapacityPct?.let { "$it%" } ?: na,
        sourceText = stringResource(R.string.data_source_prefix, snapshot?.source ?: na),
        capacitySubtitle = when {
            isBatteryManager && design != null -> stringResource(R.string.card_capacity_sub_bm_with_design, design)
            isBatteryManager -> stringResource(R.string.card_capacity_sub_bm)
            snapshot?.isCapacityEstimated == true && design != null -> stringResource(R.string.card_capacity_sub_design_estimated, design)
            design != null -> stringResource(R.string.card_capacity_sub_design, design)
            else -> stringResource(R.string.card_capacity_sub_fcc)
        },
        healthSubtitle = when {
            snapshot?.isCapacityStale == true -> stringResource(R.string.card_health_sub_recalibrated)
            isBatteryManager -> stringResource(R.string.card_health_sub_bm)
            snapshot?.isHealthCalculated == true -> stringResource(R.string.card_health_sub)
            else -> stringResource(R.string.card_health_sub_bms)
        },
        cyclesSubtitle = stringResource(if (isBatteryManager) R.string.card_cycles_sub_bm else R.string.card_cycles_sub),
        levelSubtitle = stringResource(R.string.card_level_sub),
    )
}

@Composable
private fun MetricCard(title: String, value: String, subtitle: String, warn: Boolean, onClick: (() -> Unit)?, modifier: Modifier) {
    Card(
        modifier = modifier.let { if (onClick != null) it.clickable(onClick = onClick) else it },
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant),
    ) {
        Column(Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(title, style = MaterialTheme.typography.labelMedium, modifier = Modifier.weight(1f))
                if (warn) Icon(Icons.Filled.Warning, contentDescription = null, modifier = Modifier.size(14.dp), tint = MaterialTheme.colorScheme.error)
            }
            Text(value, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
            Text(subtitle, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

/**
 * Health, cycles, capacity and level as four cards, each opening its explanation, then the data
 * source and the diagnostic console's card.
 */
@Composable
fun DashboardCards(
    snapshot: BatterySnapshot?,
    isRefreshing: Boolean,
    onShowHealthInfo: () -> Unit,
    onShowCyclesInfo: () -> Unit,
    onShowCapacityFluctuation: () -> Unit,
    onShowSystemConsole: () -> Unit,
) {
    if (isRefreshing) {
        Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            CircularProgressIndicator(Modifier.size(20.dp))
            Spacer(Modifier.width(12.dp))
            Text(stringResource(R.string.card_reading_telemetry))
        }
        return
    }
    val metrics = dashboardCardsMetrics(snapshot)
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            MetricCard(stringResource(R.string.card_health_title), metrics.healthText, metrics.healthSubtitle, metrics.isHealthInaccurate, onShowHealthInfo, Modifier.weight(1f))
            MetricCard(stringResource(R.string.card_cycles_title), metrics.cyclesText, metrics.cyclesSubtitle, metrics.isCyclesInaccurate, onShowCyclesInfo, Modifier.weight(1f))
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            MetricCard(stringResource(R.string.card_capacity_title), metrics.capacityText, metrics.capacitySubtitle, metrics.isBatteryManager, onShowCapacityFluctuation, Modifier.weight(1f))
            MetricCard(stringResource(R.string.card_level_title), metrics.levelText, metrics.levelSubtitle, false, null, Modifier.weight(1f))
        }
        Text(metrics.sourceText, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Card(modifier = Modifier.fillMaxWidth().clickable(onClick = onShowSystemConsole)) {
            Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Filled.Terminal, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
                Spacer(Modifier.width(12.dp))
                Column {
                    Text(stringResource(R.string.console_card_title), fontWeight = FontWeight.Bold)
                    Text(stringResource(R.string.console_card_desc), style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    }
}
