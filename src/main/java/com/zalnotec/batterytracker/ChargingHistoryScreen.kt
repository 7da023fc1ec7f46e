/*
 * The recorded charging sessions: each with its levels, duration, power and temperature, a charge
 * curve (power over the battery level or over time) that can be scrubbed to read one sample, and
 * deletion after a confirmation.
 */
package com.zalnotec.batterytracker

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BatteryChargingFull
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import java.util.Locale

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChargingHistoryScreen(viewModel: BatteryViewModel, onNavigateToDashboard: () -> Unit) {
    // The list is collected only while the lifecycle is at least STARTED, and each new emission
    // recomposes the screen.
    val sessions by viewModel.allChargingSessions.collectAsStateWithLifecycle()
    // Session awaiting confirmation; while it is non-null the dialog below is shown, and clearing
    // it closes the dialog.
    var sessionToDelete by remember { mutableStateOf<ChargingSessionEntity?>(null) }
    // System back goes to the dashboard, the same action as the back arrow in the top bar.
    BackHandler(onBack = onNavigateToDashboard)

    // Confirming deletes by id and then clears the pending session; dismissing only clears it, so
    // nothing is deleted.
    sessionToDelete?.let { session ->
        ConfirmActionDialog(
            title = stringResource(R.string.charging_delete_dialog_title),
            message = stringResource(R.string.charging_delete_dialog_msg),
            confirmText = stringResource(R.string.delete),
            onConfirm = { viewModel.deleteChargingSession(session.id); sessionToDelete = null },
            onDismiss = { sessionToDelete = null },
        )
    }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.title_charging_history)) },
                navigationIcon = { IconButton(onClick = onNavigateToDashboard, content = ScreenNavigationIcons.backArrow) },
            )
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp),
            contentPadding = PaddingValues(vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // With no sessions the list shows just the empty-state card; items below then adds
            // nothing.
            if (sessions.isEmpty()) {
                item {
                    EmptyStateCard(Icons.Filled.BatteryChargingFull, stringResource(R.string.charging_empty_title), stringResource(R.string.charging_empty_desc))
                }
            }
            // Keying by id keeps each card's remembered state, such as an open chart and its
            // loaded samples, with its session when rows are added, removed or reordered. Samples
            // are loaded through the view model only when a chart asks for them.
            items(sessions, key = { it.id }) { session ->
                ChargingSessionHistoryCard(session, { viewModel.loadChargingSamples(session.id) }, onDelete = { sessionToDelete = session })
            }
        }
    }
}

/**
 * One session's summary with a chart toggle that belongs to this card and starts closed.
 */
@Composable
private fun ChargingSessionHistoryCard(session: ChargingSessionEntity, loadSamples: suspend () -> List<ChargingSampleEntity>, onDelete: () -> Unit) {
    var showChart by remember { mutableStateOf(false) }
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Row {
                Column(Modifier.weight(1f)) {
                    Text(formatDetailedSessionDate(session.startTimeMs), fontWeight = FontWeight.Bold)
                    // Minutes are truncated by integer division, so 119 seconds shows as 1 min;
                    // the protocol part appears only when it is known.
                    Text(
                        "${session.startLevel}% → ${session.endLevel}% (+${session.levelGain}%) · ${session.durationSeconds / 60} min" +
                            (session.chargingProtocol?.let { " · $it" } ?: ""),
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                IconButton(onClick = onDelete) { Icon(Icons.Filled.Delete, contentDescription = stringResource(R.string.delete)) }
            }
            // Locale.US keeps a point as the decimal separator, so 12.5 W never shows as 12,5; the
            // peak temperature part is left out when it is null.
            Text(
                stringResource(R.string.charging_stat_peak_power) + String.format(Locale.US, " %.1f W · ", session.maxWatts) +
                    stringResource(R.string.charging_stat_avg_power) + String.format(Locale.US, " %.1f W", session.avgWatts) +
                    (session.peakTempCelsius?.let { " · " + stringResource(R.string.charging_stat_peak_temp) + String.format(Locale.US, " %.1f °C", it) } ?: ""),
                style = MaterialTheme.typography.bodySmall,
            )
            TextButton(onClick = { showChart = !showChart }) {
                Text(stringResource(if (showChart) R.string.charging_hide_chart else R.string.charging_show_chart))
            }
            // The curve leaves the composition when hidden and forgets its samples, so opening the
            // chart again loads them again.
            if (showChart) ChargingCurve(loadSamples)
        }
    }
}

/** Power over the battery level or over the elapsed time; a drag or tap reads the nearest sample. */
@Composable
private fun ChargingCurve(loadSamples: suspend () -> List<ChargingSampleEntity>) {
    // null means the samples are still loading.
    var samples by remember { mutableStateOf<List<ChargingSampleEntity>?>(null) }
    var byTime by remember { mutableStateOf(false) }
    var selected by remember { mutableStateOf<ChargingSampleEntity?>(null) }
    // Keyed on Unit, the load runs once each time the curve enters the composition.
    LaunchedEffect(Unit) { samples = loadSamples() }
    // Nothing is drawn until the load completes.
    val points = samples ?: return
    Text(stringResource(R.string.charging_chart_title), style = MaterialTheme.typography.labelLarge)
    // A line needs at least two points, so zero or one sample shows a message instead.
    if (points.size < 2) {
        Text(stringResource(R.string.charging_chart_no_samples), style = MaterialTheme.typography.bodySmall)
        return
    }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Switching the axis clears the selection, whose marker position depends on the x mapping.
        FilterChip(selected = !byTime, onClick = { byTime = false; selected = null }, label = { Text(stringResource(R.string.charging_axis_mode_percent)) })
        FilterChip(selected = byTime, onClick = { byTime = true; selected = null }, label = { Text(stringResource(R.string.charging_axis_mode_time)) })
    }
    // A sample's x value: elapsed seconds on the time axis, battery level otherwise.
    val xOf = { s: ChargingSampleEntity -> if (byTime) s.elapsedSeconds.toFloat() else s.batteryLevel.toFloat() }
    val minX = points.minOf(xOf)
    // At least 1 so a session whose samples share one x value, such as a level that stays at 80%,
    // does not divide by zero.
    val spanX = (points.maxOf(xOf) - minX).coerceAtLeast(1f)
    // The highest power sets the top of the chart; at least 1 W so an all-zero session still
    // scales.
    val maxW = points.maxOf { it.powerWatts }.coerceAtLeast(1.0).toFloat()
    // Maps every sample to its pixel x as the drawing does and selects the one nearest the touch:
    // with minX 20, spanX 60 and a width of 600 px, a sample at 50% sits at 300 px. On equal
    // distances the earlier sample wins.
    val pick = { x: Float, width: Float -> selected = points.minByOrNull { kotlin.math.abs((xOf(it) - minX) / spanX * width - x) } }
    val lineColor = MaterialTheme.colorScheme.primary
    val markColor = MaterialTheme.colorScheme.error
    // Both gesture handlers restart when the axis mode or the samples change, so pick works on the
    // current mapping.
    Canvas(
        modifier = Modifier.fillMaxWidth().height(140.dp)
            .pointerInput(byTime, points) { detectTapGestures { pick(it.x, size.width.toFloat()) } }
            .pointerInput(byTime, points) { detectHorizontalDragGestures { change, _ -> pick(change.position.x, size.width.toFloat()) } },
    ) {
        // Canvas y grows downward, so power is measured up from the bottom: with maxW 20 and a
        // height of 140 px, 10 W lands at y 70 and 20 W at the top edge.
        val offsets = points.map { Offset((xOf(it) - minX) / spanX * size.width, size.height - (it.powerWatts.toFloat() / maxW) * size.height) }
        // Points are joined in list order, starting with a move to the first one.
        val path = Path().apply { offsets.forEachIndexed { i, p -> if (i == 0) moveTo(p.x, p.y) else lineTo(p.x, p.y) } }
        drawPath(path, lineColor, style = Stroke(width = 2.dp.toPx()))
        // The marker goes on the offset at the selected sample's index; indexOf compares by data
        // class equality and takes the first match.
        selected?.let { s -> drawCircle(markColor, 4.dp.toPx(), offsets[points.indexOf(s)]) }
    }
    // Shows the selected sample's level, power, whole minutes and, when recorded, temperature;
    // without a selection it shows a hint.
    Text(
        selected?.let { s ->
            String.format(Locale.US, "%d%% · %.1f W · %d min", s.batteryLevel, s.powerWatts, s.elapsedSeconds / 60) +
                (s.temperatureCelsius?.let { String.format(Locale.US, " · %.1f °C", it) } ?: "")
        } ?: stringResource(R.string.charging_live_scrub_hint),
        style = MaterialTheme.typography.bodySmall,
    )
}
