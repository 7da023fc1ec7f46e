/*
 * Adapts a feature-taking callback into a dashboard action by wrapping every feature it receives
 * in RequestProUpgrade and passing that to onAction.
 */
package com.zalnotec.batterytracker

import kotlin.jvm.internal.Lambda

internal class ProFeatureActionItem(
    private val onAction: Function1<DashboardAction, Unit>,
) : Lambda<Unit>(1), Function1<AppFeature, Unit> {

    override fun invoke(feature: AppFeature) {
        onAction(DashboardAction.RequestProUpgrade(feature))
    }
}
