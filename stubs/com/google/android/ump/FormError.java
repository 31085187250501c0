// Stand-in for Google's User Messaging Platform (consent) SDK, not served here: consent is never required
// and a consent form never loads.
package com.google.android.ump;

public class FormError {
    private final String message;

    public FormError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
