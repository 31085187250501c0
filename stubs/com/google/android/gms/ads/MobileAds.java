// Stand-in for the Google Mobile Ads SDK (not served in the version these files call): no ad is ever served here.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Calls back at once, unlike the SDK.
        listener.onInitializationComplete(new InitializationStatus());
    }
}
