/*
 * When a full-screen ad closes, resumes the flow that showed it, chosen by type: 0 finishes
 * connecting, 1 disconnects, and any other value only hides the loading dialog.
 */
package home;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.pelderio.v2ray.app.ui.home.MainActivity;

public final class AdScreenCallback extends FullScreenContentCallback {
    public final MainActivity activity;
    public final int type;

    public AdScreenCallback(MainActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        switch (type) {
            case 0:
                // The pending-ad flag is cleared before the connected broadcast goes out, matching
                // the failed-load path in InterstitialLoadCallback.
                activity.connectAdLoading = false;
                activity.sendConnectedBroadcast();
                return;
            case 1:
                activity.disconnectFromVpn();
                return;
            default:
                activity.dismissLoadingDialog();
        }
    }
}
