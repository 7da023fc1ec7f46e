/*
 * Keeps the settings cards' composable content lambdas in one object, so each card reads one
 * shared instance instead of building a new lambda on every composition. Most fields alias
 * package-level composable values, and three build icon content inline. The fields are read-only
 * vals with no shared mutable state, so callers may read them in any order.
 */
package com.zalnotec.batterytracker

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment

// Shared static content lambdas used by the settings cards.
object ComposableSingletonsSettingsCardsKt {
    /**
     * Each val is created once, when the object initializes. Passing it as a content slot
     * therefore gives the same reference on every recomposition, which lets Compose skip children
     * whose inputs did not change.
     */
    internal val `lambda-1`: @Composable () -> Unit = ComposableSingletonsSettingsCardsKt1
    internal val `lambda-2`: @Composable () -> Unit = ComposableSingletonsSettingsCardsKt12
    /**
     * Like lambda-6, this has a RowScope receiver, so it only fits slots that run their content
     * inside a Row.
     */
    internal val `lambda-3`: @Composable RowScope.() -> Unit = { SettingsCardsLambda18(this) }
    internal val `lambda-4`: @Composable () -> Unit = { SettingsCardsLambda19() }
    internal val `lambda-5`: @Composable () -> Unit = { SettingsCardsLambda20() }
    internal val `lambda-6`: @Composable RowScope.() -> Unit = { SettingsCardsLambda21(this) }
    internal val `lambda-10`: @Composable () -> Unit = { SettingsCardsLambda2() }
    internal val `lambda-11`: @Composable () -> Unit = { SettingsCardsLambda3() }
    internal val `lambda-12`: @Composable () -> Unit = { SettingsCardsLambda4() }
    internal val `lambda-13`: @Composable () -> Unit = { SettingsCardsLambda5() }
    internal val `lambda-14`: @Composable () -> Unit = { SettingsCardsLambda6() }
    /**
     * The Box's contentAlignment places the icon. The null contentDescription makes accessibility
     * services treat the icon as decorative.
     */
    internal val `lambda-15`: @Composable () -> Unit = {
        Box(contentAlignment = Alignment.Center) {
            // The tint is read from MaterialTheme during composition, so it follows the active
            // color scheme.
            Icon(imageVector = Icons.Default.Info, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
        }
    }
    /**
     * This uses the same icon pattern as lambda-15 but has no Box, so the caller's layout places
     * it.
     */
    internal val `lambda-16`: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Edit, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
    }
    internal val `lambda-17`: @Composable () -> Unit = {
        Box(contentAlignment = Alignment.Center) {
            Icon(imageVector = Icons.Default.Palette, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
        }
    }
    internal val `lambda-18`: @Composable () -> Unit = ComposableSingletonsSettingsCardsKt10
    internal val `lambda-19`: @Composable () -> Unit = ComposableSingletonsSettingsCardsKt11
    internal val `lambda-20`: @Composable () -> Unit = ComposableSingletonsSettingsCardsKt13
    internal val `lambda-21`: @Composable () -> Unit = { SettingsCardsLambda14() }
    internal val `lambda-24`: @Composable ColumnScope.() -> Unit = { SettingsCardsLambda17(this) }

    internal val `lambda-7`: @Composable () -> Unit = { SettingsCardsLambda22() }
    internal val `lambda-8`: @Composable () -> Unit = { SettingsCardsLambda23() }
    internal val `lambda-9`: @Composable () -> Unit = { SettingsCardsLambda24() }
    internal val `lambda-22`: @Composable () -> Unit = { SettingsCardsLambda15() }
    internal val `lambda-23`: @Composable () -> Unit = { SettingsCardsLambda16() }
}
