/*
 * Runs when the mobile ads SDK reports that initialization is complete. It marks ads usable in
 * AppUtils.adsEnabled and continues the splash screen's startup with connectAndLaunch, without
 * inspecting the adapter statuses.
 */
package startup;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.pelderio.v2ray.app.ui.splash.SplashActivity;
import com.pelderio.v2ray.app.utils.AppUtils;

public final class AdsInitListener implements OnInitializationCompleteListener {
    public final SplashActivity activity;

    public AdsInitListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onInitializationComplete(InitializationStatus status) {
        AppUtils.adsEnabled = true;
        activity.connectAndLaunch();
    }
}
