/*
 * Emulator flag computed on first access and then cached. It is true when any build fingerprint,
 * model, hardware or product value matches one of the listed emulator patterns.
 */
package com.pelderio.v2ray.app.utils;

import android.os.Build;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class DeviceUtils {
    public static final Lazy<Boolean> isEmulator = LazyKt.lazy(() -> Build.FINGERPRINT.startsWith("generic")
            || Build.FINGERPRINT.contains("emulator") || Build.MODEL.contains("Android SDK built for")
            || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
            || Build.PRODUCT.startsWith("sdk_gphone") || Build.PRODUCT.startsWith("google_sdk"));
}
