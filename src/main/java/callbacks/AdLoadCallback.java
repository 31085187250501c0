/*
 * Interstitial load callback for the splash screen. On success it stores the ad on the activity,
 * attaches the activity's full-screen callback and shows the ad. On failure it logs the error and
 * opens the main activity directly.
 */
package callbacks;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.pelderio.v2ray.app.ui.splash.SplashActivity;
import com.pelderio.v2ray.app.utils.AppUtils;

public final class AdLoadCallback extends InterstitialAdLoadCallback {
    public final SplashActivity activity;
    public final int type;

    public AdLoadCallback(SplashActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final void onAdLoaded(InterstitialAd ad) {
        activity.interstitialAd = ad;
        // Set before show so that a dismissal or a show failure reaches the callback that opens
        // the main activity.
        ad.setFullScreenContentCallback(activity.fullScreenCallback);
        ad.show(activity);
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        AppUtils.logDebug(activity.logTag, "InterstitialAd failed to load: " + error.getMessage());
        activity.openMainActivity();
    }
}
