// Stand-in for Google's User Messaging Platform (consent) SDK, not served here: consent is never required
// and a consent form never loads.
package com.google.android.ump;

import android.app.Activity;

public class ConsentInformation {
    public static final int NOT_REQUIRED = 1;
    public static final int REQUIRED = 2;
    private boolean updated;

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
        updated = true;
        // Never requires consent, unlike the real SDK.
        success.onConsentInfoUpdateSuccess();
    }

    public int getConsentStatus() {
        return updated ? NOT_REQUIRED : 0;
    }
}
