package layouts;

import android.view.View;

public final class LayoutBinding {
    public final View rootLayout;
    public final View firstButton;
    public final View secondButton;
    public final View thirdButton;
    public final View contentLayout;
    public final View titleView;

    public LayoutBinding(View rootLayout, View firstButton, View secondButton, View thirdButton, View contentLayout,
            View titleView, int layout) {
        this.rootLayout = rootLayout;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.contentLayout = contentLayout;
        this.titleView = titleView;
    }

    public View getRoot() {
        return rootLayout;
    }
}
