/*
 * The advanced hardware card (Pro): the gauge's figures that only the privileged provider reads,
 * as tiles, with the live voltage and charging state, the safety checks and the battery's age.
 */
package com.zalnotec.batterytracker

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.util.Locale

@Composable
private fun HardwareTile(title: String, value: String, subtitle: String, modifier: Modifier) {
    Surface(modifier = modifier, shape = RoundedCornerShape(10.dp), color = MaterialTheme.colorScheme.surfaceVariant) {
        Column(Modifier.padding(10.dp)) {
            Text(title, style = MaterialTheme.typography.labelSmall)
            Text(value, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            Text(subtitle, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

@Composable
fun OplusAdvancedHardwareCard(
    snapshot: BatterySnapshot?,
    livePowerData: LivePowerData? = null,
    onOpenDiagnosticConsole: () -> Unit = {},
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.5f),
        ),
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row {
                Text(stringResource(R.string.diag_hardware_title), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
                if (snapshot?.isDualCell != null) {
                    Text(stringResource(if (snapshot.isDualCell) R.string.diag_badge_2_cells else R.string.diag_badge_1_cell), style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.primary)
                }
            }
            if (snapshot == null || !snapshot.isPrivileged) {
                Text(stringResource(R.string.diag_root_required), style = MaterialTheme.typography.bodySmall)
                return@Column
            }
            val na = stringResource(R.string.not_available)
            val dual = snapshot.isDualCell == true
            val charging = livePowerData?.isPlugged == true
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                HardwareTile(
                    stringResource(R.string.diag_tile_esr),
                    snapshot.dynamicESR?.let { String.format(Locale.US, "%.0f mΩ", it) } ?: na,
                    stringResource(if (charging) R.string.diag_tile_esr_sub_charging else R.string.diag_tile_esr_sub, snapshot.esrSamplesCount),
                    Modifier.weight(1f),
                )
                HardwareTile(
                    stringResource(R.string.diag_tile_circuit_volt),
                    livePowerData?.voltageMv?.let { "$it mV" } ?: na,
                    stringResource(if (dual) R.string.diag_tile_circuit_volt_sub_dual else R.string.diag_tile_circuit_volt_sub_single),
                    Modifier.weight(1f),
                )
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                HardwareTile(
                    stringResource(R.string.diag_tile_cell_bal),
                    snapshot.cellBalanceDeltaMv?.let { "Δ $it mV" } ?: na,
                    stringResource(if (dual) R.string.diag_tile_cell_bal_sub_dual else R.string.diag_tile_cell_bal_sub_single),
                    Modifier.weight(1f),
                )
                HardwareTile(stringResource(R.string.diag_tile_qmax), snapshot.logQmax?.let { "$it mAh" } ?: na, stringResource(R.string.diag_tile_qmax_sub), Modifier.weight(1f))
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                HardwareTile(stringResource(R.string.diag_tile_rm), snapshot.remainingCapacityMah?.let { "${it.toInt()} mAh" } ?: na, stringResource(R.string.diag_tile_rm_sub), Modifier.weight(1f))
                HardwareTile(stringResource(R.string.diag_tile_temp_comp), snapshot.tempCompensatedCapacity?.let { "${it.toInt()} mAh" } ?: na, stringResource(R.string.diag_tile_temp_comp_sub), Modifier.weight(1f))
            }
            HardwareTile(
                stringResource(R.string.diag_tile_saturation),
                livePowerData?.watts?.let { String.format(Locale.US, "%.1f W", it) } ?: na,
                stringResource(
                    when (snapshot.saturationStatus) {
                        "SATURATED" -> R.string.diag_tile_saturation_sub_saturated
                        "CV_TAPERING" -> R.string.diag_tile_saturation_sub_tapering
                        "CHARGING" -> R.string.diag_tile_saturation_sub_charging
                        "DISCHARGING" -> R.string.diag_tile_saturation_sub_discharging
                        else -> R.string.diag_tile_saturation_sub_standby
                    }
                ),
                Modifier.fillMaxWidth(),
            )
            Text(stringResource(R.string.diag_safety_title), fontWeight = FontWeight.Bold)
            Text(
                if (snapshot.isHardwareSafe) stringResource(R.string.diag_safety_all_ok)
                else stringResource(R.string.diag_safety_fault_detected, snapshot.safetyErrorFlags.joinToString()),
                color = if (snapshot.isHardwareSafe) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall,
            )
            snapshot.batteryAgeMonths?.let { months ->
                Text(stringResource(R.string.diag_production_info), fontWeight = FontWeight.Bold)
                Text(
                    if (months >= 12) stringResource(R.string.diag_age_years_months, months / 12, months % 12)
                    else stringResource(R.string.diag_age_months, months),
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            TextButton(onClick = onOpenDiagnosticConsole) { Text(stringResource(R.string.console_card_title)) }
        }
    }
}
