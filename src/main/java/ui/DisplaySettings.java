package ui;

import androidx.appcompat.app.AppCompatDelegate;

public final class DisplaySettings {

    public static void apply() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }
}
