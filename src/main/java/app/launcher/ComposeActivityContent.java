/*
 * Installs composable content as an activity's content view. If the first child of the
 * android.R.id.content container is already a Z_2, it is reused and only its parent composition
 * and content are swapped. Otherwise a new Z_2 gets the parent and content, view-tree owners are
 * registered on the decor view, and the new view becomes the content view with wrap-content layout
 * params.
 */
package app.launcher;

import lambda.ContentFunction;

import composition.ParentComposition;

import android.view.View;
import android.view.ViewGroup;

import androidx.activity.j_2;
import androidx.compose.ui.platform.Z_2;
import androidx.lifecycle.W_2;
import androidx.lifecycle.X_2;

import viewtree.ViewTreeStateOwner;

public abstract class ComposeActivityContent  {
    private static final ViewGroup.LayoutParams wrapContentParams;

    public static final void setContent(j_2 activity, ParentComposition parent, ContentFunction content_) {
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Only the first child is checked. If that child is some other view type, a new Z_2 is
        // created and setContentView replaces the existing content.
        View child = rootView.getChildAt(0);
        Z_2 composeView = child instanceof Z_2 ? (Z_2) child : null;

        if (composeView != null) {
            composeView.setParentCompositionContext(parent);
            composeView.setContent(content_);
            return;
        }

        Z_2 created = new Z_2(activity, null, 0, 6,null);

        created.setParentCompositionContext(parent);
        created.setContent(content_);

        // Runs before setContentView, so the decor view already carries the owners when the new
        // view is added.
        ensureViewTreeOwners(activity);

        activity.setContentView(created, wrapContentParams);
    }

    // Default-argument bridge: bit 0 of the mask means "parent not supplied"
    public static void setContent$default(j_2 activity, ParentComposition parent, ContentFunction content_, int mask, Object marker) {
        setContent(activity, (mask & 1) != 0 ? null : parent, content_);
    }

    private static void ensureViewTreeOwners(j_2 activity) {
        View decorView = activity.getWindow().getDecorView();

        // Each owner is set only when none is present, so owners installed earlier are left in
        // place.
        if (W_2.a(decorView) == null) {
            W_2.b(decorView, activity);
        }

        if (X_2.a(decorView) == null) {
            X_2.b(decorView, activity);
        }

        if (ViewTreeStateOwner.get(decorView) == null) {
            ViewTreeStateOwner.set(decorView, activity);
        }
    }

    static {
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, used for both width and height.
        wrapContentParams = new ViewGroup.LayoutParams(-2, -2);
    }
}
