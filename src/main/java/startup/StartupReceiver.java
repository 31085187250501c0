/*
 * Splash-screen broadcast receiver whose type picks the reaction: 0 starts the VPN, 1 continues
 * startup, and any other value follows the VPN service's state messages. A successful start
 * records the smart connection in Prefs, then shows an interstitial or opens the main screen. A
 * failed start moves on to the next server.
 */
package startup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.pelderio.v2ray.app.ui.splash.SplashActivity;
import com.pelderio.v2ray.app.utils.AppUtils;

import helpers.MessageHelper;

import prefs.Prefs;

public final class StartupReceiver extends BroadcastReceiver {
    public final SplashActivity activity;
    public final int type;

    public StartupReceiver(SplashActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        SplashActivity activity = this.activity;
        switch (type) {
            case 0:
                activity.startVpnIfSelected();
                return;
            case 1:
                activity.connectAndLaunch();
                return;
            default:
                // State messages are ignored while no location is picked, because the success path
                // indexes into its servers.
                if (activity.selectedLocation == null) {
                    return;
                }
                int key = intent.getIntExtra("key", 0);
                if (key == MessageHelper.MSG_STATE_START_SUCCESS) {
                    Prefs.SMART_VPN_CONNECTED.setBoolean(true);
                    // CONNECTION_STATUS is cleared so the next launch opens the main screen
                    // instead of repeating smart connect, since LaunchTask branches on it.
                    Prefs.CONNECTION_STATUS.setBoolean(false);
                    Prefs.SELECTED_LOCATION.setString(new Gson().toJson(activity.selectedLocation));
                    // The ping string must be a whole number, e.g. "120" gives 120. Text like
                    // "120ms" throws NumberFormatException out of onReceive.
                    Prefs.SELECTED_SERVER_SPEED.setLong(Long.parseLong(
                            activity.selectedLocation.getServers().get(activity.serverIndex).getPing()));
                    // The interstitial needs both the SDK initialized and the server setting on,
                    // otherwise the main screen opens directly.
                    if (AppUtils.adsEnabled && Prefs.SHOW_ADMOB_ADS.getBoolean()) {
                        SplashActivity.loadInterstitialAd(activity);
                    } else {
                        activity.openMainActivity();
                    }
                } else if (key == MessageHelper.MSG_STATE_START_FAILURE) {
                    SplashActivity.tryNextServer(activity);
                }
        }
    }
}
