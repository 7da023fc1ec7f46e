/*
 * Holds a LauncherCallback that setLauncher assigns later and forwards launch and unregister calls
 * to it. Both calls throw IllegalStateException until a non-null callback has been stored, so
 * setLauncher must run first.
 */
package app.launcher;

import androidx.core.app.b_2;

import result.LauncherCallback;

public final class LauncherHolder {
    private LauncherCallback launcher;

    public final void launch(Object intent_, b_2 options) {
        LauncherCallback launchResult = launcher;
        if (launchResult != null) {
            launchResult.dispatch(intent_, options);
        } else {
            throw new IllegalStateException("Launcher has not been initialized");
        }
    }

    /**
     * Passing null puts the holder back into the state where launch and unregister throw.
     */
    public final void setLauncher(LauncherCallback launcher) {
        this.launcher = launcher;
    }

    public final void unregister() {
        LauncherCallback launchResult = launcher;
        if (launchResult != null) {
            launchResult.unregister();
        } else {
            throw new IllegalStateException("Launcher has not been initialized");
        }
    }
}
