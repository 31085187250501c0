/*
 * Mirrors preference changes into the MMKV settings store. When a key changes, its current Boolean
 * or String value is written under the same key, and a change to pref_language also updates
 * App.language. Values of other types, and removed keys whose value reads as null, are not copied.
 */
package settingsmodel;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.AndroidViewModel;

import com.pelderio.v2ray.app.App;
import com.tencent.mmkv.MMKV;

import home.MmkvProvider;

public final class SettingsViewModel extends AndroidViewModel implements SharedPreferences.OnSharedPreferenceChangeListener {

    public SettingsViewModel(Application application) {
        super(application);
    }

    public final Context getAppContext() {
        return getApplication();
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Reading through getAll() gets the value without knowing its type beforehand, so the
        // instanceof checks below pick the matching encode.
        Object value = sharedPreferences.getAll().get(key);
        MMKV settings = MmkvProvider.settingsStorage.invoke();
        if (value instanceof Boolean) {
            settings.encode(key, (Boolean) value);
        } else if (value instanceof String) {
            settings.encode(key, (String) value);
            if ("pref_language".equals(key)) {
                App.language = (String) value;
            }
        }
    }
}
