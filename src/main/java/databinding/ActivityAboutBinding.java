package databinding;

import android.view.View;

public final class ActivityAboutBinding {
    public final View root;
    public final Object actionBar;

    public ActivityAboutBinding(View root, int layout, Object actionBar) {
        this.root = root;
        this.actionBar = actionBar;
    }
}
