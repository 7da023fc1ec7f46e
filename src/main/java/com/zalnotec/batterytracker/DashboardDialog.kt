/*
 * Enumerates the dialogs the dashboard can show; only ProPaywall carries data, an optional feature
 * that may be null.
 */
package com.zalnotec.batterytracker

sealed interface DashboardDialog {
    data class ProPaywall(val targetFeature: AppFeature? = null) : DashboardDialog
    data object HealthInfo : DashboardDialog
    data object CyclesInfo : DashboardDialog
    data object CapacityFluctuation : DashboardDialog
    data object DiagnosticConsole : DashboardDialog
}
