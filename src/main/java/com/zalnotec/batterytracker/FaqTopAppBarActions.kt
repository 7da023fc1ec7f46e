/*
 * Picks the icon and the spoken label for the FAQ expand/collapse toggle from one flag, reading
 * the label from string resources during composition.
 */
package com.zalnotec.batterytracker

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.UnfoldLess
import androidx.compose.material.icons.filled.UnfoldMore
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * Content of the expand-all / collapse-all toggle button in the FAQ top bar.
 *
 * The icon and its content description are selected by [areAllExpanded]: collapse-all
 * when every item is expanded, expand-all otherwise.
 */
internal class FaqTopAppBarActions(
    private val areAllExpanded: Boolean,
) {
    @Composable
    operator fun invoke() {
        val icon =
            if (areAllExpanded) {
                Icons.Filled.UnfoldLess
            } else {
                Icons.Filled.UnfoldMore
            }
        // The icon and the description branch on the same flag, so they always match. This class
        // only draws the icon and holds no click handler.
        val description =
            if (areAllExpanded) {
                stringResource(R.string.faq_collapse_all)
            } else {
                stringResource(R.string.faq_expand_all)
            }

        Icon(imageVector = icon, contentDescription = description)
    }
}
