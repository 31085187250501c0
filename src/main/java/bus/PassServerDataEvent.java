/*
 * Bus event pairing a location with a server index, both fixed at construction.
 */
package bus;

import com.pelderio.v2ray.app.dto.LocationModel;

public final class PassServerDataEvent {
    public final LocationModel location;
    public final int serverIndex;

    public PassServerDataEvent(LocationModel location, int serverIndex) {
        this.location = location;
        this.serverIndex = serverIndex;
    }
}
