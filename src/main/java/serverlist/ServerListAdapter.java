/*
 * Drives the server picker. Each page's RecyclerView receives a nested adapter for one location,
 * and rows report a choice over RxBus. The full locations list is passed down to every nested
 * instance, while rows use only their own location.
 */
package serverlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bus.CloseServerActivityEvent;
import bus.PassServerDataEvent;
import bus.RxBus;

import com.otter.vpn.R;
import com.pelderio.v2ray.app.dto.LocationModel;
import com.pelderio.v2ray.app.dto.ServerModel;

import java.util.List;

// Without a location: the pager's pages, one list per location; with one: that location's server rows.
public final class ServerListAdapter extends RecyclerView.Adapter<ServerListAdapter.Holder> {
    public final List<LocationModel> locations;
    public final LocationModel location;

    public ServerListAdapter(List<LocationModel> locations, LocationModel location) {
        this.locations = locations;
        this.location = location;
    }

    @Override
    public final int getItemCount() {
        // Example: 3 locations give 3 pages, and a location with 5 servers gives 5 rows on its
        // page. getServers() must not return null.
        return location == null ? locations.size() : location.getServers().size();
    }

    @Override
    public final Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(location == null ? R.layout.page_servers : R.layout.item_server, parent, false));
    }

    @Override
    public final void onBindViewHolder(Holder holder, int position) {
        if (location == null) {
            ((RecyclerView) holder.itemView).setAdapter(new ServerListAdapter(locations, locations.get(position)));
            return;
        }
        ServerModel server = location.getServers().get(position);
        ((TextView) holder.itemView.findViewById(R.id.txt_server_name)).setText(server.getName());
        ((TextView) holder.itemView.findViewById(R.id.txt_server_ping))
                .setText(holder.itemView.getContext().getString(R.string.ping_speed_label_value, server.getPing()));
        holder.itemView.setOnClickListener(view -> {
            // The selection event goes out before the close event. Its position is the row index
            // within this location, not across all locations.
            RxBus.publish(new PassServerDataEvent(location, position));
            RxBus.publish(new CloseServerActivityEvent());
        });
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public Holder(View view) {
            super(view);
        }
    }
}
