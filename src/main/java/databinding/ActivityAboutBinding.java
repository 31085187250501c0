/*
 * Pairs the root view of the about screen with the binding for its action bar, so the screen can
 * reach both through one object.
 */
package databinding;

import android.view.View;

import compat.ActionBarBinding;

public final class ActivityAboutBinding {
    public final View root;
    public final ActionBarBinding actionBar;

    public ActivityAboutBinding(View root, int layout, ActionBarBinding actionBar) {
        this.root = root;
        this.actionBar = actionBar;
    }
}
