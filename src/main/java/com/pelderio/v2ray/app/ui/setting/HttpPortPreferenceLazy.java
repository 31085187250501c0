/*
 * Supplier that looks up the "pref_http_port" text preference in the given settings fragment on
 * each call; null if that key is absent.
 */
package com.pelderio.v2ray.app.ui.setting;

import androidx.preference.EditTextPreference;

import kotlin.jvm.functions.Function0;

public final class HttpPortPreferenceLazy implements Function0<EditTextPreference> {
    public final SettingActivity.SettingsFragment fragment;

    public HttpPortPreferenceLazy(SettingActivity.SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final EditTextPreference invoke() {
        return fragment.findPreference("pref_http_port");
    }
}
