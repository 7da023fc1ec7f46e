/*
 * Holds prebuilt composable lambdas for the FAQ screen's title bar, search field, category filter,
 * empty-result action and footer. Each is created once when the object initializes and is reused
 * on every recomposition. All text is read through stringResource, so the lambdas only work when
 * invoked inside composition. Their receiver types (RowScope, ColumnScope, LazyItemScope) fix
 * which parent slot each can fill.
 */
package com.zalnotec.batterytracker

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.HelpOutline
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Static composable lambdas shared by the FAQ screen.
internal object FaqScreenContents {

    // Top bar title: help icon followed by the bold screen title.
    internal var titleContent: @Composable () -> Unit = {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Decorative, with a null content description, because the Text beside it already
            // carries the meaning for screen readers.
            Icon(
                Icons.AutoMirrored.Filled.HelpOutline,
                null,
                Modifier.padding(end = 8.dp)
            )
            Text(
                stringResource(R.string.title_faq),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleLarge
            )
        }
    }

    /**
     * Unlike the title icon, this back arrow has a localized description because it is the
     * lambda's only content.
     */
    internal var backIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back))
    }

    internal var searchPlaceholder: @Composable () -> Unit = {
        Text(
            stringResource(R.string.faq_search_placeholder),
            style = MaterialTheme.typography.bodyMedium
        )
    }

    /**
     * With a null description, accessibility services skip this icon, and the primary tint sets it
     * apart from the surrounding text.
     */
    internal var searchIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Search,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.primary
        )
    }

    /**
     * The clear icon carries a localized description, so screen readers announce it.
     */
    internal var clearSearchIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Clear, stringResource(R.string.clear))
    }

    internal var allCategoriesLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.faq_cat_all))
    }

    /**
     * The RowScope receiver lets this label drop into a Row-based content slot.
     */
    internal var clearFiltersLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.faq_empty_search_clear))
    }

    // Footer card content: info icon next to a title and description.
    internal var footerCardContent: @Composable ColumnScope.() -> Unit = {
        Row(modifier = Modifier.padding(16.dp)) {
            // Padding applied after size shrinks the drawing area: the 24dp box minus 2dp at the
            // top leaves 22dp, nudging the glyph down beside the title.
            Icon(
                Icons.Default.Info,
                null,
                Modifier
                    .size(24.dp)
                    .padding(top = 2.dp),
                tint = MaterialTheme.colorScheme.primary
            )
            Spacer(Modifier.width(12.dp))
            Column {
                Text(
                    stringResource(R.string.faq_footer_title),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium
                )
                Spacer(Modifier.height(4.dp))
                // The explicit 20sp line height takes precedence over the bodyMedium style's
                // value, so multi-line descriptions keep even spacing.
                Text(
                    stringResource(R.string.faq_footer_desc),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    lineHeight = 20.sp,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }

    /**
     * The LazyItemScope receiver means this runs as a lazy list item, and the 16dp spacer
     * separates FaqFooterCard from the item above it.
     */
    internal var footerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(16.dp))
        FaqFooterCard()
    }
}
