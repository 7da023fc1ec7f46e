/*
 * Renders the Shizuku section of the dashboard list. It shows a status card built from the state's
 * availability and grant flags, then a full-width translucent surface whose click triggers a
 * snapshot refresh.
 */
package com.zalnotec.batterytracker

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.shape.RoundedCornerShape

@Composable
internal fun LazyItemScope.ShizukuStatusItem(
    uiState: DashboardUiState,
    onAction: (DashboardAction) -> Unit,
) {
    Spacer(modifier = Modifier.height(16.dp))
    ShizukuStatusCard(
        isAvailable = uiState.isShizukuAvailable,
        isGranted = uiState.isShizukuGranted,
        onRequestPermission = remember(onAction) { RequestShizukuPermissionLambda(onAction) },
    )
    Spacer(modifier = Modifier.height(8.dp))
    Surface(
        shape = RoundedCornerShape(10.dp),
        color = MaterialTheme.colorScheme.surface.copy(alpha = 0.6f),
        modifier = Modifier.fillMaxWidth()
            .clickable(onClick = remember(onAction) { RefreshSnapshotLambda(onAction) }),
        content = RefreshHintBanner,
    )
}
