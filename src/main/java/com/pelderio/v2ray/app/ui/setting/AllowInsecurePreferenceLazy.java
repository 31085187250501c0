/*
 * Supplier that looks up the "pref_allow_insecure" switch in the given settings fragment on each
 * call; it yields null if the key isn't in the fragment's preferences.
 */
package com.pelderio.v2ray.app.ui.setting;

import androidx.preference.SwitchPreferenceCompat;

import kotlin.jvm.functions.Function0;

public final class AllowInsecurePreferenceLazy implements Function0<SwitchPreferenceCompat> {
    public final SettingActivity.SettingsFragment fragment;

    public AllowInsecurePreferenceLazy(SettingActivity.SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final SwitchPreferenceCompat invoke() {
        return fragment.findPreference("pref_allow_insecure");
    }
}
