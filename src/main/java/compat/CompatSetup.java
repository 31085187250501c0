package compat;

import androidx.appcompat.app.AppCompatDelegate;

public final class CompatSetup {

    public static void init() {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
}
