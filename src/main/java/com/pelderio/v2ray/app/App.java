/*
 * Application startup: it sets the static instance, initializes MMKV, reads the saved language
 * (default "en") and builds appComponent.
 */
package com.pelderio.v2ray.app;

import android.app.Application;

import com.tencent.mmkv.MMKV;

import di.AppComponentImpl;

import home.MmkvProvider;

public final class App extends Application {
    public static App instance;
    public static String language = "en";
    public AppComponentImpl appComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Must come before the settingsStorage read below, since MMKV storage is used right after.
        MMKV.initialize(this);
        language = MmkvProvider.settingsStorage.invoke().decodeString("pref_language", "en");
        appComponent = new AppComponentImpl(this);
    }
}
