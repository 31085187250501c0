/*
 * Receiver registered by the running service for ACTION_SERVICE broadcasts. A register-client
 * request is answered with the core's running or not-running state, and a stop request stops the
 * core through the shared manager. A missing extra reads as 0.
 */
package com.pelderio.v2ray.app.v2ray.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import helpers.MessageHelper;

public final class ServiceMessageReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        V2RayServiceManager manager = V2RayServiceManager.INSTANCE;
        switch (intent.getIntExtra(MessageHelper.EXTRA_KEY, 0)) {
            case MessageHelper.MSG_REGISTER_CLIENT:
                // The reply carries no payload; only the state code matters.
                MessageHelper.sendToActivity(context, manager.v2rayPoint.getIsRunning()
                        ? MessageHelper.MSG_STATE_RUNNING : MessageHelper.MSG_STATE_NOT_RUNNING, null);
                break;
            case MessageHelper.MSG_STATE_STOP:
                manager.stopCoreLoop();
                break;
        }
    }
}
