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

    public static final void setContent(ComponentActivity activity, CompositionContext parent, Function2<Composer, Integer, Unit> composableContent) {
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Only the first child is checked. If that child is some other view type, a new ComposeView is
        // created and setContentView replaces the existing content.
        View child = rootView.getChildAt(0);
        ComposeView composeView = child instanceof ComposeView ? (ComposeView) child : null;

        if (composeView != null) {
            composeView.setParentCompositionContext(parent);
            composeView.setContent(composableContent);
            return;
        }

        ComposeView created = new ComposeView(activity);

        created.setParentCompositionContext(parent);
        created.setContent(composableContent);

        // Runs before setContentView, so the decor view already carries the owners when the new
        // view is added.
        ensureViewTreeOwners(activity);

        activity.setContentView(created, wrapContentParams);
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
        wrapContentParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
