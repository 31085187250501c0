/*
 * Base for Robolectric tests that talk to a local HTTP backend. Before each test it starts the
 * server, points Prefs.BASE_URL at it and grants VPN permission. After each test it stops the
 * server and the core loop. The static helpers let subclasses wait on the main looper, read a
 * view's text and run a service that the code under test asked to start.
 */
package com.pelderio.v2ray.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import backend.BackendServer;

import com.pelderio.v2ray.app.v2ray.service.V2RayServiceManager;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowVpnService;

import prefs.Prefs;

@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    protected App app;
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        app = (App) RuntimeEnvironment.getApplication();
        backend = BackendServer.start(0);
        // The URL is built from the port reported by port(), not from the argument passed to
        // start.
        Prefs.BASE_URL.setString("http://127.0.0.1:" + backend.port() + "/");
        // A null prepare result makes VpnService.prepare report permission as already granted.
        ShadowVpnService.setPrepareResult(null);
    }

    @After
    public void stop() {
        backend.stop();
        V2RayServiceManager.INSTANCE.v2rayPoint.stopLoop();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Tries up to 250 rounds of 20 ms, about 5 s, idling the main looper each round so posted
        // work runs; the final assert fails the test on timeout.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Discards queued start requests until one targets type, then runs onCreate and
     * onStartCommand(0, 1) on a service built from that intent.
     */
    static <T extends Service> ServiceController<T> runStarted(Class<T> type) {
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!type.getName().equals(started.getComponent().getClassName()));
        return Robolectric.buildService(type, started).create().startCommand(0, 1);
    }
}
