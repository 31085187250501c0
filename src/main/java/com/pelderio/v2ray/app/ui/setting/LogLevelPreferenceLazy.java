/*
 * Supplier that looks up the "pref_loglevel" list preference in the given settings fragment on
 * each call; null if that key is absent.
 */
package com.pelderio.v2ray.app.ui.setting;

import androidx.preference.ListPreference;

import kotlin.jvm.functions.Function0;

public final class LogLevelPreferenceLazy implements Function0<ListPreference> {
    public final SettingActivity.SettingsFragment fragment;

    public LogLevelPreferenceLazy(SettingActivity.SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final ListPreference invoke() {
        return fragment.findPreference("pref_loglevel");
    }
}
