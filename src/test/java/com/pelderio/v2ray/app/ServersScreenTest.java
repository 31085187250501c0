/*
 * Drives the server-list screen under Robolectric against a local HTTP backend whose address is
 * written into Prefs.BASE_URL before any activity is built. The await helper polls a condition,
 * alternating real sleep with main-looper time so that background requests and the UI work they
 * post can both finish. openLoaded waits until loading is done, page digs out one ViewPager2 page,
 * and rows flattens that page into "name / ping" strings. The tests cover the tab and row
 * contents, the bus event sent when a server is tapped, the backend-down and offline paths, the
 * settings config round trip and back navigation.
 */
package com.pelderio.v2ray.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import backend.BackendServer;
import bus.PassServerDataEvent;
import bus.RxBus;

import com.google.android.material.tabs.TabLayout;
import com.otter.vpn.R;
import com.pelderio.v2ray.app.ui.servers.ServerActivity;

import di.AppComponentImpl;

import io.reactivex.rxjava3.disposables.Disposable;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import models.AppUpdateConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import prefs.Prefs;

@RunWith(RobolectricTestRunner.class)
public class ServersScreenTest {
    private BackendServer backend;

    @After
    public void stopBackend() {
        if (backend != null) backend.stop();
    }

    private void startBackend() throws Exception {
        // Port 0 lets the OS choose a free port, and port() reads back the one actually bound, so
        // the URL below always matches it.
        backend = BackendServer.start(0);
        // This must run before the activity is built so that the screen's requests go to this
        // backend.
        Prefs.BASE_URL.setString("http://127.0.0.1:" + backend.port() + "/");
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // The loop gives up after 250 rounds of 20 ms real sleep plus 20 ms of looper time,
        // roughly 5 s, without failing. The caller's next assertion then reports whatever did not
        // happen.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            // The real sleep lets the HTTP thread run, and idleFor then runs the main-thread tasks
            // that fall due in the next 20 ms of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private ServerActivity openLoaded() throws Exception {
        startBackend();
        // setup() takes the activity through create, start and resume, so the list load begins
        // here.
        ServerActivity servers = Robolectric.buildActivity(ServerActivity.class).setup().get();
        View progress = servers.findViewById(R.id.progressBar);
        // The progress bar turning GONE is the signal that the list has loaded.
        await(() -> progress.getVisibility() == View.GONE);
        return servers;
    }

    private static RecyclerView page(ServerActivity servers, int index) throws InterruptedException {
        // ViewPager2 keeps its pages in an inner RecyclerView, which is its first child. Each
        // page's item view is itself a RecyclerView of server rows.
        RecyclerView pages = (RecyclerView) ((ViewPager2) servers.findViewById(R.id.pager)).getChildAt(0);
        // Pages are bound lazily, so this waits until a holder exists for this position.
        await(() -> pages.findViewHolderForAdapterPosition(index) != null);
        return (RecyclerView) pages.findViewHolderForAdapterPosition(index).itemView;
    }

    private static List<String> rows(RecyclerView page) {
        List<String> rows = new ArrayList<>();
        // Only rows that are laid out as children are read, so a long list yields just the rows
        // that fit on screen.
        for (int i = 0; i < page.getChildCount(); i++) {
            View row = page.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.txt_server_name)).getText() + " / "
                    + ((TextView) row.findViewById(R.id.txt_server_ping)).getText());
        }
        return rows;
    }

    @Test
    public void listsTheBackendsLocationsAndServersInTabs() throws Exception {
        ServerActivity servers = openLoaded();
        TabLayout tabs = servers.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Germany", tabs.getTabAt(0).getText());
        assertEquals("Netherlands", tabs.getTabAt(1).getText());
        // The first tab holds the first location's servers in the order the backend sends them,
        // each shown with its ping text.
        assertEquals(List.of("Frankfurt 1 / Ping 42 ms", "Frankfurt 2 / Ping 55 ms"), rows(page(servers, 0)));
        // Selecting a tab must also move the pager, which the next assertion checks.
        tabs.getTabAt(1).select();
        assertEquals(1, ((ViewPager2) servers.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(List.of("Amsterdam 1 / Ping 61 ms", "Amsterdam 2 / Ping 70 ms"), rows(page(servers, 1)));
    }

    @Test
    public void tappingAServerPublishesItsLocationAndIndexAndCloses() throws Exception {
        ServerActivity servers = openLoaded();
        List<PassServerDataEvent> events = new ArrayList<>();
        // The subscription is made before the click so the event is caught. It is disposed
        // afterwards so it stops collecting once this test is done.
        Disposable subscription = RxBus.listen(PassServerDataEvent.class).subscribe(events::add);
        // Child 1 is the second row, so the event should carry serverIndex 1. The event is
        // expected during performClick itself, because no looper runs before the count is checked.
        page(servers, 0).getChildAt(1).performClick();
        subscription.dispose();
        assertEquals(1, events.size());
        assertEquals("Germany", events.get(0).location.getName());
        assertEquals(1, events.get(0).serverIndex);
        assertTrue(servers.isFinishing());
    }

    @Test
    public void backendDownShowsErrorDialogAndNoNetworkShowsToast() throws Exception {
        startBackend();
        // Starting and then stopping the backend leaves BASE_URL pointing at a closed port, so the
        // screen's request fails.
        backend.stop();
        backend = null;
        ServerActivity servers = Robolectric.buildActivity(ServerActivity.class).setup().get();
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The error dialog hides its first button, and its third button closes both the dialog and
        // the screen.
        assertEquals(View.GONE, dialog.findViewById(R.id.first_button).getVisibility());
        dialog.findViewById(R.id.third_button).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(servers.isFinishing());

        Context context = RuntimeEnvironment.getApplication();
        // A null active network makes the screen see no connection. It then shows the toast and,
        // with no fetch made, leaves the progress bar showing.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ServerActivity offline = Robolectric.buildActivity(ServerActivity.class).setup().get();
        assertEquals(context.getString(R.string.toast_check_internet_connection), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, offline.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void settingsConfigFromBackendLandsInPrefsAndTokenIsPosted() throws Exception {
        startBackend();
        // The use cases come from the app's own component, so they use the same Prefs and the
        // BASE_URL set just above.
        AppComponentImpl component = ((App) RuntimeEnvironment.getApplication()).appComponent;
        AppUpdateConfig config = component.getSettingsConfigUseCase.invoke();
        // The config is fetched first and then saved, and the Prefs assertions that follow check
        // what the save step wrote.
        component.saveSettingsConfigUseCase.invoke(config);
        assertTrue(Prefs.SHOW_ADMOB_ADS.getBoolean());
        assertFalse(Prefs.LOAD_ADS_BY_VPN.getBoolean());
        assertTrue(Prefs.IS_GDPR_ACTIVE.getBoolean());
        assertEquals("otter-interstitial-connect", Prefs.INTERSTITIAL_CONNECT_AD_UNIT.getString());
        assertEquals("otter-interstitial-disconnected", Prefs.DIS_CONNECTED_SMART_INT_ID.getString());
        assertEquals("https://otter-vpn.example/premium", Prefs.PERSONAL_ADS_LINK.getString());
        assertEquals("https://play.google.com/store/apps/details?id=com.otter.vpn", Prefs.GOOGLE_PLAY_LINK.getString());
        assertEquals(2.1f, config.update.version, 0f);
        assertFalse(config.update.isForced);

        // The backend records each posted token in fcmTokens. That list is a CopyOnWriteArrayList
        // because the server's thread writes to it while the test thread reads it.
        component.sendFcmTokenToServerUseCase.invoke("token-7");
        assertEquals(List.of("token-7"), backend.fcmTokens);
    }

    private static void pressBack(ServerActivity servers) {
        // A down event followed by an up event makes one whole key press.
        servers.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        servers.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backKeyStepsBackAPageThenClosesAndBackIconCloses() throws Exception {
        ServerActivity servers = openLoaded();
        ViewPager2 pager = servers.findViewById(R.id.pager);
        // Passing false skips the scroll animation, so the page changes at once.
        pager.setCurrentItem(1, false);
        // On any page other than the first, back steps to the previous page instead of closing the
        // screen.
        pressBack(servers);
        assertEquals(0, pager.getCurrentItem());
        assertFalse(servers.isFinishing());
        pressBack(servers);
        assertTrue(servers.isFinishing());

        // This activity is not waited on, so it shows that the back icon closes the screen even
        // before the list has loaded.
        ServerActivity other = Robolectric.buildActivity(ServerActivity.class).setup().get();
        other.findViewById(R.id.primary_icon).performClick();
        assertTrue(other.isFinishing());
    }
}
