/*
 * Adapts a LauncherHolder to ActivityResultLauncher: launch forwards to the holder's launch, and
 * unregister always throws UnsupportedOperationException.
 */
package app.launcher;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.compose.runtime.State;

import androidx.core.app.ActivityOptionsCompat;

import androidx.activity.result.ActivityResultLauncher;

public final class LauncherDelegate extends ActivityResultLauncher {
    private final LauncherHolder holder;
    private final State<ActivityResultContract> contractState;

    public LauncherDelegate(LauncherHolder holder, State<ActivityResultContract> contractState) {
        this.holder = holder;
        this.contractState = contractState;
    }

    @Override
    public void launch(Object input, ActivityOptionsCompat options) {
        // The holder throws IllegalStateException if it has no launcher yet.
        holder.launch(input, options);
    }

    @Override
    public ActivityResultContract getContract() {
        return contractState.getValue();
    }

    @Override
    public void unregister() {
        throw new UnsupportedOperationException("Registration is automatically handled by rememberLauncherForActivityResult");
    }
}
