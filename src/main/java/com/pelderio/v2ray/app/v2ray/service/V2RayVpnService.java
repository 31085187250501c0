/*
 * VPN variant of the core service with the same create, start and destroy hand-off to
 * V2RayServiceManager. It also owns the tunnel file descriptor, which the manager asks it to build
 * once the core is running.
 */
package com.pelderio.v2ray.app.v2ray.service;

import android.content.Intent;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import com.pelderio.v2ray.app.utils.AppUtils;
import com.tencent.mmkv.MMKV;

import java.io.IOException;
import java.net.InetAddress;

public final class V2RayVpnService extends VpnService {
    public final ServiceMessageReceiver receiver = new ServiceMessageReceiver();
    public ParcelFileDescriptor tunnel;

    @Override
    public final void onCreate() {
        super.onCreate();
        V2RayServiceManager.INSTANCE.onServiceCreate(this, receiver);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        V2RayServiceManager.INSTANCE.startCoreLoop(this);
        return START_STICKY;
    }

    public final void setupTunnel(MMKV settings, String session) throws Exception {
        // Any earlier tunnel is closed first, so a restart never holds two.
        closeTunnel();
        // A non-null intent means user consent is still needed, which a service can't ask for, so
        // it throws and startCoreLoop reports a start failure.
        if (prepare(this) != null) {
            throw new IllegalStateException("the app is not prepared for VPN");
        }
        Builder builder = new Builder();
        builder.setMtu(1500);
        builder.addAddress(InetAddress.getByName("10.10.14.1"), 30);
        // A zero-length prefix routes all IPv4 traffic into the tunnel.
        builder.addRoute(InetAddress.getByName("0.0.0.0"), 0);
        builder.addDnsServer(InetAddress.getByName(settings.decodeString("pref_vpn_dns", "1.1.1.1")));
        builder.setSession(session);
        // establish can return null, for example when VPN permission is gone; that case is only
        // logged.
        tunnel = builder.establish();
        if (tunnel == null) {
            AppUtils.logDebug("V2RayVpnService", "establish gave no tunnel");
        }
    }

    private void closeTunnel() throws IOException {
        if (tunnel != null) {
            tunnel.close();
            tunnel = null;
        }
    }

    @Override
    public final void onDestroy() {
        // The manager unregisters the receiver and stops the core before the tunnel is closed.
        V2RayServiceManager.INSTANCE.onServiceDestroy(this, receiver);
        try {
            closeTunnel();
        } catch (IOException e) {
            AppUtils.logError("V2RayVpnService", "onDestroy", e, "");
        }
        super.onDestroy();
    }
}
