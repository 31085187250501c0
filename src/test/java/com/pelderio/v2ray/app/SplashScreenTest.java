/*
 * Tests the splash screen's smart connect. The splash starts the VPN service, moves to the next
 * server of the location when a start fails, and opens MainActivity either connected or, after the
 * second failure, not connected. Without a network it shows a status line and a toast, and tapping
 * the status retries. selected reads SELECTED_SERVER from the server store, the key the splash
 * changes when it moves to another server.
 */
package com.pelderio.v2ray.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.otter.vpn.R;
import com.pelderio.v2ray.app.ui.home.MainActivity;
import com.pelderio.v2ray.app.ui.splash.SplashActivity;
import com.pelderio.v2ray.app.utils.AppUtils;
import com.pelderio.v2ray.app.v2ray.service.V2RayVpnService;

import helpers.MessageHelper;

import home.MmkvProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import prefs.Prefs;

public class SplashScreenTest extends BackendTest {
    private static String selected() {
        return MmkvProvider.serverStorage.invoke().decodeString("SELECTED_SERVER");
    }

    @Test
    public void startSmartConnectsThroughLaunchTaskAndOpensMainConnected() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(AppUtils.adsEnabled);
        // The splash starts the VPN service on its own; this waits until that start intent has
        // been recorded.
        await(() -> shadowOf(app).peekNextStartedService() != null);
        assertTrue(Prefs.SHOW_ADMOB_ADS.getBoolean());
        // Robolectric only records service starts, so the recorded V2RayVpnService start has to be
        // run here for the splash to hear a result.
        runStarted(V2RayVpnService.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Prefs.SMART_VPN_CONNECTED.getBoolean());
        // getNextStartedActivity removes the intent from Robolectric's queue of started
        // activities.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // MainActivity is built with the splash's own intent, so it receives whatever that intent
        // carries.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Germany", text(main, R.id.txt_connection_status));
        assertEquals("Connected", text(main, R.id.txt_connection_state));
    }

    @Test
    public void failedStartsMoveThroughTheLocationThenOpenMainNotConnected() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await(() -> shadowOf(app).peekNextStartedService() != null);
        String first = selected();
        // The service's start-failure message is sent by hand, so no service has to run for this
        // test.
        MessageHelper.sendToActivity(app, MessageHelper.MSG_STATE_START_FAILURE, "refused");
        shadowOf(Looper.getMainLooper()).idle();
        // After one failure, serverIndex moves from 0 to 1 and a different server is selected,
        // while the splash stays open.
        assertEquals(1, splash.serverIndex);
        assertNotEquals(first, selected());
        assertFalse(splash.isFinishing());
        // The second failure ends the attempts: smart connect stays false and MainActivity opens.
        MessageHelper.sendToActivity(app, MessageHelper.MSG_STATE_START_FAILURE, "refused");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Prefs.SMART_VPN_CONNECTED.getBoolean());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutNetworkStatusAndToastShowAndTappingRetries() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored before the retry.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View status = splash.findViewById(R.id.txt_status);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(splash.getString(R.string.toast_check_internet_connection), ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With the network restored, tapping the status hides it and starts the service again.
        status.performClick();
        assertEquals(View.GONE, status.getVisibility());
        await(() -> shadowOf(app).peekNextStartedService() != null);
    }
}
