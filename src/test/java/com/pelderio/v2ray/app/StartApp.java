/*
 * Runs the app from the splash screen the way a user would, against a local backend, and prints
 * the visible text of each screen it reaches. The test loop stands in for the system. Each round
 * it runs main-thread work, creates and starts any service the app asked for, and builds any
 * activity the current screen launched. It stops once a MainActivity is reached or 250 rounds have
 * passed.
 */
package com.pelderio.v2ray.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.pelderio.v2ray.app.ui.home.MainActivity;
import com.pelderio.v2ray.app.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVpnService;

import prefs.Prefs;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static void print(View view, StringBuilder out) {
        // isShown is true only when the view and every one of its ancestors are visible, so hidden
        // text is left out.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        // The walk is depth-first, so the printed lines follow the order of the view tree.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static void show(Activity screen) {
        StringBuilder out = new StringBuilder("== " + screen.getClass().getSimpleName() + "\n");
        print(screen.getWindow().getDecorView(), out);
        System.out.print(out);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void startsAsAUserWould() throws Exception {
        BackendServer backend = BackendServer.start(0);
        Prefs.BASE_URL.setString("http://127.0.0.1:" + backend.port() + "/");
        // A null prepare result makes VpnService.prepare report that permission is already
        // granted, so no consent screen is launched.
        ShadowVpnService.setPrepareResult(null);
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(screen);
        for (int step = 0; step < 250 && !(screen instanceof MainActivity); step++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null) {
                // The intent names its class only as a string, so the class is loaded by
                // reflection.
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
                // The service gets flags 0 and start id 1, which is enough for a first start.
                Robolectric.buildService(type, service).create().startCommand(0, 1);
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                // Each new screen replaces the old one in the loop; the old activity is neither
                // finished nor destroyed here.
                screen = Robolectric.buildActivity(type, next).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                show(screen);
            }
        }
        backend.stop();
        // This fails if the rounds run out, after about 5 s of sleep, before MainActivity is
        // reached.
        assertTrue(screen instanceof MainActivity);
    }
}
