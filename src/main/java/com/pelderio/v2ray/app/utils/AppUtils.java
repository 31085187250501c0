/*
 * Static helpers that log through android.util.Log, check for a connected network and look for
 * root signs. They also hash the app's first signing certificate and hold one shared ads flag.
 */
package com.pelderio.v2ray.app.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.security.MessageDigest;

public final class AppUtils {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk",
            "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su"};
    /**
     * Plain static flag that starts false and is shared by every reader with no synchronization.
     */
    public static boolean adsEnabled;

    public static void logError(String tag, String method, Exception e, String extra) {
        Log.e(tag, method + " " + extra, e);
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // True only when an active network exists and reports connected.
        return info != null && info.isConnected();
    }

    public static void logFinish() {
        Log.d("GoogleAdsLog", "ad request sent");
    }

    public static boolean isRooted() {
        // Builds signed with test keys count as rooted before any file is checked.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        // Returns on the first listed path that exists, so the order only affects speed.
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static void trackAdLoad() {
        Log.d("GoogleAdsLog", "interstitial load requested");
    }

    public static String getAppSignature(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // No signatures yields "", the same result as a failure below.
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            StringBuilder hex = new StringBuilder();
            // Only the first signature is hashed; the 32-byte SHA-256 digest becomes 64 hex
            // characters.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray())) {
                // Two uppercase digits per byte; a byte of -1 formats as "FF" and 10 as "0A".
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            logError("AppUtils", "getAppSignature", e, "");
            return "";
        }
    }
}
