/*
 * Handles the result of the VPN permission screen opened from the splash screen. RESULT_OK starts
 * the selected connection, and any other code, such as the user declining, resets the connection
 * state.
 */
package results;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.pelderio.v2ray.app.ui.splash.SplashActivity;

public final class ResultCallback implements ActivityResultCallback<ActivityResult> {
    public final int type;
    public final SplashActivity activity;

    public ResultCallback(int type, SplashActivity activity) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            activity.startVpnIfSelected();
        } else {
            activity.resetConnection();
        }
    }
}
