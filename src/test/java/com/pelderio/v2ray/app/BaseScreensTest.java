/*
 * Robolectric tests for the smaller screens and services: the about and privacy screens, the title
 * font's choice between LTR and RTL, the connection status screen in both states, the connection
 * timer's broadcasts, and push handling. Each test builds the component directly, drives it with
 * clicks or calls, and checks views, started intents, broadcasts, notifications or Prefs.
 * App.language is a static shared by all tests, so the @After resets it to "en" for the next test.
 */
package com.pelderio.v2ray.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import org.robolectric.RuntimeEnvironment;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieCompositionFactory;
import com.google.firebase.messaging.RemoteMessage;
import com.otter.vpn.R;
import com.pelderio.v2ray.app.services.ConnectionTimerService;
import com.pelderio.v2ray.app.services.FirebaseMessagingService;
import com.pelderio.v2ray.app.ui.about.AboutActivity;
import com.pelderio.v2ray.app.ui.connectionStatus.ConnectionStatusActivity;
import com.pelderio.v2ray.app.ui.cv.TextViewBold;
import com.pelderio.v2ray.app.ui.privacy.PrivacyActivity;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import prefs.Prefs;

@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    @After
    public void resetLanguage() {
        App.language = "en";
    }

    @Test
    public void aboutShowsActionBarAndBackCloses() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // they are queried.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ImageView back = about.findViewById(R.id.primary_icon);
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.secondary_icon).getVisibility());
        back.performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void privacyShowsTextAndAcceptCloses() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        TextView text = privacy.findViewById(R.id.txt_privacy);
        assertEquals(privacy.getString(R.string.privacy_text), text.getText().toString());
        privacy.findViewById(R.id.btnAccept).performClick();
        assertTrue(privacy.isFinishing());
    }

    /**
     * Builds a fresh AboutActivity on each call, so the title is inflated under the current
     * App.language. The title is read as the action bar's second child.
     */
    private static TextViewBold aboutTitle() {
        android.view.ViewGroup bar = Robolectric.buildActivity(AboutActivity.class).setup().get().findViewById(R.id.action_bar);
        return (TextViewBold) bar.getChildAt(1);
    }

    @Test
    public void fontFollowsLayoutDirectionOfTheLanguage() {
        TextViewBold title = aboutTitle();
        // In the default language the active typeface must be the very object from getTypeFace().
        // After switching to "fa" it must be the RTL one, and it must differ from the LTR one.
        assertSame(title.getTypeFace(), title.getTypeface());
        App.language = "fa";
        TextViewBold rtlTitle = aboutTitle();
        assertSame(rtlTitle.getTypeFaceRTL(), rtlTitle.getTypeface());
        assertNotSame(rtlTitle.getTypeFace(), rtlTitle.getTypeface());
    }

    /**
     * Fills the extras ConnectionStatusActivity reads; serverPing "42" is expected back as "Ping
     * 42 ms".
     */
    private ConnectionStatusActivity openStatus(boolean connected, String flagUrl) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConnectionStatusActivity.class)
                .putExtra("isConnected", connected).putExtra("countryName", "Germany")
                .putExtra("serverName", "Frankfurt 1").putExtra("serverPing", "42")
                .putExtra("serverLogo", flagUrl);
        return Robolectric.buildActivity(ConnectionStatusActivity.class, intent).setup().get();
    }

    /**
     * Waits up to 100 rounds of 20 ms for Lottie to load a composition. Unlike BackendTest.await
     * it asserts nothing, so callers check the result themselves.
     */
    private static void awaitComposition(LottieAnimationView view) throws InterruptedException {
        for (int i = 0; i < 100 && view.getComposition() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void connectedStatusShowsGreenStateAndSharesTheStoreLink() throws Exception {
        // A loopback socket on a free port with a backlog of 1 receives the flag image request.
        // The 5 s timeout makes accept() throw instead of blocking forever if the request never
        // comes.
        ServerSocket flagHost = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        flagHost.setSoTimeout(5000);
        ConnectionStatusActivity status = openStatus(true, "http://127.0.0.1:" + flagHost.getLocalPort() + "/de.png");
        TextView state = status.findViewById(R.id.txt_connection_status);
        assertEquals(status.getString(R.string.connected_description), state.getText().toString());
        assertEquals(ContextCompat.getColor(status, R.color.green_text_color), state.getCurrentTextColor());
        assertEquals(View.VISIBLE, status.findViewById(R.id.container_share).getVisibility());
        assertEquals("Ping 42 ms", ((TextView) status.findViewById(R.id.txt_server_ping)).getText().toString());
        assertEquals("Germany", ((TextView) status.findViewById(R.id.txt_country_name)).getText().toString());
        // This runs before the socket has accepted anything, so the image view holds a drawable
        // without any downloaded image.
        assertNotNull(((ImageView) status.findViewById(R.id.img_server_country)).getDrawable());
        // Accepting one connection proves the activity requested the flag URL; closing it right
        // away ends the request without a body.
        flagHost.accept().close();
        flagHost.close();
        LottieAnimationView lottie = status.findViewById(R.id.lottie_connection_status);
        awaitComposition(lottie);
        // fromAssetSync returns the cached composition for the same asset name, so assertSame
        // checks that green.json is the animation on screen.
        assertSame(LottieCompositionFactory.fromAssetSync(status, "green.json").getValue(), lottie.getComposition());

        // The share button starts a chooser, and the plain-text share intent travels inside it as
        // EXTRA_INTENT.
        status.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(status).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.otter.vpn"));

        // A second share after changing Prefs.GOOGLE_PLAY_LINK ends with the new link, so the link
        // is read at click time rather than when the screen opens.
        Prefs.GOOGLE_PLAY_LINK.setString("https://example.org/otter");
        status.findViewById(R.id.btn_share).performClick();
        share = shadowOf(status).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://example.org/otter"));
    }

    @Test
    public void disconnectedStatusShowsRedStateHidesShareAndCloses() throws Exception {
        ConnectionStatusActivity status = openStatus(false, "");
        TextView state = status.findViewById(R.id.txt_connection_status);
        assertEquals(status.getString(R.string.dis_connected_description), state.getText().toString());
        assertEquals(ContextCompat.getColor(status, R.color.red_text_color), state.getCurrentTextColor());
        assertEquals(View.GONE, status.findViewById(R.id.container_share).getVisibility());
        LottieAnimationView lottie = status.findViewById(R.id.lottie_connection_status);
        awaitComposition(lottie);
        // Same cache-identity check as the connected case, here for red.json.
        assertSame(LottieCompositionFactory.fromAssetSync(status, "red.json").getValue(), lottie.getComposition());
        status.findViewById(R.id.btn_close).performClick();
        assertTrue(status.isFinishing());
    }

    /**
     * Collects TIME_EXTRA from each TIMER_UPDATED broadcast in send order, with -1 where the extra
     * is missing.
     */
    private static List<Integer> ticks(Context context) {
        return shadowOf((android.app.Application) context).getBroadcastIntents().stream()
                .filter(i -> ConnectionTimerService.TIMER_UPDATED.equals(i.getAction()))
                .map(i -> i.getIntExtra(ConnectionTimerService.TIME_EXTRA, -1)).collect(Collectors.toList());
    }

    @Test
    public void timerTicksEverySecondAndStopsOnDestroy() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The timer starts from 5, so its first two ticks are expected to be 6 and 7.
        Intent intent = new Intent(context, ConnectionTimerService.class).putExtra(ConnectionTimerService.TIME_EXTRA, 5);
        ServiceController<ConnectionTimerService> controller =
                Robolectric.buildService(ConnectionTimerService.class, intent).create().startCommand(0, 1);
        // Polls for up to 100 × 50 ms, about 5 s, until two ticks have been broadcast.
        for (int i = 0; i < 100 && ticks(context).size() < 2; i++) {
            Thread.sleep(50);
        }
        assertEquals(List.of(6, 7), ticks(context).subList(0, 2));
        // The timer keeps running after the poll, so the stored value is only required to be at
        // least the last checked tick, 7.
        assertTrue(Prefs.CONNECTION_TIMER.getInt() >= 7);
        controller.destroy();
        // Destroying the service resets the stored timer to 0.
        assertEquals(0, Prefs.CONNECTION_TIMER.getInt());
        int sent = ticks(context).size();
        // After 1.2 s, longer than one tick, the broadcast count must be unchanged, showing
        // onDestroy stopped the ticking.
        Thread.sleep(1200);
        assertEquals(sent, ticks(context).size());
    }

    @Test
    public void pushWithLinkPostsStoreNotificationAndTokenIsKept() {
        FirebaseMessagingService service = Robolectric.setupService(FirebaseMessagingService.class);
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // A message with no "link" data entry posts no notification.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com").build());
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        // With a link, exactly one notification is posted on push_notification_channel. Its
        // content intent opens the link as data, with the package set to com.android.vending.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com")
                .addData("link", "market://details?id=com.otter.vpn").build());
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("push_notification_channel", posted.get(0).getChannelId());
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals("market://details?id=com.otter.vpn", open.getDataString());
        assertEquals("com.android.vending", open.getPackage());

        // onNewToken stores the token in Prefs.FCM_TOKEN.
        service.onNewToken("token-1");
        assertEquals("token-1", Prefs.FCM_TOKEN.getString());
    }
}
