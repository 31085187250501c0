/*
 * Click handler for the update dialog's button that opens config.update.link through a VIEW
 * intent, closing the dialog first unless the update is forced.
 */
package home;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.pelderio.v2ray.app.ui.home.MainActivity;

import models.AppUpdateConfig;

public final class UpdateClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final AppUpdateConfig config;
    public final MainActivity activity;

    public UpdateClickListener(Dialog dialog, AppUpdateConfig config, MainActivity activity) {
        this.dialog = dialog;
        this.config = config;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // A forced update leaves the dialog open, so coming back to the app still shows it.
        if (!config.update.isForced) {
            dialog.dismiss();
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(config.update.link)));
    }
}
