/*
 * Supplier that looks up the "pref_mux_enabled" switch in the given settings fragment on each
 * call; null if that key is absent.
 */
package com.pelderio.v2ray.app.ui.setting;

import androidx.preference.SwitchPreferenceCompat;

import kotlin.jvm.functions.Function0;

public final class MuxPreferenceLazy implements Function0<SwitchPreferenceCompat> {
    public final SettingActivity.SettingsFragment fragment;

    public MuxPreferenceLazy(SettingActivity.SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final SwitchPreferenceCompat invoke() {
        return fragment.findPreference("pref_mux_enabled");
    }
}
