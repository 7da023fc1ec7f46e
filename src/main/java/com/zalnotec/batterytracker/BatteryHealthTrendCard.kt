/*
 * Renders a card that summarizes battery health over time, with optional projection and usage
 * banners above a touchable line chart. The top-level composable filters and sorts the history,
 * derives the first, latest and change values, and owns the dialog and selection state; the chart
 * canvas reports taps and horizontal drags back through a callback, which shows the detail banner
 * for the chosen record. Inside the canvas the health values are mapped onto a padded plot area,
 * turned into spline paths held in a per-data cache, and drawn in layers: grid, filled curve,
 * selection line, dots and date labels. Pointer handling and drawing use the same left and right
 * padding, so a touch x resolves to the same index whose dot is drawn there.
 */
package com.zalnotec.batterytracker

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ShowChart
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Timeline
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Date
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * The card needs no ordering or filtering from the caller; it does both itself. The projection
 * banner appears only for a non-null projection with remaining cycles above zero, and the usage
 * banner only for a day count from 1 to 4000. The chart and stats row need at least two usable
 * records; otherwise a short "not enough data" text is shown instead.
 */
@Composable
fun BatteryHealthTrendCard(
    history: List<BatteryData>,
    projection: BatteryProjection?,
    currentCycles: Int?,
    daysSinceFirstBoot: Int? = null
) {
    // Both dialog flags live here rather than in the banners, so the dialogs are composed at card
    // level and close through the same flag that opened them.
    var showProjectionDialog by remember { mutableStateOf(false) }
    var showUsageStatsDialog by remember { mutableStateOf(false) }

    if (showUsageStatsDialog) TrendUsageStatsDialog(onDismiss = { showUsageStatsDialog = false })
    if (showProjectionDialog) TrendProjectionDialog(
        onDismiss = { showProjectionDialog = false }
    )

    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)
        )
    ) {
        Column(
            modifier = Modifier.padding(14.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Icon(imageVector = Icons.AutoMirrored.Filled.ShowChart, contentDescription = null, modifier = Modifier.size(18.dp), tint = MaterialTheme.colorScheme.primary)
                Spacer(modifier = Modifier.width(6.dp))
                Text(text = stringResource(R.string.trend_card_title), color = MaterialTheme.colorScheme.onSurfaceVariant, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyMedium)
            }

            Spacer(modifier = Modifier.height(8.dp))

            // A projection with zero or negative remaining cycles is treated as nothing to show,
            // so the banner and its spacer are both skipped.
            if (projection != null && projection.remainingCycles > 0) {
                TrendProjectionBanner(
                    projection = projection,
                    currentCycles = currentCycles,
                    onClick = { showProjectionDialog = true }
                )
                Spacer(modifier = Modifier.height(10.dp))
            }

            // Values of zero, negative values and anything above 4000 are all skipped. This also
            // means the usage banner never divides by a zero day count.
            if (daysSinceFirstBoot != null && daysSinceFirstBoot in 1..4000) {
                TrendUsageStatsBanner(
                    daysSinceFirstBoot = daysSinceFirstBoot,
                    currentCycles = currentCycles,
                    onClick = { showUsageStatsDialog = true }
                )
                Spacer(modifier = Modifier.height(10.dp))
            }

            // Records whose health is null or not above zero are dropped before sorting by
            // timestamp in ascending order, so every point on the chart has a real percentage. The
            // result is recomputed only when a different history list instance is passed in.
            val sortedHistory = remember(history) {
                history.filter { it.healthPercentage != null && it.healthPercentage > 0 }.sortedBy { it.timestamp }
            }

            // Two points are the minimum for a curve and for the scrub index math, which returns
            // null for fewer than two.
            if (sortedHistory.size >= 2) {
                // The selection is an index into sortedHistory and is held only while this branch
                // stays composed. A shorter list can leave it out of range, which is why every
                // later use checks bounds first.
                var selectedIndex by remember { mutableStateOf<Int?>(null) }
                
                val firstPoint = sortedHistory.first()
                val lastPoint = sortedHistory.last()
                // The fallbacks to 100 cannot trigger after the filter above; they only satisfy
                // the nullable type. Example: first 98 and latest 91 give a delta of -7.
                val firstHealth = firstPoint.healthPercentage ?: 100
                val latestHealth = lastPoint.healthPercentage ?: 100
                val delta = latestHealth - firstHealth

                TrendStatsRow(firstHealth, latestHealth, delta)

                // The detail banner animates in and out as the selection becomes non-null or null.
                // getOrNull yields nothing when a stale index falls outside the list.
                AnimatedVisibility(visible = selectedIndex != null) {
                    val record = selectedIndex?.let { sortedHistory.getOrNull(it) }
                    if (record != null) {
                        TrendScrubberDetailBanner(record = record, onDismiss = { selectedIndex = null })
                    }
                }

                // The colors are read from the theme once per composition and passed to the canvas
                // as one value. The outline and warning colors are made partly transparent so the
                // grid lines stay subdued.
                val colors = TrendChartColors(
                    primary = MaterialTheme.colorScheme.primary,
                    surface = MaterialTheme.colorScheme.surface,
                    outline = MaterialTheme.colorScheme.outline.copy(alpha = 0.4f),
                    warning = MaterialTheme.colorScheme.error.copy(alpha = 0.75f),
                    text = MaterialTheme.colorScheme.onSurfaceVariant
                )

                // The fixed 150dp height, minus the vertical padding, is the space the canvas
                // fills. Its top and bottom paddings are carved out of this height.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(150.dp)
                        .padding(vertical = 4.dp)
                ) {
                    TrendChartCanvas(
                        sortedHistory = sortedHistory,
                        selectedPointIndex = selectedIndex,
                        onSelectIndex = { selectedIndex = it },
                        colors = colors
                    )
                }
            } else {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(8.dp),
                    color = MaterialTheme.colorScheme.surface
                ) {
                    Text(
                        text = stringResource(R.string.trend_empty_prompt),
                        modifier = Modifier.padding(12.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        }
    }
}

/**
 * The selection is not kept here; a tap or drag calls onSelectIndex, and the caller passes the new
 * index back in as selectedPointIndex. Text layouts, dash effects and axis bounds are remembered,
 * so a redraw only does geometry and drawing.
 */
@Composable
private fun TrendChartCanvas(
    sortedHistory: List<BatteryData>,
    selectedPointIndex: Int?,
    onSelectIndex: (Int?) -> Unit,
    colors: TrendChartColors
) {
    val haptic = LocalHapticFeedback.current
    val textMeasurer = rememberTextMeasurer()

    // The grid lines use 8px dashes with 8px gaps, and the selection line uses shorter 6px dashes.
    // Both effects are created once.
    val dashEffect = remember { PathEffect.dashPathEffect(floatArrayOf(8f, 8f), 0f) }
    val scrubberDashEffect = remember { PathEffect.dashPathEffect(floatArrayOf(6f, 6f), 0f) }

    // Y-axis labels for the 100%, 90% and 80%-minimum reference levels
    val label100 = remember(textMeasurer, colors.text) {
        textMeasurer.measure("100%", style = TextStyle(color = colors.text, fontSize = 9.sp, fontWeight = FontWeight.Medium))
    }
    val label90 = remember(textMeasurer, colors.text) {
        textMeasurer.measure("90%", style = TextStyle(color = colors.text, fontSize = 9.sp, fontWeight = FontWeight.Medium))
    }
    val label80 = remember(textMeasurer, colors.warning) {
        textMeasurer.measure("80% (Min)", style = TextStyle(color = colors.warning, fontSize = 9.sp, fontWeight = FontWeight.Bold))
    }

    // Date labels only for the first, last and (with five or more points) middle entries
    val dateLabels = remember(sortedHistory, textMeasurer, colors.text) {
        // The result has one slot per record, with null where no label is drawn. With fewer than
        // five points only the first and last are labelled; with seven points index 3 (7 / 2) is
        // labelled as well.
        sortedHistory.mapIndexed { index, record ->
            if (index == 0 || index == sortedHistory.size - 1 || (sortedHistory.size >= 5 && index == sortedHistory.size / 2)) {
                textMeasurer.measure(
                    chartDateFormatter.format(Date(record.timestamp)),
                    style = TextStyle(color = colors.text, fontSize = 9.sp)
                )
            } else {
                null
            }
        }
    }

    // The 80 and 100 fallbacks apply only to a list with no health values, which the caller never
    // passes here.
    val minHealth = remember(sortedHistory) {
        sortedHistory.mapNotNull { it.healthPercentage }.minOrNull()?.toFloat() ?: 80f
    }
    val maxHealth = remember(sortedHistory) {
        sortedHistory.mapNotNull { it.healthPercentage }.maxOrNull()?.toFloat() ?: 100f
    }
    // The bottom of the axis is at most 75, and it drops 2 below the lowest value when that value
    // is under 77. A minimum of 84 keeps 75, while a minimum of 70 gives 68. The top never goes
    // below 100.
    val minY = remember(minHealth) { min(75f, minHealth - 2f) }
    val maxY = remember(maxHealth) { max(100f, maxHealth) }
    // The range is never below 10, which keeps the division in the y mapping away from zero.
    // Example: minY 75 and maxY 100 give 25.
    val healthRange = remember(minY, maxY) { (maxY - minY).coerceAtLeast(10f) }

    // Grid levels: value, line color, label
    val gridLevels = remember(colors.outline, colors.warning, label100, label90, label80) {
        // Each triple holds the percentage level, the line color and the measured label. The 80
        // level uses the warning color for both its line and its text.
        listOf(
            Triple(100f, colors.outline, label100),
            Triple(90f, colors.outline, label90),
            Triple(80f, colors.warning, label80)
        )
    }

    // Recreated when the data or axis range changes; the paths inside are rebuilt only when the canvas size changes.
    val trendCurveCache = remember(sortedHistory, minY, maxY, healthRange) { TrendCurveCache() }

    // The pointerInput blocks are keyed only on sortedHistory, so their gesture coroutines keep
    // running across selection changes. Reading through these updated states gives them the
    // current selection and callback instead of the ones captured when they started.
    val currentSelectedIndex by rememberUpdatedState(selectedPointIndex)
    val currentOnSelectIndex by rememberUpdatedState(onSelectIndex)

    Canvas(
        modifier = Modifier
            .fillMaxSize()
            .pointerInput(sortedHistory) {
                // The scrub width handed to resolveTrendScrubIndex matches chartWidth used for
                // drawing, so a tap lands on the index whose dot is nearest. A tap on the point
                // that is already selected clears the selection.
                detectTapGestures(onTap = { offset ->
                    val left = 16.dp.toPx()
                    val index = resolveTrendScrubIndex(offset.x, left, size.width - left - 46.dp.toPx(), sortedHistory.size)
                    if (index != null) {
                        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                        // This toggles the selection: the same index gives null, and any other
                        // index replaces the current one.
                        currentOnSelectIndex(if (index == currentSelectedIndex) null else index)
                    }
                })
            }
            .pointerInput(sortedHistory) {
                // A drag reports a new index only when the finger crosses to a different point, so
                // the haptic tick fires once per point rather than on every move. Each drag change
                // is consumed, so pointer handlers later in the chain see it as handled.
                detectHorizontalDragGestures(
                    onDragStart = { offset ->
                        val left = 16.dp.toPx()
                        val index = resolveTrendScrubIndex(offset.x, left, size.width - left - 46.dp.toPx(), sortedHistory.size)
                        if (index != null && index != currentSelectedIndex) {
                            haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                            currentOnSelectIndex(index)
                        }
                    },
                    onHorizontalDrag = { change, _ ->
                        change.consume()
                        val left = 16.dp.toPx()
                        val index = resolveTrendScrubIndex(change.position.x, left, size.width - left - 46.dp.toPx(), sortedHistory.size)
                        if (index != null && index != currentSelectedIndex) {
                            haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                            currentOnSelectIndex(index)
                        }
                    }
                )
            }
    ) {
        // These paddings must stay in step with the 16dp and 46dp used in the pointer handlers.
        // The 46dp on the right holds the grid labels, and the 22dp at the bottom holds the date
        // labels.
        val width = size.width
        val height = size.height
        val leftPad = 16.dp.toPx()
        val rightPad = 46.dp.toPx()
        val topPad = 14.dp.toPx()
        val bottomPad = 22.dp.toPx()

        val chartWidth = width - leftPad - rightPad
        val chartHeight = height - topPad - bottomPad

        // The health value is mapped linearly from minY..minY+healthRange to the plot bottom..top,
        // and clamped so values outside the range stay inside. Example: minY 75, range 25,
        // chartHeight 100px and health 90 give a fraction of 0.6, so y is 60px above the plot
        // bottom.
        fun getYForHealth(health: Float): Float =
            getYForHealth(minY, healthRange, height, bottomPad, chartHeight, health)

        drawTrendGrid(
            scope = this,
            levels = gridLevels,
            minY = minY,
            maxY = maxY,
            leftPad = leftPad,
            rightPad = rightPad,
            dashEffect = dashEffect,
            yForValue = { getYForHealth(it) }
        )

        // Rebuild spline paths only when the canvas size changes or nothing is cached yet.
        if (trendCurveCache.lastWidth != width || trendCurveCache.lastHeight != height || trendCurveCache.fillPath == null) {
            // The points are spread evenly by index, not by timestamp, so uneven gaps in time are
            // drawn evenly. The divisor of at least 1 avoids dividing by zero. Example: 5 points
            // over a 300px chart are placed every 75px.
            val divisor = maxOf(sortedHistory.size - 1, 1)
            val pts = sortedHistory.mapIndexed { index, record ->
                val x = leftPad + index.toFloat() / divisor * chartWidth
                val health = record.healthPercentage ?: 100
                Offset(x, getYForHealth(health.toFloat()))
            }
            trendCurveCache.lastWidth = width
            trendCurveCache.lastHeight = height
            trendCurveCache.points = pts
            // The fill path closes down to the plot bottom, while the stroke path stays open. Both
            // are built from the same points, so the outline and the fill match.
            trendCurveCache.fillPath = buildTrendFillPath(pts, height - bottomPad)
            trendCurveCache.strokePath = buildTrendSmoothPath(pts)
        }

        val plotBottom = height - bottomPad

        // The fill's gradient runs from the top padding down to the plot bottom, passed in as x
        // and w.
        drawTrendCurve(
            scope = this,
            fillPath = trendCurveCache.fillPath,
            strokePath = trendCurveCache.strokePath,
            x = topPad,
            w = plotBottom,
            color = colors.primary
        )

        // Selection vertical line
        if (selectedPointIndex != null && selectedPointIndex in trendCurveCache.points.indices) {
            // The bounds check skips the line when a stale index falls outside the cached points.
            // The line spans the full plot height at the dot's x.
            val selectedX = trendCurveCache.points[selectedPointIndex].x
            drawLine(
                color = colors.primary.copy(alpha = 0.55f),
                start = Offset(selectedX, topPad),
                end = Offset(selectedX, plotBottom),
                strokeWidth = 1.2.dp.toPx(),
                pathEffect = scrubberDashEffect
            )
        }

        // The dots are drawn after the curve and the selection line, so they sit on top of both.
        drawTrendPoints(
            scope = this,
            points = trendCurveCache.points,
            selectedIndex = selectedPointIndex,
            primary = colors.primary,
            surface = colors.surface
        )

        // The cached points give each label its x position; records that have a null layout get no
        // label.
        drawTrendDateLabels(
            scope = this,
            chartPoints = trendCurveCache.points,
            textLayouts = dateLabels,
            leftPad = leftPad,
            rightPad = rightPad,
            plotBottom = plotBottom
        )
    }

}

/**
 * Resolves the horizontal pixel position of the scrub finger [tapX] to the nearest data-point index,
 * clamped to the chart edges. Returns null when there is no scrubbable width or fewer than two points.
 *
 * @param paddingLeft First pixel position (left edge of the point area).
 * @param chartWidth  Total pixel width of the scrubbable area.
 * @param pointCount  Number of data points.
 */
internal fun resolveTrendScrubIndex(tapX: Float, paddingLeft: Float, chartWidth: Float, pointCount: Int): Int? {
    // A non-positive width or fewer than two points leaves no index to resolve, so the gesture is
    // ignored.
    if (chartWidth <= 0f || pointCount <= 1) return null
    val biasedFraction = (tapX - paddingLeft) / chartWidth
    // Touches left or right of the plot clamp to the first or last point, and rounding picks the
    // nearest one. Example: width 300px and 4 points, with x 160px past left, give 0.533 × 3 =
    // 1.6, which rounds to index 2.
    return (biasedFraction.coerceIn(0f, 1f) * (pointCount - 1)).roundToInt()
}

/** The y of a health value: minY..minY+healthRange maps linearly onto the plot, clamped to it. */
internal fun getYForHealth(minY: Float, healthRange: Float, height: Float, paddingBottom: Float, usableHeight: Float, health: Float): Float =
    height - paddingBottom - ((health - minY) / healthRange).coerceIn(0f, 1f) * usableHeight

// Keeps the built curve paths so they are not recreated on every draw.
private class TrendCurveCache {
    /**
     * The starting sizes of zero together with the null fillPath force a build on the first draw.
     * After that the cached values are overwritten only when the canvas size changes.
     */
    var lastWidth: Float = 0f
    var lastHeight: Float = 0f
    var points: List<Offset> = emptyList()
    /**
     * The points and both paths are always replaced together, so they always describe the same
     * layout.
     */
    var fillPath: Path? = null
    var strokePath: Path? = null
}

/** Theme colors used by the trend chart. */
private class TrendChartColors(
    val primary: Color,
    val surface: Color,
    val outline: Color,
    val warning: Color,
    val text: Color
)

/**
 * Shared clickable info banner (projection + usage stats): leading icon, content column and a trailing info icon.
 */
@Composable
private fun TrendClickableBanner(
    icon: ImageVector,
    onClick: () -> Unit,
    content: @Composable ColumnScope.() -> Unit
) {
    /**
     * The whole surface is one click target, so a tap on the text or either icon opens the related
     * dialog.
     */
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(8.dp),
        color = MaterialTheme.colorScheme.surface
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weight lets the leading icon and content take the leftover width, so the
            // trailing info icon is never pushed out on a narrow card.
            Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
                Icon(imageVector = icon, contentDescription = null, modifier = Modifier.size(16.dp), tint = MaterialTheme.colorScheme.primary)
                Spacer(modifier = Modifier.width(6.dp))
                Column(content = content)
            }
            Spacer(modifier = Modifier.width(6.dp))
            Icon(
                imageVector = Icons.Default.Info,
                contentDescription = "Info",
                modifier = Modifier.size(14.dp),
                tint = MaterialTheme.colorScheme.primary
            )
        }
    }
}

@Composable
private fun TrendProjectionBanner(projection: BatteryProjection, currentCycles: Int?, onClick: () -> Unit) {
    TrendClickableBanner(icon = Icons.Default.Timeline, onClick = onClick) {
        // A missing cycle count is shown with the localized "not available" text instead of a
        // number.
        val currentCyclesStr = currentCycles?.toString() ?: stringResource(R.string.not_available)
        Text(
            text = stringResource(R.string.trend_projection_text, projection.remainingCycles, projection.totalCyclesAt80, currentCyclesStr),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodySmall
        )
    }
}

@Composable
private fun TrendProjectionDialog(onDismiss: () -> Unit) {
    AppAlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) {
                Text(text = stringResource(android.R.string.ok))
            }
        },
        title = { Text(text = stringResource(R.string.dialog_projection_info_title)) },
        text = { Text(text = stringResource(R.string.dialog_projection_info_desc)) },
        containerColor = MaterialTheme.colorScheme.surface
    )
}

/** Inline dismissible detail banner — rendered inside the card when a point is selected on the trend chart. */
@Composable
internal fun TrendScrubberDetailBanner(
    record: BatteryData,
    onDismiss: () -> Unit
) {
    // The tinted container and border set the selection detail apart from the plain surface
    // banners above it.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 6.dp),
        shape = RoundedCornerShape(8.dp),
        color = MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.45f),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.primary.copy(alpha = 0.35f))
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = historyDateFormat.format(Date(record.timestamp)),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.labelSmall
                )
                // Only the values that are present are added, joined by a bullet separator. When a
                // record has neither cycles nor capacity, the list is empty and the second line is
                // left out.
                val detailText = buildList {
                    record.cycleCount?.let { add(stringResource(R.string.history_item_cycles, it)) }
                    record.currentCapacityMah?.let {
                        // The capacity is formatted with no decimal places before it goes into the
                        // localized template.
                        add(stringResource(R.string.history_item_capacity, String.format("%.0f mAh", it)))
                    }
                }.joinToString(" \u2022 ")
                if (detailText.isNotEmpty()) {
                    Text(
                        text = detailText,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The "--%" fallback cannot appear for records taken from the filtered list; it
                // only covers the nullable type.
                Text(
                    text = record.healthPercentage?.let { "$it%" } ?: "--%",
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium
                )
                Spacer(modifier = Modifier.width(6.dp))
                IconButton(onClick = onDismiss, modifier = Modifier.size(20.dp)) {
                    Icon(imageVector = Icons.Default.Close, contentDescription = null)
                }
            }
        }
    }
}

@Composable
private fun TrendStatsRow(firstHealth: Int, latestHealth: Int, delta: Int) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Surface(
            modifier = Modifier.weight(1f),
            shape = RoundedCornerShape(8.dp),
            color = MaterialTheme.colorScheme.surface
        ) {
            Column(
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 6.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(text = stringResource(R.string.trend_stat_initial), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
                Text(text = "${firstHealth}%", color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
            }
        }
        Surface(
            modifier = Modifier.weight(1f),
            shape = RoundedCornerShape(8.dp),
            color = MaterialTheme.colorScheme.surface
        ) {
            Column(
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 6.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(text = stringResource(R.string.trend_stat_current), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
                Text(text = "${latestHealth}%", color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
            }
        }
        Surface(
            modifier = Modifier.weight(1f),
            shape = RoundedCornerShape(8.dp),
            color = MaterialTheme.colorScheme.surface
        ) {
            Column(
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 6.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(text = stringResource(R.string.trend_stat_change), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
                // A drop in health is shown in the error color, a gain in primary, and no change
                // in the plain text color.
                val deltaColor = when {
                    delta < 0 -> MaterialTheme.colorScheme.error
                    delta > 0 -> MaterialTheme.colorScheme.primary
                    else -> MaterialTheme.colorScheme.onSurface
                }
                Text(
                    text = when {
                        // Only a positive value needs an explicit plus sign, because a negative
                        // Int already prints its own minus.
                        delta > 0 -> "+$delta%"
                        delta < 0 -> "$delta%"
                        else -> "0%"
                    },
                    color = deltaColor,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleSmall
                )
            }
        }
    }
}

@Composable
private fun TrendUsageStatsBanner(
    daysSinceFirstBoot: Int,
    currentCycles: Int?,
    onClick: () -> Unit
) {
    TrendClickableBanner(icon = Icons.Default.DateRange, onClick = onClick) {
        Text(
            text = stringResource(R.string.trend_days_since_first_boot, daysSinceFirstBoot),
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.bodySmall
        )
        // The ratio line needs a positive cycle count. The day count is already at least 1 here,
        // so neither division can be by zero.
        if (currentCycles != null && currentCycles > 0) {
            // Example: 365 days and 146 cycles give 2.5 days per cycle and 0.4 cycles per day.
            val daysPerCycle = daysSinceFirstBoot.toDouble() / currentCycles
            val cyclesPerDay = currentCycles.toDouble() / daysSinceFirstBoot
            Spacer(modifier = Modifier.height(2.dp))
            Text(
                text = stringResource(R.string.trend_usage_ratio, daysPerCycle, cyclesPerDay),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall
            )
        }
    }
}

@Composable
private fun TrendUsageStatsDialog(onDismiss: () -> Unit) {
    AppAlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) {
                Text(text = stringResource(android.R.string.ok))
            }
        },
        title = { Text(text = stringResource(R.string.dialog_usage_stats_title)) },
        text = { Text(text = stringResource(R.string.dialog_usage_stats_desc)) },
        containerColor = MaterialTheme.colorScheme.surface
    )
}

/** Builds a smooth spline path through [points] that closes to [bottom] for the fill. */
private fun buildTrendFillPath(points: List<Offset>, bottom: Float): Path =
    buildTrendSmoothPath(points).also { path ->
        if (points.isNotEmpty()) {
            // The fill path runs down from the last point and back along the plot bottom to the
            // first point, which closes the shape under the curve.
            path.lineTo(points.last().x, bottom)
            path.lineTo(points.first().x, bottom)
            path.close()
        }
    }

/** Builds a Catmull-Rom spline path through [points] (open, no close). */
private fun buildTrendSmoothPath(points: List<Offset>): Path = Path().also { path ->
    if (points.isEmpty()) return@also
    // A single point gives only a moveTo, so nothing visible is stroked for it.
    path.moveTo(points.first().x, points.first().y)
    when {
        // Two points have no neighbours to shape a curve, so they are joined by a straight
        // segment.
        points.size == 2 -> path.lineTo(points[1].x, points[1].y)
        else -> {
            for (i in 0 until points.lastIndex) {
                // At the ends, the missing neighbour is replaced by the end point itself, which
                // keeps the first and last segments from overshooting.
                val p0 = points[maxOf(0, i - 1)]
                val p1 = points[i]
                val p2 = points[i + 1]
                val p3 = points[minOf(points.size - 1, i + 2)]
                // Each segment from p1 to p2 is drawn as a cubic whose control points sit one
                // sixth of the neighbour-to-neighbour span away. This makes the curve pass through
                // every point with a continuous tangent.
                path.cubicTo(
                    p1.x + (p2.x - p0.x) / 6f, p1.y + (p2.y - p0.y) / 6f,
                    p2.x - (p3.x - p1.x) / 6f, p2.y - (p3.y - p1.y) / 6f,
                    p2.x, p2.y
                )
            }
        }
    }
}

/** Draws the gradient fill (from [x] down to [w]) and the stroke curve using the cached [fillPath]/[strokePath]. */
private fun drawTrendCurve(scope: DrawScope, fillPath: Path?, strokePath: Path?, x: Float, w: Float, color: Color) {
    // A null path is skipped. The fill fades from 28% opacity at the top to fully transparent at
    // w.
    fillPath?.let { fp ->
        scope.drawPath(
            path = fp,
            brush = Brush.verticalGradient(
                colors = listOf(color.copy(alpha = 0.28f), color.copy(alpha = 0.04f), Color.Transparent),
                startY = x,
                endY = w
            )
        )
    }
    // The stroke is drawn after the fill so the line stays crisp over the gradient. Rounded caps
    // soften both ends of the open path.
    strokePath?.let { sp ->
        scope.drawPath(
            path = sp,
            color = color,
            style = Stroke(width = scope.run { 2.8.dp.toPx() }, cap = StrokeCap.Round)
        )
    }
}

/** Draws the data-point dots; first/last are emphasized and the selected point gets a ringed marker. */
private fun drawTrendPoints(
    scope: DrawScope,
    points: List<Offset>,
    selectedIndex: Int?,
    primary: Color,
    surface: Color
) {
    points.forEachIndexed { idx, point ->
        if (selectedIndex == null || idx != selectedIndex) {
            // The first and last points are drawn larger and more opaque, 3dp at 85% against 2dp
            // at 45%, which marks the ends of the trend.
            val isMarker = idx == 0 || idx == points.size - 1
            val dotRadius = scope.run { (if (isMarker) 3.dp else 2.dp).toPx() }
            val alpha = if (isMarker) 0.85f else 0.45f
            scope.drawCircle(color = primary.copy(alpha = alpha), radius = dotRadius, center = point)
        } else {
            // These three circles are drawn from the largest to the smallest, so a faint 8dp halo,
            // a 5dp surface-colored ring and a solid 3.5dp core stack into a ringed marker.
            scope.drawCircle(color = primary.copy(alpha = 0.25f), radius = scope.run { 8.dp.toPx() }, center = point)
            scope.drawCircle(color = surface, radius = scope.run { 5.dp.toPx() }, center = point)
            scope.drawCircle(color = primary, radius = scope.run { 3.5.dp.toPx() }, center = point)
        }
    }
}

/** Draws Y-axis grid lines + labels for the reference levels that fall inside [minY]..[maxY]. */
private fun drawTrendGrid(
    scope: DrawScope,
    levels: List<Triple<Float, Color, TextLayoutResult>>,
    minY: Float,
    maxY: Float,
    leftPad: Float,
    rightPad: Float,
    dashEffect: androidx.compose.ui.graphics.PathEffect,
    yForValue: (Float) -> Float
) {
    val w = scope.size.width
    levels.forEach { (value, lineColor, txt) ->
        if (value in minY..maxY) {
            // With minY never above 75 and maxY never below 100, all three levels 100, 90 and 80
            // pass the range check and are drawn.
            val y = yForValue(value)
            scope.drawLine(
                color = lineColor,
                start = Offset(leftPad, y),
                end = Offset(w - rightPad, y),
                strokeWidth = scope.run { (if (value == 80f) 1.5.dp else 1.0.dp).toPx() },
                pathEffect = dashEffect
            )
            // Each label sits 4dp to the right of the plot area, inside the right padding, and is
            // centered vertically on its grid line.
            scope.drawText(
                textLayoutResult = txt,
                topLeft = Offset(
                    w - rightPad + scope.run { 4.dp.toPx() },
                    y - txt.size.height / 2f
                )
            )
        }
    }
}

/** Draws date tick labels centered at each data-point's x position (first/last edge-anchored). */
private fun drawTrendDateLabels(
    scope: DrawScope,
    chartPoints: List<Offset>,
    textLayouts: List<TextLayoutResult?>,
    leftPad: Float,
    rightPad: Float,
    plotBottom: Float
) {
    val w = scope.size.width
    chartPoints.forEachIndexed { idx, point ->
        val layout = textLayouts.getOrNull(idx) ?: return@forEachIndexed
        // The first label starts at the left edge and the last ends at the right edge, so neither
        // spills out of the plot. Labels in between are centered under their point.
        val x = when (idx) {
            0 -> leftPad
            chartPoints.lastIndex -> w - rightPad - layout.size.width.toFloat()
            else -> point.x - layout.size.width / 2f
        }
        scope.drawText(textLayoutResult = layout, topLeft = Offset(x, plotBottom + scope.run { 4.dp.toPx() }))
    }
}
