package com.zalnotec.batterytracker

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class OverflowMenuIcon(
    private val showOverflowMenu: MutableState<Boolean>,
) : @Composable (BoxScope) -> Unit {
    @Composable
    override fun invoke(badgedBoxScope: BoxScope) {
        // Remembered once: opens the overflow menu. The remember has no key, so once stored the
        // action keeps the state object it was first built with, even if a different
        // MutableState is passed later.
        val onOpen = remember { OverflowMenuOpenAction(showOverflowMenu) }
        IconButton(onClick = onOpen, content = MoreOptionsActionIcon)
    }
}
