/*
 * Click handler for a dialog button. With type 0 it closes the dialog and then finishes the
 * activity, and any other type does nothing.
 */
package serverjobs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

public final class DialogButtonListener implements View.OnClickListener {
    public final Dialog dialog;
    public final Activity activity;
    public final int type;

    public DialogButtonListener(Dialog dialog, Activity activity, int type) {
        this.dialog = dialog;
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                // The dialog is dismissed before the activity finishes, so it is not left attached
                // to a closing window.
                dialog.dismiss();
                activity.finish();
                break;
            default:
        }
    }
}
