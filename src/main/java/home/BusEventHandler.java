/*
 * Handles two kinds of bus events for the main screen, chosen by type. With type 0 it takes a
 * server picked elsewhere, saves it as selected, and copies its location, index and ping onto the
 * activity. With any other type it resets the UI to disconnected without reading the event.
 */
package home;

import bus.PassServerDataEvent;

import com.pelderio.v2ray.app.dto.ServerModel;
import com.pelderio.v2ray.app.ui.home.MainActivity;
import com.pelderio.v2ray.app.utils.AppUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import storage.ServerStorage;

public final class BusEventHandler implements Function1<Object, Unit> {
    public final MainActivity activity;
    public final int type;

    public BusEventHandler(MainActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final Unit invoke(Object event) {
        MainActivity activity = this.activity;
        if (type == 0) {
            PassServerDataEvent data = (PassServerDataEvent) event;
            try {
                // An index outside the server list throws here, before anything is saved or
                // changed, and the catch only logs.
                ServerModel server = data.location.getServers().get(data.serverIndex);
                ServerStorage.selectServer(server);
                activity.selectedLocation = data.location;
                activity.selectedServerIndex = data.serverIndex;
                // A ping that is not a number throws after the server is saved and the location
                // and index are set, so selectedServerSpeed keeps its old value.
                activity.selectedServerSpeed = Long.parseLong(server.getPing());
            } catch (Exception e) {
                AppUtils.logError(activity.tag, "passServerData", e, "");
            }
        } else {
            activity.changeUiStateToDisconnected();
        }
        return Unit.INSTANCE;
    }
}
