/*
 * Supplier that looks up the "pref_sniffing_enabled" switch in the given settings fragment on each
 * call; null if that key is absent.
 */
package com.pelderio.v2ray.app.ui.setting;

import androidx.preference.SwitchPreferenceCompat;

import kotlin.jvm.functions.Function0;

public final class SniffingPreferenceLazy implements Function0<SwitchPreferenceCompat> {
    public final SettingActivity.SettingsFragment fragment;

    public SniffingPreferenceLazy(SettingActivity.SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final SwitchPreferenceCompat invoke() {
        return fragment.findPreference("pref_sniffing_enabled");
    }
}
