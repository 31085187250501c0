/*
 * One object serves as three callbacks: the notification-permission result, a failed consent-info
 * update and a failed consent-form load. Each one only writes a debug log under the "MainActivity"
 * tag and changes no state.
 */
package callbacks;

import androidx.activity.result.ActivityResultCallback;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.pelderio.v2ray.app.utils.AppUtils;

public final class SilentCallback implements ActivityResultCallback<Boolean>,
        ConsentInformation.OnConsentInfoUpdateFailureListener, UserMessagingPlatform.OnConsentFormLoadFailureListener {
    public final int type;

    public SilentCallback(int type) {
        this.type = type;
    }

    @Override
    public final void onActivityResult(Boolean granted) {
        AppUtils.logDebug("MainActivity", "notification permission granted: " + granted);
    }

    @Override
    public final void onConsentInfoUpdateFailure(FormError error) {
        AppUtils.logDebug("MainActivity", "consent info update failed: " + error.getMessage());
    }

    @Override
    public final void onConsentFormLoadFailure(FormError error) {
        AppUtils.logDebug("MainActivity", "consent form not loaded: " + error.getMessage());
    }
}
