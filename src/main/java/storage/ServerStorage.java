/*
 * Turns server share links into stored configs in MMKV and marks one as selected. The server store
 * holds the JSON list of guids and the selected guid, and the cache store maps each guid to its
 * ServerConfig as JSON. selectServer reuses the guid of an entry with the same protocol, address
 * and port, or creates one, then overwrites its config and records it as selected. parseShareLink
 * accepts vmess, vless, trojan and ss links.
 */
package storage;

import android.net.Uri;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelderio.v2ray.app.dto.ServerModel;
import com.pelderio.v2ray.app.v2ray.dto.ServerConfig;
import com.tencent.mmkv.MMKV;

import home.MmkvProvider;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

public final class ServerStorage {
    public static final String KEY_SERVER_LIST = "ANG_CONFIGS";
    public static final String KEY_SELECTED_SERVER = "SELECTED_SERVER";
    private static final Gson gson = new Gson();

    /**
     * A missing key gives an empty list. The result is always a new mutable list, so callers can
     * add to it before writing it back.
     */
    public static ArrayList<String> getServerList() {
        String json = MmkvProvider.serverStorage.invoke().decodeString(KEY_SERVER_LIST);
        String[] guids = json == null ? null : gson.fromJson(json, String[].class);
        return guids == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(guids));
    }

    public static ServerConfig getServerConfig(String guid) {
        String json = MmkvProvider.serverCache.invoke().decodeString(guid);
        // A null or empty cache entry means there is no config for that guid.
        return json == null || json.isEmpty() ? null : gson.fromJson(json, ServerConfig.class);
    }

    /**
     * The link is parsed first, so an invalid one throws IllegalArgumentException before anything
     * is written.
     */
    public static String selectServer(ServerModel server) {
        ServerConfig config = parseShareLink(server.getAddress());
        MMKV main = MmkvProvider.serverStorage.invoke();
        ArrayList<String> guids = getServerList();
        String guid = null;
        // Entries with no cached config are skipped. When several match, the last one in list
        // order is used, because the loop keeps going after a match.
        for (String known : guids) {
            ServerConfig stored = getServerConfig(known);
            // Identity is protocol, address and port only, so a link with a different id or path
            // for the same endpoint replaces the old config under the same guid.
            if (stored != null && config.protocol.equals(stored.protocol) && config.address.equals(stored.address) && config.port == stored.port) {
                guid = known;
            }
        }
        if (guid == null) {
            // A random UUID without dashes, 32 hex characters, becomes the new guid. It is
            // appended to the list, and the list is saved before the config.
            guid = UUID.randomUUID().toString().replace("-", "");
            guids.add(guid);
            main.encode(KEY_SERVER_LIST, gson.toJson(guids));
        }
        // Written for new and reused guids alike, so the latest link's settings replace whatever
        // was cached.
        MmkvProvider.serverCache.invoke().encode(guid, gson.toJson(config));
        // The selection is recorded last, once the list and config are in place.
        main.encode(KEY_SELECTED_SERVER, guid);
        return guid;
    }

    public static ServerConfig parseShareLink(String link) {
        ServerConfig config = new ServerConfig();
        Uri uri = Uri.parse(link);
        String scheme = uri.getScheme();
        if ("vmess".equals(scheme)) {
            // A vmess link carries Base64-encoded JSON after the scheme. Missing or empty fields
            // take the defaults given here, e.g. no net field gives tcp and no scy gives auto.
            JsonObject json = JsonParser.parseString(decodeBase64(link.substring("vmess://".length()))).getAsJsonObject();
            config.protocol = "vmess";
            config.remarks = value(json, "ps", "");
            config.address = value(json, "add", "");
            // A non-numeric port throws NumberFormatException. A missing one gives 0, which the
            // final check rejects.
            config.port = Integer.parseInt(value(json, "port", "0"));
            config.id = value(json, "id", "");
            config.security = value(json, "scy", "auto");
            config.network = value(json, "net", "tcp");
            config.host = value(json, "host", "");
            config.path = value(json, "path", "");
            config.tls = value(json, "tls", "");
            config.sni = value(json, "sni", "");
        } else if ("vless".equals(scheme) || "trojan".equals(scheme) || "ss".equals(scheme)) {
            // Scheme ss is stored as protocol shadowsocks, while vless and trojan keep their
            // scheme name.
            config.protocol = "ss".equals(scheme) ? "shadowsocks" : scheme;
            config.remarks = uri.getFragment() == null ? "" : uri.getFragment();
            config.address = uri.getHost();
            // Uri.getPort returns -1 when the link names no port, which the final check rejects.
            config.port = uri.getPort();
            config.id = uri.getUserInfo();
            // Encryption defaults to none for vless and to empty for the others. Trojan also
            // defaults tls to tls below.
            config.security = query(uri, "encryption", "vless".equals(scheme) ? "none" : "");
            config.network = query(uri, "type", "tcp");
            config.host = query(uri, "host", "");
            config.path = query(uri, "path", "");
            config.tls = query(uri, "security", "trojan".equals(scheme) ? "tls" : "");
            config.sni = query(uri, "sni", "");
            if ("ss".equals(scheme)) {
                // For ss the user part is Base64 of method:password, split at the first colon only
                // so colons inside the password survive. Without a colon, id becomes null and the
                // final check rejects the link.
                String[] methodPassword = decodeBase64(config.id).split(":", 2);
                config.security = methodPassword[0];
                config.id = methodPassword.length > 1 ? methodPassword[1] : null;
            }
        } else {
            throw new IllegalArgumentException("unknown share link: " + scheme);
        }
        // Every scheme must produce a non-empty address, a positive port and a non-empty id.
        if (config.address == null || config.address.isEmpty() || config.port <= 0 || config.id == null || config.id.isEmpty()) {
            throw new IllegalArgumentException("share link without a server: " + link);
        }
        return config;
    }

    private static String decodeBase64(String text) {
        // Mapping - to + and _ to / lets URL-safe Base64 decode with the standard alphabet. The
        // bytes are read as UTF-8.
        return new String(Base64.decode(text.replace('-', '+').replace('_', '/'), Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    private static String value(JsonObject json, String key, String fallback) {
        JsonElement element = json.get(key);
        // JSON null and empty strings count as missing. getAsString also turns a numeric value
        // such as 443 into "443".
        return element == null || element.isJsonNull() || element.getAsString().isEmpty() ? fallback : element.getAsString();
    }

    private static String query(Uri uri, String key, String fallback) {
        String value = uri.getQueryParameter(key);
        // An absent or empty query parameter gives the fallback. getQueryParameter returns the
        // value already percent-decoded.
        return value == null || value.isEmpty() ? fallback : value;
    }
}
