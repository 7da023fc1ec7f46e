/*
 * A composable lambda with a LazyItemScope receiver that does nothing but show
 * DashboardEmptyHistoryCard as one lazy list item.
 */
package com.zalnotec.batterytracker

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal val EmptyHistoryItem: @Composable LazyItemScope.() -> Unit = {
  DashboardEmptyHistoryCard()
}
