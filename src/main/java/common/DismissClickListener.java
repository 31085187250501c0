/*
 * Closes the dialog passed in at construction whenever the view it is attached to is clicked; the
 * stored type value plays no part in the click.
 */
package common;

import android.app.Dialog;
import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final int type;
    public final Dialog dialog;

    public DismissClickListener(int type, Dialog dialog) {
        this.type = type;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
