/*
 * Holds everything the dashboard screen shows as one immutable value. Its defaults describe the
 * screen before any data arrives: no Shizuku, no snapshot, empty history lists, zero counts and no
 * dialog. The class itself only checks whether a feature is unlocked.
 */
package com.zalnotec.batterytracker

data class DashboardUiState(
    val isShizukuAvailable: Boolean = false,
    val isShizukuGranted: Boolean = false,
    val currentSnapshot: BatterySnapshot? = null,
    val isRefreshing: Boolean = false,
    val livePowerData: LivePowerData? = null,
    val liveChargingState: LiveChargingState = LiveChargingState(),
    val latestChargingSession: ChargingSessionEntity? = null,
    val chargingSessionsCount: Int = 0,
    val history: List<BatteryData> = emptyList(),
    val recentHistory: List<BatteryData> = emptyList(),
    val trashedCount: Int = 0,
    val projection: BatteryProjection? = null,
    val nextScheduleTime: Long? = null,
    val isAutoSamplingEnabled: Boolean = false,
    val isProUser: Boolean = false,
    val unlockedFeatures: Set<AppFeature> = emptySet(),
    val activeDialog: DashboardDialog? = null
) {
    /**
     * Tests membership in unlockedFeatures alone. isProUser is never consulted, so a feature
     * counts as locked until it is in that set.
     */
    fun isFeatureUnlocked(feature: AppFeature): Boolean {
        return unlockedFeatures.contains(feature)
    }
}
