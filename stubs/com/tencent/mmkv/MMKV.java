// Stand-in for Tencent's MMKV key-value store: its native library can't load on the JVM.
// Each store id keeps its values in a SharedPreferences file of the context last given to initialize().
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class MMKV {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;
    private static Context appContext;
    private final String id;

    private MMKV(String id) {
        this.id = id;
    }

    private SharedPreferences store() {
        return appContext.getSharedPreferences("mmkv_" + id, Context.MODE_PRIVATE);
    }

    public static String initialize(Context context) {
        appContext = context.getApplicationContext();
        return context.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    /**
     * This stub ignores the mode argument, whereas MMKV itself uses MULTI_PROCESS_MODE to share a
     * store safely between processes.
     */
    public static MMKV mmkvWithID(String mmapID, int mode) {
        if (appContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return new MMKV(mmapID);
    }

    public boolean encode(String key, String value) {
        return store().edit().putString(key, value).commit();
    }

    public boolean encode(String key, boolean value) {
        return store().edit().putBoolean(key, value).commit();
    }

    public String decodeString(String key) {
        return decodeString(key, null);
    }

    public String decodeString(String key, String defaultValue) {
        Object value = store().getAll().get(key);
        return value == null ? defaultValue : value.toString();
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        Object value = store().getAll().get(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value.toString());
    }

    public String[] allKeys() {
        Set<String> keys = store().getAll().keySet();
        return keys.isEmpty() ? null : keys.toArray(new String[0]);
    }

    public void removeValueForKey(String key) {
        store().edit().remove(key).commit();
    }
}
