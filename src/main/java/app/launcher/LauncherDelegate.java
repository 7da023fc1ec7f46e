/*
 * Adapts a LauncherHolder to LauncherCallback: dispatch forwards to the holder's launch, and
 * unregister always throws UnsupportedOperationException.
 */
package app.launcher;

import composition.LauncherState;

import androidx.core.app.b_2;

import result.LauncherCallback;

public final class LauncherDelegate extends LauncherCallback {
    private final LauncherHolder holder;
    private final LauncherState registry;

    public LauncherDelegate(LauncherHolder holder, LauncherState registry) {
        this.holder = holder;
        this.registry = registry;
    }

    @Override
    public void dispatch(Object input, b_2 options) {
        // The holder throws IllegalStateException if it has no launcher yet.
        holder.launch(input, options);
    }

    @Override
    public void unregister() {
        throw new UnsupportedOperationException("Registration is automatically handled by rememberLauncherForActivityResult");
    }
}
