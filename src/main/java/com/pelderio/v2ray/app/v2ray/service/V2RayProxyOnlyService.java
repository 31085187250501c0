/*
 * Service that runs the core without a VPN tunnel. It hands its lifecycle to V2RayServiceManager:
 * creation registers the receiver, each start command restarts the core, and destruction
 * unregisters it.
 */
package com.pelderio.v2ray.app.v2ray.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public final class V2RayProxyOnlyService extends Service {
    public final ServiceMessageReceiver receiver = new ServiceMessageReceiver();

    @Override
    public final void onCreate() {
        super.onCreate();
        V2RayServiceManager.INSTANCE.onServiceCreate(this, receiver);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        V2RayServiceManager.INSTANCE.startCoreLoop(this);
        // The system may recreate the service and call this again with a null intent; the intent
        // isn't read here.
        return START_STICKY;
    }

    @Override
    public final void onDestroy() {
        V2RayServiceManager.INSTANCE.onServiceDestroy(this, receiver);
        super.onDestroy();
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Binding isn't supported.
        return null;
    }
}
