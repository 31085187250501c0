/*
 * Handles the result of an interstitial load, for the connect flow when type is 0 and for the
 * disconnect flow otherwise. When the ad loads, it is stored on the activity, given the matching
 * full-screen callback and shown. When the load fails, the flow continues straight away without an
 * ad.
 */
package home;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.pelderio.v2ray.app.ui.home.MainActivity;
import com.pelderio.v2ray.app.utils.AppUtils;

public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final MainActivity activity;
    public final int type;

    public InterstitialLoadCallback(MainActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final void onAdLoaded(InterstitialAd ad) {
        activity.dismissLoadingDialog();
        if (type == 0) {
            activity.connectInterstitialAd = ad;
            // The attached callback resumes connecting or disconnecting once the ad is dismissed.
            ad.setFullScreenContentCallback(activity.connectionListener);
        } else {
            activity.disconnectInterstitialAd = ad;
            ad.setFullScreenContentCallback(activity.disconnectListener);
        }
        ad.show(activity);
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        AppUtils.logDebug(activity.adsLogTag, "InterstitialAd failed to load: " + error.getMessage());
        activity.dismissLoadingDialog();
        if (type == 0) {
            // These are the same steps AdScreenCallback takes on dismissal, so a failed load ends
            // the flow the same way a watched ad does.
            activity.connectAdLoading = false;
            activity.sendConnectedBroadcast();
        } else {
            activity.disconnectFromVpn();
        }
    }
}
