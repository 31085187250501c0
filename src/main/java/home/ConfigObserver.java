/*
 * Logs each config value the observer receives, tagged MainActivity, and does nothing else with
 * it.
 */
package home;

import androidx.lifecycle.Observer;

import com.pelderio.v2ray.app.utils.AppUtils;

public final class ConfigObserver implements Observer<Object> {

    @Override
    public final void onChanged(Object config) {
        AppUtils.logDebug("MainActivity", "config state: " + config);
    }
}
