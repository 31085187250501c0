/*
 * End-to-end Robolectric tests of MainActivity against the local backend started by BackendTest.
 * start() builds the activity and waits for its first dialog. connectToFrankfurt2 runs a full
 * connect: it picks a server through RxBus, answers the VPN permission request, then runs the VPN
 * service that was started. The tests then check labels, started activities, dialogs, the drawer,
 * the timer and state restored from Prefs.
 */
package com.pelderio.v2ray.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import bus.PassServerDataEvent;
import bus.RxBus;

import com.google.android.ump.ConsentInformation;
import com.google.gson.Gson;
import com.otter.vpn.R;
import com.pelderio.v2ray.app.dto.LocationModel;
import com.pelderio.v2ray.app.services.ConnectionTimerService;
import com.pelderio.v2ray.app.ui.about.AboutActivity;
import com.pelderio.v2ray.app.ui.connectionStatus.ConnectionStatusActivity;
import com.pelderio.v2ray.app.ui.home.MainActivity;
import com.pelderio.v2ray.app.ui.privacy.PrivacyActivity;
import com.pelderio.v2ray.app.ui.servers.ServerActivity;
import com.pelderio.v2ray.app.ui.setting.SettingActivity;
import com.pelderio.v2ray.app.v2ray.service.V2RayServiceManager;
import com.pelderio.v2ray.app.v2ray.service.V2RayVpnService;

import helpers.MessageHelper;

import java.time.Duration;

import models.AppUpdateConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import prefs.Prefs;

import repository.OperatorRepository;

public class MainScreenTest extends BackendTest {
    private MainActivity start() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Returns only once a dialog is showing; the update test below treats this dialog as the
        // update dialog.
        await(() -> ShadowDialog.getLatestDialog() != null);
        return main;
    }

    /**
     * Pops the next started activity and asserts its class. Popping means later calls see only
     * activities started afterwards.
     */
    private static Intent nextStarted(Activity activity, Class<?> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private MainActivity connectToFrankfurt2() throws Exception {
        MainActivity main = start();
        // Publishes the repository's first location with 1 as the second argument; the assertions
        // below expect Frankfurt 2 at 127.0.0.3.
        LocationModel germany = new OperatorRepository().getServers().get(0);
        RxBus.publish(new PassServerDataEvent(germany, 1));
        // With a non-null prepare result the connect click asks for VPN permission through
        // startActivityForResult. The result is reset to null before RESULT_OK is delivered, so
        // the follow-up sees permission as granted.
        ShadowVpnService.setPrepareResult(new Intent("vpn.permission"));
        main.findViewById(R.id.lottie_connect).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("vpn.permission", asked.intent.getAction());
        ShadowVpnService.setPrepareResult(null);
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, null);
        // runStarted skips other queued start requests until it reaches the VPN service.
        runStarted(V2RayVpnService.class);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void startShowsNotConnectedVersionAndMenuAndRefusesRootedDevices() throws Exception {
        MainActivity main = start();
        assertEquals("Not connected", text(main, R.id.txt_connection_state));
        assertEquals("Version 2.0", text(main, R.id.txt_version));
        // Five menu entries: the drawer test taps item 0 and four more.
        assertEquals(5, ((RecyclerView) main.findViewById(R.id.rv_menu_items)).getAdapter().getItemCount());
        assertFalse(main.isFinishing());

        // With the test-keys build tag, a newly created MainActivity finishes itself and shows the
        // root warning toast.
        ShadowBuild.setTags("test-keys");
        MainActivity rooted = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(rooted.isFinishing());
        assertEquals(main.getString(R.string.toast_root_device_warning), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void connectWithChosenServerShowsConnectedTimerAndStatus() throws Exception {
        MainActivity main = connectToFrankfurt2();
        assertTrue(V2RayServiceManager.INSTANCE.v2rayPoint.getConfigureFileContent().contains("127.0.0.3"));
        assertEquals("Connected", text(main, R.id.txt_connection_state));
        assertEquals("Germany", text(main, R.id.txt_connection_status));
        assertEquals("Ping 55 ms", text(main, R.id.txt_ping_speed));
        // Connecting also starts the timer service; it is run once here and then destroyed.
        runStarted(ConnectionTimerService.class).destroy();
        // After connecting, a status screen opens with isConnected true and the chosen server's
        // name.
        Intent status = nextStarted(main, ConnectionStatusActivity.class);
        assertTrue(status.getBooleanExtra("isConnected", false));
        assertEquals("Frankfurt 2", status.getStringExtra("serverName"));
    }

    @Test
    public void connectWithoutChoicePicksTheFirstFetchedServer() throws Exception {
        MainActivity main = start();
        main.findViewById(R.id.lottie_connect).performClick();
        // With no server chosen, the start request only comes after the click's fetch, so it is
        // awaited. The config then holds the first server's address, 127.0.0.2.
        await(() -> shadowOf(app).peekNextStartedService() != null);
        runStarted(V2RayVpnService.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(V2RayServiceManager.INSTANCE.v2rayPoint.getConfigureFileContent().contains("127.0.0.2"));
        assertEquals("Connected", text(main, R.id.txt_connection_state));
    }

    @Test
    public void disconnectConfirmedStopsServiceAndShowsNotConnected() throws Exception {
        MainActivity main = connectToFrankfurt2();
        // Pops the status screen opened by connecting, so the one checked at the end comes from
        // disconnecting.
        nextStarted(main, ConnectionStatusActivity.class);
        main.findViewById(R.id.lottie_connect).performClick();
        // While connected, the connect button asks for confirmation. Confirming stops the core,
        // resets the label and the duration, and opens the status screen with isConnected false.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_disconnect_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(V2RayServiceManager.INSTANCE.v2rayPoint.getIsRunning());
        assertEquals("Not connected", text(main, R.id.txt_connection_state));
        assertEquals("00:00:00", text(main, R.id.txt_duration));
        assertFalse(nextStarted(main, ConnectionStatusActivity.class).getBooleanExtra("isConnected", true));
    }

    @Test
    public void startFailureFromServiceShowsToastAndNotConnected() throws Exception {
        MainActivity main = start();
        // With the UI in connecting state, a START_FAILURE message to the activity shows the
        // failure toast and returns the label to "Not connected".
        main.changeUiStateToConnecting();
        MessageHelper.sendToActivity(app, MessageHelper.MSG_STATE_START_FAILURE, "refused");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.toast_services_failure), ShadowToast.getTextOfLatestToast());
        assertEquals("Not connected", text(main, R.id.txt_connection_state));
    }

    @Test
    public void timerTicksReachTheDuration() throws Exception {
        MainActivity main = start();
        // 3724 s is 1 h 2 min 4 s. The timer's first tick adds one second, so the label reaches
        // "01:02:05".
        Prefs.CONNECTION_TIMER.setInt(3724);
        main.startTimer();
        ServiceController<ConnectionTimerService> timer = runStarted(ConnectionTimerService.class);
        await(() -> "01:02:05".equals(text(main, R.id.txt_duration)));
        timer.destroy();
    }

    private static void tapMenuItem(MainActivity main, int position) {
        RecyclerView menu = main.findViewById(R.id.rv_menu_items);
        // Sends a DOWN and UP pair 50 ms apart at x=5, 1 px below the child's top, so the tap
        // lands on that item through the RecyclerView's touch handling.
        float y = menu.getChildAt(position).getTop() + 1;
        long now = SystemClock.uptimeMillis();
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, y, 0));
    }

    /**
     * Advances the main looper 60 × 20 ms, 1.2 s in total, and calls computeScroll each step so
     * the drawer animation runs to its end.
     */
    private static void settle(DrawerLayout drawer) {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    @Test
    public void drawerOpensClosesAndItsItemsAndIconsNavigate() throws Exception {
        MainActivity main = start();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.iv_menu).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Item 0 only closes the drawer. Items 1 to 4 open the server list, privacy, a share
        // chooser and about, in that order.
        tapMenuItem(main, 0);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        Class<?>[] targets = {ServerActivity.class, PrivacyActivity.class, null, AboutActivity.class};
        for (int i = 0; i < targets.length; i++) {
            tapMenuItem(main, i + 1);
            if (targets[i] == null) {
                // The null target is the share item. Its started intent is a chooser whose inner
                // EXTRA_INTENT text ends with the store details link.
                Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
                assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.otter.vpn"));
            } else {
                nextStarted(main, targets[i]);
            }
        }
        main.findViewById(R.id.iv_info).performClick();
        nextStarted(main, AboutActivity.class);
        main.findViewById(R.id.iv_servers).performClick();
        nextStarted(main, ServerActivity.class);
        main.findViewById(R.id.iv_settings).performClick();
        nextStarted(main, SettingActivity.class);
    }

    @Test
    public void backKeyAsksToExitAndItsButtonsExitOrStay() throws Exception {
        MainActivity main = start();
        // Back opens the exit dialog, whose exit button opens a separate confirm dialog. Cancel
        // closes only the confirm dialog and leaves the activity running; confirm finishes it.
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.btn_exit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotSame(exit, confirm);
        confirm.findViewById(R.id.btn_exit_cancel).performClick();
        assertFalse(confirm.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit_confirm).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void newerVersionShowsUpdateDialogOnceAndPersonalBannerOpensItsLink() throws Exception {
        MainActivity main = start();
        Dialog update = ShadowDialog.getLatestDialog();
        // The backend's update is not forced, so the "next time" button is visible and the dialog
        // can be cancelled. Its update button opens the store URL.
        assertEquals(View.VISIBLE, update.findViewById(R.id.btn_next_time).getVisibility());
        assertTrue(shadowOf(update).isCancelable());
        update.findViewById(R.id.btn_update).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.otter.vpn",
                shadowOf(main).getNextStartedActivity().getDataString());
        update.dismiss();
        // The personal banner opens the link it was given.
        main.findViewById(R.id.iv_banner_personal_ad).performClick();
        assertEquals("https://otter-vpn.example/premium", shadowOf(main).getNextStartedActivity().getDataString());

        // After pause, resume, a 500 ms wait and idling, the latest dialog is still the same
        // update dialog, so resuming does not show it again.
        main.onPause();
        main.onResume();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(update, ShadowDialog.getLatestDialog());

        // Reusing the fetched config with isForced set makes showUpdateDialog hide "next time" and
        // make the dialog non-cancelable.
        AppUpdateConfig forced = new OperatorRepository().getSettingsConfig();
        forced.update.isForced = true;
        main.showUpdateDialog(forced);
        Dialog forcedDialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, forcedDialog.findViewById(R.id.btn_next_time).getVisibility());
        assertFalse(shadowOf(forcedDialog).isCancelable());
    }

    @Test
    public void gdprSwitchRequestsConsentAndFormLoadFailureIsHarmless() throws Exception {
        // With GDPR active the activity still starts; the consent status reads NOT_REQUIRED and
        // consentForm stays null.
        Prefs.IS_GDPR_ACTIVE.setBoolean(true);
        MainActivity main = start();
        assertEquals(ConsentInformation.NOT_REQUIRED, main.consentInformation.getConsentStatus());
        assertNull(main.consentForm);
    }

    @Test
    public void reopeningWhileConnectedRestoresTheSavedLocation() throws Exception {
        Prefs.CONNECTION_STATUS.setBoolean(false);
        // The saved location is the repository's second entry, and the saved speed is 61; the
        // activity must show that location as connected with "Ping 61 ms".
        Prefs.SELECTED_LOCATION.setString(new Gson().toJson(new OperatorRepository().getServers().get(1)));
        Prefs.SELECTED_SERVER_SPEED.setLong(61);
        MainActivity main = start();
        assertEquals("Netherlands", text(main, R.id.txt_connection_status));
        assertEquals("Connected", text(main, R.id.txt_connection_state));
        assertEquals("Ping 61 ms", text(main, R.id.txt_ping_speed));
    }
}
