/*
 * Handles a server switch event during splash. It records the chosen location and index on the
 * activity, selects that server and starts the VPN; if selecting or starting fails, it logs the
 * error and moves on to the next server.
 */
package handlers;

import bus.ServerSwitchEvent;

import com.pelderio.v2ray.app.ui.splash.SplashActivity;
import com.pelderio.v2ray.app.utils.AppUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import storage.ServerStorage;

public final class BusEventHandler implements Function1<Object, Unit> {
    public final int type;
    public final SplashActivity activity;

    public BusEventHandler(int type, SplashActivity activity) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final Unit invoke(Object event) {
        // The cast comes before the try, so an event of another type throws ClassCastException out
        // of invoke instead of reaching tryNextServer.
        ServerSwitchEvent next = (ServerSwitchEvent) event;
        activity.selectedLocation = next.location;
        activity.serverIndex = next.serverIndex;
        // The activity fields are already set at this point, so an index outside the server list
        // still leaves them pointing at the failed pick when the catch calls tryNextServer.
        try {
            ServerStorage.selectServer(next.location.getServers().get(next.serverIndex));
            activity.startVpnIfSelected();
        } catch (Exception e) {
            AppUtils.logError(activity.logTag, "switchServer", e, "");
            SplashActivity.tryNextServer(activity);
        }
        return Unit.INSTANCE;
    }
}
