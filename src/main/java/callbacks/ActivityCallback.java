/*
 * Full-screen ad callback that sends the splash activity on to the main screen both when the ad is
 * dismissed and when it fails to show, so either outcome moves the flow forward.
 */
package callbacks;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.pelderio.v2ray.app.ui.splash.SplashActivity;

public final class ActivityCallback extends FullScreenContentCallback {
    public final SplashActivity activity;
    public final int type;

    public ActivityCallback(SplashActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        activity.openMainActivity();
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        activity.openMainActivity();
    }
}
