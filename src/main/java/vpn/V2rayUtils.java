/*
 * Helpers for the VPN service. Stopping sends it a stop message, and userAssetPath returns an
 * assets folder under the app's private files directory, creating it when absent. mainStorage
 * defers getting the server store until first use.
 */
package vpn;

import android.content.Context;

import helpers.MessageHelper;

import home.MmkvProvider;

import java.io.File;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class V2rayUtils {
    public static final Lazy mainStorage = LazyKt.lazy(MmkvProvider.serverStorage);

    public static void stopV2Ray(Context context) {
        MessageHelper.sendToService(context, MessageHelper.MSG_STATE_STOP);
    }

    public static String userAssetPath(Context context) {
        File dir = new File(context.getFilesDir(), "assets");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
