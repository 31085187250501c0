/*
 * Broadcast receiver that, when a static listener is set and no network is connected, tells it to
 * switch to the disconnected state. Gaining a network triggers nothing.
 */
package com.pelderio.v2ray.app.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class NetworkChangeReceiver extends BroadcastReceiver {
    public static NetworkStateListener listener;

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (listener != null && !AppUtils.isNetworkAvailable(context)) {
            listener.changeUiStateToDisconnected();
        }
    }
}
