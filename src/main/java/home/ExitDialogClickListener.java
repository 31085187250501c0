/*
 * Closes the exit dialog and then acts by type: 0 opens the exit confirmation, 2 finishes this
 * activity and every activity below it in the task, and any other value only closes the dialog.
 */
package home;

import android.app.Dialog;
import android.view.View;

import com.pelderio.v2ray.app.ui.home.MainActivity;

public final class ExitDialogClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final MainActivity activity;
    public final int type;

    public ExitDialogClickListener(Dialog dialog, MainActivity activity, int type) {
        this.dialog = dialog;
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        switch (type) {
            case 0:
                MainActivity.showExitConfirmDialog(activity);
                return;
            case 2:
                activity.finishAffinity();
                return;
            default:
        }
    }
}
