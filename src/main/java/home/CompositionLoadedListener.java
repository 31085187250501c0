/*
 * Once the connect animation has loaded, puts it into a resting state unless a connection attempt
 * is in progress.
 */
package home;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.pelderio.v2ray.app.ui.home.MainActivity;

import prefs.Prefs;

public final class CompositionLoadedListener implements LottieOnCompositionLoadedListener {
    public final MainActivity activity;

    public CompositionLoadedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompositionLoaded(LottieComposition composition) {
        if (!activity.connecting) {
            // CONNECTION_STATUS is stored as false when the connected broadcast arrives, so this
            // passes true while connected and false otherwise.
            activity.stopConnectingAnimation(!Prefs.CONNECTION_STATUS.getBoolean());
        }
    }
}
