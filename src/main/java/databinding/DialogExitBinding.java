/*
 * Inflates the exit dialog layout and keeps its container and exit button, both found by id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import com.otter.vpn.R;

public final class DialogExitBinding {
    public final View root;
    public final View container;
    public final View btnExit;

    public DialogExitBinding(View root) {
        this.root = root;
        container = root.findViewById(R.id.exit_container);
        btnExit = root.findViewById(R.id.btn_exit);
    }

    public static DialogExitBinding inflate(LayoutInflater inflater) {
        // No parent and no attach, so the root has no container layout params until the caller
        // puts it into a dialog or view.
        return new DialogExitBinding(inflater.inflate(R.layout.dialog_exit, null, false));
    }
}
