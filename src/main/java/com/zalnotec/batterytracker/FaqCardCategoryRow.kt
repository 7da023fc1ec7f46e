/*
 * Draws one FAQ item's category as a row: a 12 dp icon, a 4 dp gap, then the category title. The
 * row is padded 8 dp left and right and 4 dp top and bottom, and its children are centred
 * vertically. The invoke method emits the row's layout node directly through the Composer. It
 * opens replaceable groups, creates or reuses the node, and sets the node's measure policy,
 * composition locals and key hash. It then materializes the padding modifier, emits the icon,
 * spacer and text, and closes every group in reverse order.
 */
package com.zalnotec.batterytracker

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.currentCompositeKeyHash
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.modifierMaterializerOf
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

internal class FaqCardCategoryRow(private val item: FaqItem) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, i: Int) {
        // The body runs unless the bits of i masked by 11 equal 2 while the composer may skip. In
        // that case the else branch calls skipToGroupEnd, so the row keeps what it emitted last
        // time.
        if ((i and 11) != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                // The trace section is guarded by the same isTraceInProgress check at both ends,
                // so a start is only paired with an end when tracing is on.
                traceEventStart(-237818166, i, -1, "com.zalnotec.batterytracker.FaqCard.<anonymous>.<anonymous>.<anonymous>.<anonymous> (FaqScreen.kt:488)")
            }
            val verticalAlignment = Alignment.CenterVertically
            val modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
            // The three group starts here must balance the three endReplaceableGroup calls and the
            // one endNode below. Dropping or reordering any of them leaves the composer's group
            // stack unbalanced.
            composer.startReplaceableGroup(693286680)
            // Arrangement.Start packs the children from the row's start edge. The measure policy
            // is built before the node exists so it can be set on the node right after creation.
            val measurePolicy = rowMeasurePolicy(Arrangement.Start, verticalAlignment, composer, 48)
            composer.startReplaceableGroup(-1323940314)
            val compositeKeyHash = currentCompositeKeyHash(composer, 0)
            val localMap = composer.currentCompositionLocalMap
            val factory = ComposeUiNode.Constructor
            val skippableUpdate = modifierMaterializerOf(modifier)
            // Node work needs an Applier, so invalidApplier is called before any node is created.
            if (composer.applier !is Applier<*>) {
                invalidApplier()
            }
            // Creates the layout node on first composition, reuses it afterwards
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            // Each Updater.set writes its value on first insertion and again only when the value
            // differs.
            val updater = Updater<ComposeUiNode>(composer)
            updater.set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
            updater.set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
            val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The key hash is written to the node only when it is new or has changed
            if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                composer.updateRememberedValue(compositeKeyHash)
                composer.apply(compositeKeyHash, setCompositeKeyHash)
            }
            // The padding modifier is materialized after the policy and locals are set and before
            // any child is emitted.
            skippableUpdate(SkippableUpdater(composer), composer, 0)
            composer.startReplaceableGroup(2058660585)
            val icon = item.category.icon
            val theme = MaterialTheme
            val themeStable = MaterialTheme.`$stable`
            // The icon tint and the title colour both come from the colour scheme's A(), so the
            // two always match.
            val tint = theme.getColorScheme(composer, themeStable).A()
            // A null content description marks the icon as decorative next to the title text.
            Icon(icon, null, Modifier.size(12.dp), tint, composer, 432, 0)
            Spacer(Modifier.width(4.dp), composer, 6)
            // The title is resolved from titleRes on every recomposition, so it follows the
            // current resources.
            val text = stringResource(item.category.titleRes, composer, 0)
            val style = theme.getTypography(composer, themeStable).l()
            val fontWeight = FontWeight.Companion.c()
            Text(
                text, null, theme.getColorScheme(composer, themeStable).A(), 0L, null, fontWeight, null, 0L, null, null,
                0L, 0, false, 0, 0, null, style, composer,
                196608,
                0,
                65498
            )
            composer.endReplaceableGroup()
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
