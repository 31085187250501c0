// Stand-in for Google's User Messaging Platform (consent) SDK, not served here: consent is never required
// and a consent form never loads.
package com.google.android.ump;

public class ConsentRequestParameters {

    public static class Builder {

        /**
         * Ignores the flag, unlike the SDK.
         */
        public Builder setTagForUnderAgeOfConsent(boolean underAge) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
