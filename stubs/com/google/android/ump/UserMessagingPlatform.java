// Stand-in for Google's User Messaging Platform (consent) SDK, not served here: consent is never required
// and a consent form never loads.
package com.google.android.ump;

import android.content.Context;

public class UserMessagingPlatform {

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation();
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener success,
            OnConsentFormLoadFailureListener failure) {
        // Never loads a form, unlike the SDK.
        failure.onConsentFormLoadFailure(new FormError("No consent form is available."));
    }
}
