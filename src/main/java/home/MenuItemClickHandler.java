/*
 * Acts on a tap in the menu list by position after closing the drawer: 1 opens servers, 2 opens
 * privacy, 3 shares the app and 4 opens about. Any other position, including 0 and RecyclerView's
 * NO_POSITION, only closes the drawer.
 */
package home;

import android.content.Intent;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.pelderio.v2ray.app.ui.about.AboutActivity;
import com.pelderio.v2ray.app.ui.home.MainActivity;
import com.pelderio.v2ray.app.ui.privacy.PrivacyActivity;
import com.pelderio.v2ray.app.ui.servers.ServerActivity;

public final class MenuItemClickHandler {
    public final MainActivity activity;

    public MenuItemClickHandler(MainActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(int position) {
        MainActivity activity = this.activity;
        ((DrawerLayout) activity.binding.root).closeDrawer(GravityCompat.START);
        switch (position) {
            case 1:
                activity.startActivity(new Intent(activity, ServerActivity.class));
                return;
            case 2:
                activity.startActivity(new Intent(activity, PrivacyActivity.class));
                return;
            case 3:
                activity.shareApp();
                return;
            case 4:
                activity.startActivity(new Intent(activity, AboutActivity.class));
                return;
            default:
        }
    }
}
