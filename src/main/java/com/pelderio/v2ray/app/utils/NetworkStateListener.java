/*
 * Callback a screen implements to learn that the network dropped.
 */
package com.pelderio.v2ray.app.utils;

public interface NetworkStateListener {
    void changeUiStateToDisconnected();
}
