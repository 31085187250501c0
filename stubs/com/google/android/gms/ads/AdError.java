// Stand-in for the Google Mobile Ads SDK (not served in the version these files call): no ad is ever served here.
package com.google.android.gms.ads;

public class AdError {
}
