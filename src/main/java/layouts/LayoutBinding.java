/*
 * Keeps the views of the dialog_error layout: the root, three buttons, a content area and a title.
 * They are found once by id right after inflation, so callers reach them without repeated
 * searches.
 */
package layouts;

import android.view.LayoutInflater;
import android.view.View;

import com.otter.vpn.R;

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

    public static LayoutBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and attachToRoot false, so the root carries no container layout
        // params and the caller decides where it is shown.
        View root = inflater.inflate(R.layout.dialog_error, null, false);
        // findViewById gives null for any id the layout lacks, so a field is null when the layout
        // drops that view.
        return new LayoutBinding(root, root.findViewById(R.id.first_button), root.findViewById(R.id.second_button),
                root.findViewById(R.id.third_button), root.findViewById(R.id.content_layout),
                root.findViewById(R.id.title_view), 0);
    }

    public View getRoot() {
        return rootLayout;
    }
}
