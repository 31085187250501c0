package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.otter.vpn.R;
import com.pelderio.v2ray.app.App;

/**
 * Each constant is a key in "app_prefs", named by the constant. The type of the default decides
 * which getter works: getLong on an Integer default throws ClassCastException.
 */
public enum Prefs {
    CONNECTION_TIMER(0),
    CONNECTION_STATUS(true),
    SMART_VPN_CONNECTED(false),
    /**
     * Has no default, so getString returns null until it is set.
     */
    SELECTED_LOCATION(null),
    SELECTED_SERVER_SPEED(0L),
    FCM_TOKEN(""),
    /**
     * An Integer default on a string key is a string resource, resolved at every read.
     */
    BASE_URL(R.string.base_url),
    GOOGLE_PLAY_LINK(""),
    SHOW_ADMOB_ADS(false),
    LOAD_ADS_BY_VPN(false),
    INT_CON_ACTIVE(false),
    IS_GDPR_ACTIVE(false),
    INTERSTITIAL_CONNECT_AD_UNIT(""),
    CONNECTED_SMART_INT_ID(""),
    DIS_CONNECTED_SMART_INT_ID(""),
    LAST_CONNECT_ADS_TIME(0L),
    SHOW_PERSONAL_ADS(false),
    PERSONAL_ADS_BANNER(""),
    PERSONAL_ADS_LINK(""),
    /**
     * A 0f default lets any real version compare above it.
     */
    SHOWED_APP_VERSION_UPDATE(0f),
    LAST_UPDATE_TIME(0L);

    public final Object defaultValue;

    Prefs(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    private static SharedPreferences store() {
        return App.instance.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public String getString() {
        return store().getString(name(), defaultValue instanceof Integer ? App.instance.getString((Integer) defaultValue)
                : (String) defaultValue);
    }

    public void setString(String value) {
        // apply writes to disk asynchronously, and the new value is readable at once.
        store().edit().putString(name(), value).apply();
    }

    public int getInt() {
        return store().getInt(name(), (Integer) defaultValue);
    }

    public void setInt(int value) {
        store().edit().putInt(name(), value).apply();
    }

    public long getLong() {
        return store().getLong(name(), (Long) defaultValue);
    }

    public void setLong(long value) {
        store().edit().putLong(name(), value).apply();
    }

    public float getFloat() {
        return store().getFloat(name(), (Float) defaultValue);
    }

    /**
     * A null argument throws NullPointerException on unboxing. setBoolean behaves the same.
     */
    public void setFloat(Float value) {
        store().edit().putFloat(name(), value).apply();
    }

    public boolean getBoolean() {
        return getBoolean((Boolean) defaultValue);
    }

    public boolean getBoolean(boolean defaultValue) {
        return store().getBoolean(name(), defaultValue);
    }

    public void setBoolean(Boolean value) {
        store().edit().putBoolean(name(), value).apply();
    }
}
