/*
 * Holds an ActivityResultLauncher that setLauncher assigns later and forwards launch and unregister
 * calls to it. Both calls throw IllegalStateException until a non-null launcher has been stored, so
 * setLauncher must run first.
 */
package app.launcher;

import androidx.core.app.ActivityOptionsCompat;

import androidx.activity.result.ActivityResultLauncher;

public final class LauncherHolder {
    private ActivityResultLauncher launcher;

    public final void launch(Object launchInput, ActivityOptionsCompat options) {
        ActivityResultLauncher currentLauncher = launcher;
        if (currentLauncher != null) {
            currentLauncher.launch(launchInput, options);
        } else {
            throw new IllegalStateException("Launcher has not been initialized");
        }
    }

    /**
     * Passing null puts the holder back into the state where launch and unregister throw.
     */
    public final void setLauncher(ActivityResultLauncher launcher) {
        this.launcher = launcher;
    }

    public final void unregister() {
        ActivityResultLauncher currentLauncher = launcher;
        if (currentLauncher != null) {
            currentLauncher.unregister();
        } else {
            throw new IllegalStateException("Launcher has not been initialized");
        }
    }
}
