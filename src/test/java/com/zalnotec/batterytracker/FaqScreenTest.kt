/*
 * Renders the FAQ screen alone in a light theme and checks expanding a card, searching with its
 * no-match state, the category filter with expand and collapse all, and the back callback, which
 * is observed through wentBack.
 */
package com.zalnotec.batterytracker

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FaqScreenTest {
    val compose = composeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(hostActivity).around(compose)

    private var wentBack = false

    private fun show() = compose.setContent {
        BatteryTrackerTheme(AppThemeMode.LIGHT) { FaqScreen(onNavigateToDashboard = { wentBack = true }) }
    }

    @Test
    fun cardExpandsToItsAnswer() {
        show()
        // An answer shows only after its question card is tapped.
        compose.onNodeWithText("What does Battery Tracker measure?").assertExists().performClick()
        compose.onNodeWithText("It reads your battery's health", substring = true).assertExists()
    }

    @Test
    fun searchFindsAnswersAndANoMatchCanBeCleared() {
        show()
        // The search field is found by its placeholder text before anything is typed.
        compose.onNodeWithText("Search questions and answers").performTextInput("Shizuku")
        compose.onNodeWithText("How do I connect Shizuku?").assertExists()
        compose.onAllNodesWithText("What is battery health?").assertCountEquals(0)

        // The field is now found by the text it holds; the match is exact, so the question that
        // contains Shizuku is not picked.
        compose.onNodeWithText("Shizuku").performTextReplacement("Shizukuxyz")
        compose.onNodeWithText("No answers match \"Shizukuxyz\"").assertExists()
        // Clearing filters brings the full list back.
        compose.onNodeWithText("Clear filters").performClick()
        compose.onNodeWithText("What does Battery Tracker measure?").assertExists()
    }

    @Test
    fun categoryFilterExpandAllAndBack() {
        show()
        // Choosing a category hides questions from other categories.
        compose.onNodeWithText("Data and backup").performClick()
        compose.onAllNodesWithText("What is battery health?").assertCountEquals(0)
        compose.onNodeWithText("How do CSV export and import work?").assertExists()

        compose.onNodeWithContentDescription("Expand all").performClick()
        compose.onNodeWithText("All readings and charging sessions stay", substring = true).assertExists()
        compose.onNodeWithContentDescription("Collapse all").performClick()
        // After collapse all, no answer text is left in the tree.
        compose.onAllNodesWithText("All readings and charging sessions stay", substring = true).assertCountEquals(0)

        compose.onNodeWithContentDescription("Back").performClick()
        assertTrue(wentBack)
    }
}
