/*
 * Groups three main screen callbacks in one object: the activity result that decides whether V2Ray
 * starts, and the two steps of the UMP consent flow, which are loading consent info and loading
 * the form.
 */
package home;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.pelderio.v2ray.app.ui.home.MainActivity;

public final class MainActivityCallbacks implements ActivityResultCallback<ActivityResult>,
        ConsentInformation.OnConsentInfoUpdateSuccessListener, UserMessagingPlatform.OnConsentFormLoadSuccessListener {
    public final MainActivity activity;

    public MainActivityCallbacks(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        // Any result other than RESULT_OK, including a cancel, returns the UI to disconnected.
        if (result.getResultCode() == Activity.RESULT_OK) {
            activity.startV2Ray();
        } else {
            activity.changeUiStateToDisconnected();
        }
    }

    @Override
    public final void onConsentInfoUpdateSuccess() {
        // After the consent info update, loading the form passes control to
        // onConsentFormLoadSuccess.
        activity.loadForm();
    }

    @Override
    public final void onConsentFormLoadSuccess(ConsentForm form) {
        activity.consentForm = form;
        // The form is shown only while consent is required; when it closes, the form is loaded
        // again, which repeats this check.
        if (activity.consentInformation.getConsentStatus() == ConsentInformation.REQUIRED) {
            form.show(activity, error -> activity.loadForm());
        }
    }
}
