/*
 * One listener class serves several main screen controls, and the type given at construction picks
 * the action. The types cover closing and opening the drawer, opening the about, servers or
 * settings screens, and the connect button. Any other type opens the personal ad link with a view
 * intent.
 */
package home;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.pelderio.v2ray.app.ui.about.AboutActivity;
import com.pelderio.v2ray.app.ui.home.MainActivity;
import com.pelderio.v2ray.app.ui.servers.ServerActivity;
import com.pelderio.v2ray.app.ui.setting.SettingActivity;

import prefs.Prefs;

public final class MainClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int type;

    public MainClickListener(MainActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        // The cast runs for every type, so a layout root that is not a DrawerLayout fails on any
        // click.
        DrawerLayout drawer = (DrawerLayout) activity.binding.root;
        switch (type) {
            case 0:
                drawer.closeDrawer(GravityCompat.START);
                return;
            case 1:
                activity.startActivity(new Intent(activity, AboutActivity.class));
                return;
            case 2:
                drawer.openDrawer(GravityCompat.START);
                return;
            case 3:
                activity.startActivity(new Intent(activity, ServerActivity.class));
                return;
            case 4:
                activity.startActivity(new Intent(activity, SettingActivity.class));
                return;
            case 5:
                // Taps on the connect button are ignored while an attempt is already in progress.
                if (activity.connecting) {
                    return;
                }
                // A false CONNECTION_STATUS marks the connected state, because the connected
                // broadcast stores false. In that case this asks to disconnect and passes whether
                // ads are enabled.
                if (!Prefs.CONNECTION_STATUS.getBoolean()) {
                    activity.showDisconnectDialog(Prefs.SHOW_ADMOB_ADS.getBoolean());
                } else if (activity.selectedLocation == null) {
                    activity.fetchData();
                } else {
                    activity.changeUiStateToConnecting();
                }
                return;
            default:
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Prefs.PERSONAL_ADS_LINK.getString())));
        }
    }
}
