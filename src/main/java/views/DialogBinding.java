/*
 * Holds the views of the dialog_exit_confirm layout, found once by id after inflation. The cancel
 * button becomes secondaryView and the confirm button primaryView. The message and label views are
 * null for this layout, and the root view is also passed as the container.
 */
package views;

import android.view.LayoutInflater;
import android.view.View;

import com.otter.vpn.R;

public final class DialogBinding {
    public final View root;
    public final View secondaryView;
    public final View primaryView;
    public final View messageView;
    public final View labelView;
    public final View rootLayout;
    public final View container;

    public DialogBinding(View root, View secondaryView, View primaryView, View messageView, View labelView,
            View container, int layout) {
        this.root = root;
        this.secondaryView = secondaryView;
        this.primaryView = primaryView;
        this.messageView = messageView;
        this.labelView = labelView;
        this.rootLayout = container;
        this.container = container;
    }

    public View getRoot() {
        return root;
    }

    public static DialogBinding inflate(LayoutInflater inflater) {
        // Inflated without a parent, so the caller decides where the root is shown.
        View root = inflater.inflate(R.layout.dialog_exit_confirm, null, false);
        return new DialogBinding(root, root.findViewById(R.id.btn_exit_cancel), root.findViewById(R.id.btn_exit_confirm),
                null, null, root, 6);
    }
}
