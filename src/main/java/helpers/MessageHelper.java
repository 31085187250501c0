/*
 * Sends integer message codes between the VPN service and the activity as broadcasts, with an
 * optional string payload. Each direction uses its own action string. The code travels in the key
 * extra, which MainReceiver reads back and compares with the constants below.
 */
package helpers;

import android.content.Context;
import android.content.Intent;

public final class MessageHelper {
    public static final String ACTION_SERVICE = "com.otter.vpn.action.service";
    public static final String ACTION_ACTIVITY = "com.otter.vpn.action.activity";
    public static final String EXTRA_KEY = "key";
    public static final String EXTRA_CONTENT = "content";
    /**
     * Senders and receivers compare the key extra against these values, so both sides must use the
     * same constants.
     */
    public static final int MSG_REGISTER_CLIENT = 1;
    public static final int MSG_STATE_STOP = 4;
    public static final int MSG_STATE_RUNNING = 11;
    public static final int MSG_STATE_NOT_RUNNING = 12;
    public static final int MSG_STATE_START_SUCCESS = 31;
    public static final int MSG_STATE_START_FAILURE = 32;
    public static final int MSG_STATE_STOP_SUCCESS = 41;

    public static void sendToService(Context context, int what) {
        send(context, ACTION_SERVICE, what, null);
    }

    public static void sendToActivity(Context context, int what, String content) {
        send(context, ACTION_ACTIVITY, what, content);
    }

    private static void send(Context context, String action, int what, String content) {
        Intent intent = new Intent(action);
        // Setting the package limits delivery to receivers inside this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_KEY, what);
        // A null content leaves the content extra absent, so a receiver that reads it gets null.
        if (content != null) {
            intent.putExtra(EXTRA_CONTENT, content);
        }
        context.sendBroadcast(intent);
    }
}
