/*
 * ViewModel for the splash screen that holds no state.
 */
package com.pelderio.v2ray.app.ui.splash;

import androidx.lifecycle.ViewModel;

public final class SplashViewModel extends ViewModel {
}
