/*
 * Feeds a menu list to a RecyclerView. Each holder inflates the item layout once, and binding
 * copies the item's icon resource and title into that holder's views. The list is kept by
 * reference, so changes to it appear only after the adapter is notified.
 */
package home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.otter.vpn.R;

import java.util.ArrayList;

import models.MenuItem;

public final class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.Holder> {
    public final ArrayList<MenuItem> items;

    public MenuAdapter(ArrayList<MenuItem> items) {
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed for layout params, but the view is not attached, because
        // RecyclerView attaches rows itself.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MenuItem item = items.get(position);
        holder.icon.setImageResource(item.icon);
        holder.title.setText(item.title);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Finds the icon and title views once per row, so binding does not search the row again each
     * time.
     */
    public static final class Holder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView title;

        public Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_menu_icon);
            title = view.findViewById(R.id.txt_menu_title);
        }
    }
}
