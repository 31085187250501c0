/*
 * Blocking HTTP client for the backend. Each call opens a connection to Prefs.BASE_URL plus a
 * path, reads or writes JSON with Gson, then disconnects. Callers run it on an IO dispatcher or a
 * background thread. I/O errors are rethrown unchecked as UncheckedIOException.
 */
package repository;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelderio.v2ray.app.dto.LocationModel;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import models.AppUpdateConfig;

import prefs.Prefs;

public final class OperatorRepository {
    public final Gson gson = new Gson();

    public final ArrayList<LocationModel> getServers() {
        // TypeToken builds the generic ArrayList<LocationModel> type so Gson creates LocationModel
        // elements rather than plain maps.
        return get("servers", TypeToken.getParameterized(ArrayList.class, LocationModel.class).getType());
    }

    public final AppUpdateConfig getSettingsConfig() {
        return get("settings", AppUpdateConfig.class);
    }

    /**
     * Posts {"token": token} as UTF-8 JSON to the fcm-token path and returns nothing.
     */
    public final void sendFcmToken(String token) {
        JsonObject body = new JsonObject();
        body.addProperty("token", token);
        try {
            HttpURLConnection connection = open("fcm-token");
            try {
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                // Opening and closing the response stream completes the request. An HTTP error
                // status such as 404 makes getInputStream throw an IOException here.
                connection.getInputStream().close();
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Shared GET helper, since HttpURLConnection defaults to GET. The body is read as UTF-8 and
     * mapped to type, and an empty body makes Gson return null.
     */
    private <T> T get(String path, Type type) {
        try {
            HttpURLConnection connection = open(path);
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                return gson.fromJson(reader, type);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static HttpURLConnection open(String path) throws IOException {
        // The path is appended as is, so BASE_URL needs its trailing slash for a path like
        // settings to form its own segment.
        return (HttpURLConnection) new URL(Prefs.BASE_URL.getString() + path).openConnection();
    }
}
