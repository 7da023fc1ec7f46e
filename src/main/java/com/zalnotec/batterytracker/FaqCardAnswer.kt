/*
 * Shows an FAQ item's answer as a column. The column holds a 12 dp spacer, a divider at half
 * opacity, another 12 dp spacer, and the answer text with a 22 sp line height. The invoke method
 * builds the column node through the Composer the same way the category row does: open groups,
 * create or reuse the node, set policy, locals and key hash, emit the children, then close the
 * groups in reverse.
 */
package com.zalnotec.batterytracker

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Divider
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.Lambda

internal class FaqCardAnswer(private val item: FaqItem) : Lambda<Unit>(3),
    Function3<AnimatedVisibilityScope, Composer, Int, Unit> {
    override fun invoke(animatedVisibilityScope: AnimatedVisibilityScope, composer: Composer, i: Int) {
        // There is no skip check here, so every invocation emits the whole column.
        if (isTraceInProgress()) {
            traceEventStart(-168034159, i, -1, "com.zalnotec.batterytracker.FaqCard.<anonymous>.<anonymous>.<anonymous> (FaqScreen.kt:534)")
        }
        // These three group starts are balanced by the three endReplaceableGroup calls and the
        // endNode below.
        composer.startReplaceableGroup(-483455358)
        // The plain Modifier adds no padding or size, so the column's bounds come only from its
        // children.
        val modifier = Modifier
        // Top arrangement with Start alignment stacks the children downward from the top and
        // aligns them to the start edge.
        val measurePolicy = columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
        composer.startReplaceableGroup(-1323940314)
        val compositeKeyHash = currentCompositeKeyHash(composer, 0)
        val localMap = composer.currentCompositionLocalMap
        val factory = ComposeUiNode.Constructor
        val skippableUpdate = modifierMaterializerOf(modifier)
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
        val updater = Updater<ComposeUiNode>(composer)
        updater.set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
        updater.set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
        val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
        // The key hash is written to the node only when it is new or has changed
        if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
            composer.updateRememberedValue(compositeKeyHash)
            composer.apply(compositeKeyHash, setCompositeKeyHash)
        }
        skippableUpdate(SkippableUpdater(composer), composer, 0)
        composer.startReplaceableGroup(2058660585)
        // Together with the matching spacer after the divider, this gives 12 dp of space above and
        // below the divider line.
        Spacer(Modifier.height(12.dp), composer, 6)
        val theme = MaterialTheme
        val themeStable = MaterialTheme.`$stable`
        // The divider colour is the scheme's G() with alpha replaced by 0.5, so the line is drawn
        // fainter than that colour.
        Divider(null, 0.0f, theme.getColorScheme(composer, themeStable).G().copy(alpha = 0.5f), composer, 0, 3)
        Spacer(Modifier.height(12.dp), composer, 6)
        val text: String = stringResource(
            this.item.answerRes,
            composer,
            0
        )
        val style = theme.getTypography(composer, themeStable).b()
        // Passing 22.sp in the line-height position overrides any line height carried by the b()
        // style.
        Text(
            text, null, theme.getColorScheme(composer, themeStable).C(), 0L, null, null, null, 0L, null, null,
            22.sp, 0, false, 0, 0, null, style, composer,
            0,
            6,
            64506
        )
        composer.endReplaceableGroup()
        composer.endNode()
        composer.endReplaceableGroup()
        composer.endReplaceableGroup()
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
