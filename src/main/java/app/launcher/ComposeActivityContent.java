/*
 * Installs composable content as an activity's content view. If the first child of the
 * android.R.id.content container is already a ComposeView, it is reused and only its parent composition
 * and content are swapped. Otherwise a new ComposeView gets the parent and content, view-tree owners are
 * registered on the decor view, and the new view becomes the content view with wrap-content layout
 * params.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionContext;

import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.compose.ui.platform.ComposeView;
import androidx.lifecycle.ViewTreeLifecycleOwner;
import androidx.lifecycle.ViewTreeViewModelStoreOwner;

import androidx.savedstate.ViewTreeSavedStateRegistryOwner;

public abstract class ComposeActivityContent  {
    private static final ViewGroup.LayoutParams wrapContentParams;

    public static final void setContent(ComponentActivity activity, CompositionContext parent, Function2<Composer, Integer, Unit> content_) {
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Only the first child is checked. If that child is some other view type, a new ComposeView is
        // created and setContentView replaces the existing content.
        View child = rootView.getChildAt(0);
        ComposeView composeView = child instanceof ComposeView ? (ComposeView) child : null;

        if (composeView != null) {
            composeView.setParentCompositionContext(parent);
            composeView.setContent(content_);
            return;
        }

        ComposeView created = new ComposeView(activity);

        created.setParentCompositionContext(parent);
        created.setContent(content_);

        // Runs before setContentView, so the decor view already carries the owners when the new
        // view is added.
        ensureViewTreeOwners(activity);

        activity.setContentView(created, wrapContentParams);
    }

    // Default-argument bridge: bit 0 of the mask means "parent not supplied"
    public static void setContent$default(ComponentActivity activity, CompositionContext parent, Function2<Composer, Integer, Unit> content_, int mask, Object marker) {
        setContent(activity, (mask & 1) != 0 ? null : parent, content_);
    }

    private static void ensureViewTreeOwners(ComponentActivity activity) {
        View decorView = activity.getWindow().getDecorView();

        // Each owner is set only when none is present, so owners installed earlier are left in
        // place.
        if (ViewTreeLifecycleOwner.get(decorView) == null) {
            ViewTreeLifecycleOwner.set(decorView, activity);
        }

        if (ViewTreeViewModelStoreOwner.get(decorView) == null) {
            ViewTreeViewModelStoreOwner.set(decorView, activity);
        }

        if (ViewTreeSavedStateRegistryOwner.get(decorView) == null) {
            ViewTreeSavedStateRegistryOwner.set(decorView, activity);
        }
    }

    static {
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, used for both width and height.
        wrapContentParams = new ViewGroup.LayoutParams(-2, -2);
    }
}
