// Stand-in for Google's User Messaging Platform (consent) SDK, not served here: consent is never required
// and a consent form never loads.
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }

    void show(Activity activity, OnConsentFormDismissedListener listener);
}
