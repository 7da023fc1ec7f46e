/*
 * The FAQ: seventeen questions in five categories, searchable by the text of question and
 * answer, filterable by category, each card expanding to its answer; the top bar expands or
 * collapses every shown card at once.
 */
package com.zalnotec.batterytracker

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.RocketLaunch
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.SearchOff
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material.icons.filled.Storage
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * Declaration order is the order of the chips after "All", because FaqCategoryFilterChips iterates
 * FaqCategory.entries.
 */
enum class FaqCategory(val icon: ImageVector, val titleRes: Int) {
    GETTING_STARTED(Icons.Filled.RocketLaunch, R.string.faq_cat_getting_started),
    READINGS(Icons.Filled.Speed, R.string.faq_cat_readings),
    BACKGROUND(Icons.Filled.Schedule, R.string.faq_cat_background),
    DATA(Icons.Filled.Storage, R.string.faq_cat_data),
    TROUBLESHOOTING(Icons.Filled.Build, R.string.faq_cat_troubleshooting),
}

/**
 * Ids run from 1 to 17 and must stay unique, because FaqScreen tracks expanded cards by id; two
 * items sharing an id would open and close together.
 */
internal val FAQ_ITEMS: List<FaqItem> = listOf(
    FaqItem(1, FaqCategory.GETTING_STARTED, R.string.faq_q1_title, R.string.faq_q1_desc),
    FaqItem(2, FaqCategory.GETTING_STARTED, R.string.faq_q2_title, R.string.faq_q2_desc),
    FaqItem(3, FaqCategory.GETTING_STARTED, R.string.faq_q3_title, R.string.faq_q3_desc),
    FaqItem(4, FaqCategory.READINGS, R.string.faq_q4_title, R.string.faq_q4_desc),
    FaqItem(5, FaqCategory.READINGS, R.string.faq_q5_title, R.string.faq_q5_desc),
    FaqItem(6, FaqCategory.READINGS, R.string.faq_q6_title, R.string.faq_q6_desc),
    FaqItem(7, FaqCategory.READINGS, R.string.faq_q7_title, R.string.faq_q7_desc),
    FaqItem(8, FaqCategory.BACKGROUND, R.string.faq_q8_title, R.string.faq_q8_desc),
    FaqItem(9, FaqCategory.BACKGROUND, R.string.faq_q9_title, R.string.faq_q9_desc),
    FaqItem(10, FaqCategory.BACKGROUND, R.string.faq_q10_title, R.string.faq_q10_desc),
    FaqItem(11, FaqCategory.DATA, R.string.faq_q11_title, R.string.faq_q11_desc),
    FaqItem(12, FaqCategory.DATA, R.string.faq_q12_title, R.string.faq_q12_desc),
    FaqItem(13, FaqCategory.DATA, R.string.faq_q13_title, R.string.faq_q13_desc),
    FaqItem(14, FaqCategory.TROUBLESHOOTING, R.string.faq_q14_title, R.string.faq_q14_desc),
    FaqItem(15, FaqCategory.TROUBLESHOOTING, R.string.faq_q15_title, R.string.faq_q15_desc),
    FaqItem(16, FaqCategory.TROUBLESHOOTING, R.string.faq_q16_title, R.string.faq_q16_desc),
    FaqItem(17, FaqCategory.TROUBLESHOOTING, R.string.faq_q17_title, R.string.faq_q17_desc),
)

/**
 * State lives in three remembered holders: the raw search text, the selected category (null means
 * all) and the set of expanded ids. They are handed as MutableState objects, not plain values, to
 * the list content and the toggle-all action.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FaqScreen(onNavigateToDashboard: () -> Unit) {
    // The filter lambda is not composable, so question and answer text is resolved with
    // context.getString there rather than stringResource.
    val context = LocalContext.current
    val searchQuery = remember { mutableStateOf("") }
    val selectedCategory = remember { mutableStateOf<FaqCategory?>(null) }
    val expandedItemIds = remember { mutableStateOf<Set<Int>>(emptySet()) }
    // Trimming makes a query of only spaces count as empty, which shows every item of the chosen
    // category; "  battery " searches for "battery".
    val query = searchQuery.value.trim()
    // Recomputed only when the trimmed query or the category changes, so expanding a card does not
    // refilter. An item passes when no category is selected or its category matches, and the query
    // is empty or occurs, ignoring case, in its question or its answer; with DATA selected and an
    // empty query, items 11 to 13 remain.
    val filteredItems = remember(query, selectedCategory.value) {
        FAQ_ITEMS.filter { item ->
            (selectedCategory.value == null || item.category == selectedCategory.value) &&
                (query.isEmpty() || context.getString(item.questionRes).contains(query, ignoreCase = true) ||
                    context.getString(item.answerRes).contains(query, ignoreCase = true))
        }
    }
    // all() is true on an empty list, so the isNotEmpty check keeps this false when nothing is
    // shown. Expanded ids of filtered-out items do not affect it.
    val areAllExpanded = filteredItems.isNotEmpty() && filteredItems.all { it.id in expandedItemIds.value }

    // System back calls the same callback as the top bar's back button.
    BackHandler(onBack = onNavigateToDashboard)
    // The Scaffold's inner padding goes on the LazyColumn so the first item is not drawn under the
    // top app bar; the list's own 8dp vertical content padding is added inside it.
    Scaffold(
        topBar = {
            TopAppBar(
                title = FaqScreenContents.titleContent,
                navigationIcon = { IconButton(onClick = onNavigateToDashboard, content = FaqScreenContents.backIcon) },
                actions = {
                    IconButton(onClick = FaqScreenToggleAll(filteredItems, areAllExpanded, expandedItemIds), enabled = filteredItems.isNotEmpty()) {
                        // The icon content is built from areAllExpanded and invoked at once inside
                        // the button, which is disabled while the filtered list is empty.
                        FaqTopAppBarActions(areAllExpanded)()
                    }
                },
            )
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(vertical = 8.dp),
            content = FaqScreenListContent(filteredItems, searchQuery, selectedCategory, expandedItemIds),
        )
    }
}

/**
 * Holds no state of its own: the caller owns the text and receives each edit through
 * onQueryChange.
 */
@Composable
internal fun FaqSearchBar(query: String, onQueryChange: (String) -> Unit) {
    OutlinedTextField(
        value = query,
        onValueChange = onQueryChange,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        placeholder = FaqScreenContents.searchPlaceholder,
        leadingIcon = FaqScreenContents.searchIcon,
        trailingIcon = if (query.isNotEmpty()) {
            { IconButton(onClick = FaqSearchBarClearAction(onQueryChange), content = FaqScreenContents.clearSearchIcon) }
        } else {
            // With an empty query the trailing slot gets null, so no clear button is drawn; it
            // appears as soon as query holds one character, even a space.
            null
        },
        singleLine = true,
        shape = RoundedCornerShape(16.dp),
    )
}

/** "All" first, then one chip per category; a selected chip tapped again clears the filter. */
@Composable
internal fun FaqCategoryFilterChips(selectedCategory: FaqCategory?, onCategoryChange: (FaqCategory?) -> Unit) {
    // The entries are held as Array<Any?>, so the key lambda below has to cast each element back
    // to FaqCategory to read its name.
    val categories: Array<Any?> = FaqCategory.entries.toTypedArray()
    LazyRow(
        contentPadding = PaddingValues(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The "All" chip is its own item ahead of the category items, so index 0 inside items() is
        // the first category, not "All".
        item { FaqCategoryChipAll(selectedCategory, onCategoryChange)(this) }
        // Keys are the enum names, one per category, so each chip keeps its identity even if the
        // enum order changes.
        items(
            count = categories.size,
            key = FaqCategoryItemsKey({ (it as FaqCategory).name }, categories),
            contentType = FaqCategoryItemsContentType(FaqCategoryItemsType, categories),
        ) { index -> FaqCategoryItemContent(categories, selectedCategory, onCategoryChange)(this, index) }
    }
}

/**
 * The card keeps no expanded state; isExpanded comes from the caller, and a tap anywhere on the
 * card calls onToggle.
 */
@Composable
internal fun FaqCard(item: FaqItem, isExpanded: Boolean, onToggle: () -> Unit, modifier: Modifier = Modifier) {
    Card(onClick = onToggle, modifier = modifier, shape = RoundedCornerShape(16.dp)) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) gives the text column all the width left after the chevron, so a long
                // question wraps instead of pushing the icon out of the row.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        stringResource(item.questionRes),
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleSmall,
                    )
                    Spacer(Modifier.height(6.dp))
                    Surface(
                        shape = RoundedCornerShape(8.dp),
                        color = MaterialTheme.colorScheme.secondaryContainer,
                    ) { FaqCardCategoryRow(item)() }
                }
                Icon(
                    if (isExpanded) Icons.Filled.ExpandLess else Icons.Filled.ExpandMore,
                    contentDescription = null,
                )
            }
            // The answer animates in and out with the expanded flag and stays part of the card's
            // Column, below the question row.
            AnimatedVisibility(visible = isExpanded) { FaqCardAnswer(item)(this) }
        }
    }
}

@Composable
internal fun FaqEmptyState(query: String, onClearFilters: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(Icons.Filled.SearchOff, contentDescription = null, tint = MaterialTheme.colorScheme.onSurfaceVariant)
        Spacer(Modifier.height(12.dp))
        // The query is passed as the format argument of faq_empty_search, so that string must hold
        // one placeholder for it.
        Text(
            stringResource(R.string.faq_empty_search, query),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(Modifier.height(8.dp))
        // What gets reset is up to the caller through onClearFilters.
        TextButton(onClick = onClearFilters, content = FaqScreenContents.clearFiltersLabel)
    }
}

/**
 * Full width with 16dp side margins and a surfaceVariant container; the icon and text come from
 * FaqScreenContents.footerCardContent.
 */
@Composable
internal fun FaqFooterCard() {
    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant),
        content = FaqScreenContents.footerCardContent,
    )
}
