/*
 * Single manager behind both service types. startV2Ray picks the VPN or proxy-only service from
 * the saved mode and starts it, and that service calls onServiceCreate, then startCoreLoop on each
 * start command. startCoreLoop loads the selected server, builds a JSON core config from it and
 * the MMKV settings, runs the core, and adds a tunnel when the caller is the VPN service. Results
 * go back to the activity through MessageHelper, and the current service plus one V2RayPoint are
 * shared state for every call.
 */
package com.pelderio.v2ray.app.v2ray.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelderio.v2ray.app.utils.AppUtils;
import com.pelderio.v2ray.app.v2ray.dto.ServerConfig;
import com.tencent.mmkv.MMKV;

import helpers.MessageHelper;

import home.MmkvProvider;

import java.util.ArrayList;

import libv2ray.V2RayPoint;

import storage.ServerStorage;

import vpn.V2rayUtils;

public final class V2RayServiceManager {
    /**
     * One shared instance, so both services drive the same core and service field.
     */
    public static final V2RayServiceManager INSTANCE = new V2RayServiceManager();
    private static final String TAG = "V2RayServiceManager";
    private static final Gson gson = new Gson();
    public final V2RayPoint v2rayPoint = new V2RayPoint();
    /**
     * The service currently running the core; null when none is.
     */
    public Service service;

    public final void startV2Ray(Context context) {
        MMKV main = (MMKV) V2rayUtils.mainStorage.getValue();
        String guid = main != null ? main.decodeString(ServerStorage.KEY_SELECTED_SERVER) : null;
        // With no storage or no selected server guid, nothing is started.
        if (guid == null || guid.isEmpty()) {
            return;
        }
        // Mode defaults to "VPN"; any other stored value picks the proxy-only service.
        boolean vpn = "VPN".equals(MmkvProvider.settingsStorage.invoke().decodeString("pref_mode", "VPN"));
        context.startService(new Intent(context.getApplicationContext(), vpn ? V2RayVpnService.class : V2RayProxyOnlyService.class));
    }

    public final void onServiceCreate(Service service, BroadcastReceiver receiver) {
        this.service = service;
        ContextCompat.registerReceiver(service, receiver, new IntentFilter(MessageHelper.ACTION_SERVICE), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public final void onServiceDestroy(Service service, BroadcastReceiver receiver) {
        service.unregisterReceiver(receiver);
        // Only the current service stops the core. An older service destroyed after a newer one
        // registered leaves the newer one's core running.
        if (this.service == service) {
            v2rayPoint.stopLoop();
            this.service = null;
        }
    }

    public final void startCoreLoop(Service service) {
        MMKV settings = MmkvProvider.settingsStorage.invoke();
        try {
            // Stops a running core first, so every start command reloads the current config.
            if (v2rayPoint.getIsRunning()) {
                v2rayPoint.stopLoop();
            }
            // Any exception here, such as a missing storage or an unknown guid, goes to the catch
            // below.
            ServerConfig server = ServerStorage.getServerConfig(((MMKV) V2rayUtils.mainStorage.getValue()).decodeString(ServerStorage.KEY_SELECTED_SERVER));
            if (server == null) {
                throw new IllegalStateException("selected server config not found");
            }
            v2rayPoint.setConfigureFileContent(buildConfig(server, settings));
            v2rayPoint.runLoop(false);
            // The tunnel is built only for the VPN service, and only after the core has started.
            if (service instanceof V2RayVpnService) {
                ((V2RayVpnService) service).setupTunnel(settings, server.getRemarks());
            }
            MessageHelper.sendToActivity(service, MessageHelper.MSG_STATE_START_SUCCESS, null);
        } catch (Exception e) {
            AppUtils.logError(TAG, "startCoreLoop", e, "");
            // On failure it stops the core, reports the message to the activity and stops the
            // service, so a half-started service doesn't stay up.
            v2rayPoint.stopLoop();
            MessageHelper.sendToActivity(service, MessageHelper.MSG_STATE_START_FAILURE, e.getMessage());
            service.stopSelf();
        }
    }

    public final void stopCoreLoop() {
        v2rayPoint.stopLoop();
        // With no current service there is nobody to report to or stop, so only the core is
        // stopped.
        if (service != null) {
            MessageHelper.sendToActivity(service, MessageHelper.MSG_STATE_STOP_SUCCESS, null);
            service.stopSelf();
        }
    }

    public static String buildConfig(ServerConfig server, MMKV settings) {
        // Sharing enabled binds the inbounds to every interface; otherwise only loopback.
        String listen = settings.decodeBool("pref_proxy_sharing_enabled", false) ? "0.0.0.0" : "127.0.0.1";
        // The same sniffing object is used in both inbounds.
        JsonObject sniffing = obj("enabled", settings.decodeBool("pref_sniffing_enabled", true), "destOverride", new String[]{"http", "tls"});
        // A stored port that isn't numeric makes parseInt throw, which ends up as a start failure.
        // The defaults give 10808 for socks and 10809 for http.
        JsonObject socks = obj("tag", "socks", "listen", listen, "port", Integer.parseInt(settings.decodeString("pref_socks_port", "10808")),
                "protocol", "socks", "settings", obj("auth", "noauth", "udp", true), "sniffing", sniffing);
        JsonObject http = obj("tag", "http", "listen", listen, "port", Integer.parseInt(settings.decodeString("pref_http_port", "10809")),
                "protocol", "http", "sniffing", sniffing);
        ArrayList<JsonObject> outbounds = new ArrayList<>();
        outbounds.add(outbound(server, settings));
        // Besides proxy, direct and blackhole outbounds are defined; proxy is listed first, and
        // with no routing section the core uses the first outbound.
        outbounds.add(obj("tag", "direct", "protocol", "freedom"));
        outbounds.add(obj("tag", "block", "protocol", "blackhole"));
        return gson.toJson(obj("log", obj("loglevel", settings.decodeString("pref_loglevel", "warning")),
                "inbounds", new JsonObject[]{socks, http}, "outbounds", outbounds,
                "dns", obj("servers", new String[]{settings.decodeString("pref_remote_dns", "1.1.1.1")})));
    }

    private static JsonObject outbound(ServerConfig server, MMKV settings) {
        JsonObject serverSettings;
        // vmess and vless use a vnext entry with a single user; every other protocol uses a
        // servers entry.
        if ("vmess".equals(server.protocol) || "vless".equals(server.protocol)) {
            // vmess sends alterId 0 and the security field, while vless sends security as
            // encryption.
            JsonObject user = "vmess".equals(server.protocol) ? obj("id", server.id, "alterId", 0, "security", server.security)
                    : obj("id", server.id, "encryption", server.security);
            serverSettings = obj("vnext", new JsonObject[]{obj("address", server.address, "port", server.port, "users", new JsonObject[]{user})});
        } else {
            // Other protocols put id into password, and only shadowsocks adds method from
            // security.
            JsonObject entry = obj("address", server.address, "port", server.port, "password", server.id);
            if ("shadowsocks".equals(server.protocol)) {
                entry.addProperty("method", server.security);
            }
            serverSettings = obj("servers", new JsonObject[]{entry});
        }
        JsonObject stream = obj("network", server.network, "security", server.tls);
        // tlsSettings are added only when tls is exactly "tls".
        if ("tls".equals(server.tls)) {
            stream.add("tlsSettings", obj("allowInsecure", settings.decodeBool("pref_allow_insecure", false),
                    "serverName", server.sni.isEmpty() ? server.host : server.sni));
        }
        // wsSettings, with path and Host header, are added only for network "ws".
        if ("ws".equals(server.network)) {
            stream.add("wsSettings", obj("path", server.path, "headers", obj("Host", server.host)));
        }
        return obj("tag", "proxy", "protocol", server.protocol, "settings", serverSettings, "streamSettings", stream,
                "mux", obj("enabled", settings.decodeBool("pref_mux_enabled", false)));
    }

    /**
     * Reads pairs as alternating key and value, each value converted with Gson. For example,
     * obj("port", 10808) gives {"port":10808}. Keys must be Strings, and an odd count throws on
     * the last key.
     */
    private static JsonObject obj(Object... pairs) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            json.add((String) pairs[i], gson.toJsonTree(pairs[i + 1]));
        }
        return json;
    }
}
