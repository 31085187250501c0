/*
 * Robolectric tests for the connection layer: choosing servers through ServerStorage, starting the
 * core through V2RayServiceManager in VPN and proxy-only modes, stopping it, the FIRE_SETTING
 * broadcast, and share-link parsing. Server entries are read from the JSON file at
 * stubs/backend/data.json. Tests check which service was started, the config JSON handed to the
 * core, and the last state message broadcast through MessageHelper. The manager is a process-wide
 * singleton, so the @After stops its loop to keep a running core from reaching the next test.
 */
package com.pelderio.v2ray.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.otter.vpn.R;
import com.pelderio.v2ray.app.dto.ServerModel;
import com.pelderio.v2ray.app.v2ray.dto.ServerConfig;
import com.pelderio.v2ray.app.v2ray.service.V2RayProxyOnlyService;
import com.pelderio.v2ray.app.v2ray.service.V2RayServiceManager;
import com.pelderio.v2ray.app.v2ray.service.V2RayVpnService;

import helpers.MessageHelper;
import home.MmkvProvider;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import storage.ServerStorage;
import vpn.V2rayUtils;

@RunWith(RobolectricTestRunner.class)
public class ConnectionLayerTest {
    private final V2RayServiceManager manager = V2RayServiceManager.INSTANCE;
    private App app;

    @Before
    public void vpnPermissionGranted() {
        app = (App) RuntimeEnvironment.getApplication();
        // A null prepare result means VPN permission counts as granted unless a test sets another
        // result.
        ShadowVpnService.setPrepareResult(null);
    }

    @After
    public void stopCore() {
        manager.v2rayPoint.stopLoop();
    }

    /**
     * Flattens the servers of every location in file order, so index 0 is the first server of the
     * first location. The file is read again on every call.
     */
    private static ServerModel server(int index) throws Exception {
        Gson gson = new Gson();
        List<ServerModel> servers = new ArrayList<>();
        try (FileReader data = new FileReader("stubs/backend/data.json")) {
            for (JsonElement location : gson.fromJson(data, JsonObject.class).getAsJsonArray("locations")) {
                location.getAsJsonObject().getAsJsonArray("servers").forEach(s -> servers.add(gson.fromJson(s, ServerModel.class)));
            }
        }
        return servers.get(index);
    }

    /**
     * Unlike BackendTest.runStarted, this takes only the next start request and asserts it is for
     * type, so an extra or reordered start fails the test.
     */
    private <T extends Service> T runStartedService(Class<T> type) {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(type, started).create().startCommand(0, 1).get();
    }

    /**
     * Idles the main looper so pending broadcasts are delivered. It then scans every broadcast
     * sent so far and keeps the EXTRA_KEY of the last one with this action. The result is 0 when
     * none matched.
     */
    private int lastMessage(String action) {
        shadowOf(Looper.getMainLooper()).idle();
        int key = 0;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            key = action.equals(sent.getAction()) ? sent.getIntExtra(MessageHelper.EXTRA_KEY, 0) : key;
        }
        return key;
    }

    /**
     * Parses the config text the manager handed to the core; a null or non-object config makes the
     * test fail here.
     */
    private JsonObject coreConfig() {
        return JsonParser.parseString(manager.v2rayPoint.getConfigureFileContent()).getAsJsonObject();
    }

    @Test
    public void chosenServerStartsVpnServiceAndCoreWithItsAddress() throws Exception {
        // selectServer returns the guid it stored, marks it as SELECTED_SERVER and makes it the
        // only entry in the server list.
        String guid = ServerStorage.selectServer(server(0));
        assertEquals(guid, MmkvProvider.serverStorage.invoke().decodeString("SELECTED_SERVER"));
        assertEquals(List.of(guid), ServerStorage.getServerList());
        manager.startV2Ray(app);
        runStartedService(V2RayVpnService.class);
        JsonObject vnext = coreConfig().getAsJsonArray("outbounds").get(0).getAsJsonObject()
                .getAsJsonObject("settings").getAsJsonArray("vnext").get(0).getAsJsonObject();
        assertEquals("127.0.0.2:10443", vnext.get("address").getAsString() + ":" + vnext.get("port").getAsInt());
        assertTrue(manager.v2rayPoint.getIsRunning());
        assertEquals(MessageHelper.MSG_STATE_START_SUCCESS, lastMessage(MessageHelper.ACTION_ACTIVITY));
    }

    @Test
    public void stopStopsCoreAndServiceAndTellsTheApp() throws Exception {
        ServerStorage.selectServer(server(1));
        manager.startV2Ray(app);
        V2RayVpnService service = runStartedService(V2RayVpnService.class);
        // Registering a client makes the service reply with its current state, MSG_STATE_RUNNING.
        MessageHelper.sendToService(app, MessageHelper.MSG_REGISTER_CLIENT);
        assertEquals(MessageHelper.MSG_STATE_RUNNING, lastMessage(MessageHelper.ACTION_ACTIVITY));
        // Stopping must broadcast STOP_SUCCESS, halt the core and have the service call stopSelf.
        V2rayUtils.stopV2Ray(app);
        assertEquals(MessageHelper.MSG_STATE_STOP_SUCCESS, lastMessage(MessageHelper.ACTION_ACTIVITY));
        assertFalse(manager.v2rayPoint.getIsRunning());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void refusedConfigMissingServerOrVpnNotGrantedReportsStartFailure() throws Exception {
        // Three failure paths run in a row. First, a cached config under guid "broken" with no
        // address: the VPN service starts, stops itself and START_FAILURE is broadcast.
        MmkvProvider.serverCache.invoke().encode("broken", "{\"protocol\":\"vmess\",\"address\":\"\",\"port\":10443,\"id\":\"u\"}");
        MmkvProvider.serverStorage.invoke().encode("SELECTED_SERVER", "broken");
        manager.startV2Ray(app);
        assertTrue(shadowOf(runStartedService(V2RayVpnService.class)).isStoppedBySelf());
        assertEquals(MessageHelper.MSG_STATE_START_FAILURE, lastMessage(MessageHelper.ACTION_ACTIVITY));
        // Clearing the config first lets the null check below show that the core was never
        // configured for the unknown guid "gone".
        manager.v2rayPoint.setConfigureFileContent(null);
        MmkvProvider.serverStorage.invoke().encode("SELECTED_SERVER", "gone");
        // In proxy-only mode the proxy-only service is the one started, even though the start then
        // fails.
        MmkvProvider.settingsStorage.invoke().encode("pref_mode", "Proxy only");
        manager.startV2Ray(app);
        runStartedService(V2RayProxyOnlyService.class);
        assertNull(manager.v2rayPoint.getConfigureFileContent());
        assertEquals(MessageHelper.MSG_STATE_START_FAILURE, lastMessage(MessageHelper.ACTION_ACTIVITY));
        MmkvProvider.settingsStorage.invoke().encode("pref_mode", "VPN");
        ServerStorage.selectServer(server(0));
        // A non-null prepare result means VPN permission is not granted. The VPN service still
        // starts, but the core must not run.
        ShadowVpnService.setPrepareResult(new Intent());
        manager.startV2Ray(app);
        runStartedService(V2RayVpnService.class);
        assertFalse(manager.v2rayPoint.getIsRunning());
        assertEquals(MessageHelper.MSG_STATE_START_FAILURE, lastMessage(MessageHelper.ACTION_ACTIVITY));
    }

    /**
     * Sends the FIRE_SETTING broadcast with the switch and guid in the extra bundle, or with no
     * bundle when on is null. The main looper is idled so the receiver has run before returning.
     */
    private void fireTasker(Boolean on, String guid) {
        Intent fire = new Intent("com.twofortyfouram.locale.intent.action.FIRE_SETTING");
        if (on != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("tasker_extra_bundle_switch", on);
            bundle.putString("tasker_extra_bundle_guid", guid);
            fire.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", bundle);
        }
        app.sendBroadcast(fire);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void taskerStartsSelectsAndStops() throws Exception {
        // Neither the bundle-less broadcast nor "Default" with no stored servers starts a service;
        // the second shows the first-use toast.
        fireTasker(null, null);
        fireTasker(true, "Default");
        assertEquals(app.getString(R.string.app_tile_first_use), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
        String first = ServerStorage.selectServer(server(2));
        ServerStorage.selectServer(server(3));
        // A stored guid selects that server, server 2, even though server 3 was selected after it.
        // The core config then contains server 2's id string.
        fireTasker(true, first);
        assertEquals(first, MmkvProvider.serverStorage.invoke().decodeString("SELECTED_SERVER"));
        runStartedService(V2RayVpnService.class);
        assertTrue(coreConfig().toString().contains("otter-secret"));
        // Once servers are stored, "Default" also starts the VPN service.
        fireTasker(true, "Default");
        runStartedService(V2RayVpnService.class);
        // Turning the switch off sends MSG_STATE_STOP to the service, and the core stops.
        fireTasker(false, first);
        assertEquals(MessageHelper.MSG_STATE_STOP, lastMessage(MessageHelper.ACTION_SERVICE));
        assertFalse(manager.v2rayPoint.getIsRunning());
    }

    @Test
    public void proxyOnlyModeStartsWithoutTunnelOnSettingsPorts() throws Exception {
        MmkvProvider.settingsStorage.invoke().encode("pref_mode", "Proxy only");
        MmkvProvider.settingsStorage.invoke().encode("pref_socks_port", "20808");
        MmkvProvider.settingsStorage.invoke().encode("pref_proxy_sharing_enabled", true);
        ServerStorage.selectServer(server(3));
        manager.startV2Ray(app);
        runStartedService(V2RayProxyOnlyService.class);
        assertEquals(MessageHelper.MSG_STATE_START_SUCCESS, lastMessage(MessageHelper.ACTION_ACTIVITY));
        JsonObject socks = coreConfig().getAsJsonArray("inbounds").get(0).getAsJsonObject();
        assertEquals("0.0.0.0:20808", socks.get("listen").getAsString() + ":" + socks.get("port").getAsInt());
    }

    /**
     * Parses the share link kept in the server's address field and joins the requested fields of
     * its Gson tree with single spaces. A field missing from the tree makes
     * get(field).getAsString() throw.
     */
    private static String parsed(int index, String... fields) throws Exception {
        JsonObject config = new Gson().toJsonTree(ServerStorage.parseShareLink(server(index).getAddress())).getAsJsonObject();
        List<String> values = new ArrayList<>();
        for (String field : fields) {
            values.add(config.get(field).getAsString());
        }
        return String.join(" ", values);
    }

    @Test
    public void shareLinksOfEachProtocolParse() throws Exception {
        // Fields come out in the order requested; remarks containing spaces, such as "Frankfurt
        // 1", simply continue the joined string.
        assertEquals("vmess 127.0.0.2 10443 b831381d-6324-4d53-ad4f-8cda48b30811 ws /ray Frankfurt 1",
                parsed(0, "protocol", "address", "port", "id", "network", "path", "remarks"));
        assertEquals("vless 127.0.0.3 10444 6d3f7a1e-2b8c-4c61-9f0e-1a2b3c4d5e6f none tls de2.otter.test Frankfurt 2",
                parsed(1, "protocol", "address", "port", "id", "security", "tls", "sni", "remarks"));
        assertEquals("trojan 127.0.0.4 10445 otter-secret tls nl1.otter.test",
                parsed(2, "protocol", "address", "port", "id", "tls", "sni"));
        assertEquals("shadowsocks 127.0.0.5 10446 aes-256-gcm otter-pass Amsterdam 2",
                parsed(3, "protocol", "address", "port", "security", "id", "remarks"));
        // Selecting the same server twice returns the same guid and keeps a single list entry.
        assertEquals(ServerStorage.selectServer(server(0)), ServerStorage.selectServer(server(0)));
        assertEquals(1, ServerStorage.getServerList().size());
    }

    @Test
    public void malformedLinksThrowAndStoreNothing() {
        // Each link must make selectServer throw IllegalArgumentException. Afterwards the list
        // must still be empty and no server selected, so a failed parse stores nothing.
        for (String link : new String[]{"http://127.0.0.2:80", "vmess://not base64!", "vless://u@127.0.0.3?type=tcp", "ss://bm9jb2xvbg@127.0.0.5:10446"}) {
            ServerModel server = new ServerModel("x", "1", 9, 0, "127.0.0.9", false, link);
            assertThrows(link, IllegalArgumentException.class, () -> ServerStorage.selectServer(server));
        }
        assertTrue(ServerStorage.getServerList().isEmpty());
        assertNull(MmkvProvider.serverStorage.invoke().decodeString("SELECTED_SERVER"));
    }
}
