/*
 * Confirms a disconnect from the dialog. It closes the dialog and then either loads the disconnect
 * interstitial, whose callbacks go on to disconnect, or disconnects right away when ads are off.
 */
package home;

import android.app.Dialog;
import android.view.View;

import com.pelderio.v2ray.app.ui.home.MainActivity;

public final class DisconnectConfirmClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final boolean showAd;
    public final MainActivity activity;

    public DisconnectConfirmClickListener(Dialog dialog, boolean showAd, MainActivity activity) {
        this.dialog = dialog;
        this.showAd = showAd;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The dialog is closed on both paths, before the ad load or the disconnect starts.
        dialog.dismiss();
        if (showAd) {
            activity.loadDisconnectInterstitial();
        } else {
            activity.disconnectFromVpn();
        }
    }
}
