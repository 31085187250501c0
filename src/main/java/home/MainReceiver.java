/*
 * Receives broadcasts for the main screen, and its type decides the action. It can finish a
 * connection, connect or start V2Ray, react to service state codes, reset the UI to disconnected,
 * show ping text, or update the elapsed-time display. The service state branch reads the key sent
 * through MessageHelper and checks it against the activity's connecting flag and selected
 * location.
 */
package home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.otter.vpn.R;
import com.pelderio.v2ray.app.dto.LocationModel;
import com.pelderio.v2ray.app.services.ConnectionTimerService;
import com.pelderio.v2ray.app.ui.home.MainActivity;

import helpers.MessageHelper;

import prefs.Prefs;

public final class MainReceiver extends BroadcastReceiver {
    public final MainActivity activity;
    public final int type;

    public MainReceiver(MainActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        MainActivity activity = this.activity;
        switch (type) {
            case 0:
                // False is stored as the connected marker. The location is saved as JSON so the
                // RUNNING branch below can restore it later.
                Prefs.CONNECTION_STATUS.setBoolean(false);
                // selectedLocation must be set when this branch runs, because a null location
                // makes the getName call on the next line throw.
                Prefs.SELECTED_LOCATION.setString(new Gson().toJson(activity.selectedLocation));
                ((TextView) activity.binding.txtConnectionStatus).setText(activity.selectedLocation.getName());
                activity.changeUiStateToConnected();
                activity.dismissLoadingDialog();
                MainActivity.openConnectionStatus(activity, true);
                return;
            case 1:
                activity.connectV2ray();
                return;
            case 2:
                int key = intent.getIntExtra("key", 0);
                // START_SUCCESS is acted on only while this screen is connecting. When both ad
                // flags are on, the connected broadcast waits for the connect interstitial flow.
                if (key == MessageHelper.MSG_STATE_START_SUCCESS && activity.connecting) {
                    if (Prefs.SHOW_ADMOB_ADS.getBoolean() && Prefs.INT_CON_ACTIVE.getBoolean()) {
                        MainActivity.loadConnectInterstitial(activity);
                    } else {
                        activity.sendConnectedBroadcast();
                    }
                } else if (key == MessageHelper.MSG_STATE_RUNNING && Prefs.SMART_VPN_CONNECTED.getBoolean()
                        && activity.selectedLocation == null) {
                    // When RUNNING arrives with no selection and the smart VPN flag set, the saved
                    // location and speed are restored so the screen can show the existing
                    // connection.
                    activity.selectedLocation = new Gson().fromJson(Prefs.SELECTED_LOCATION.getString(), LocationModel.class);
                    activity.selectedServerSpeed = Prefs.SELECTED_SERVER_SPEED.getLong();
                    activity.sendConnectedBroadcast();
                } else if (key == MessageHelper.MSG_STATE_START_FAILURE) {
                    Toast.makeText(activity, R.string.toast_services_failure, Toast.LENGTH_LONG).show();
                    activity.changeUiStateToDisconnected();
                } else if (key == MessageHelper.MSG_STATE_STOP_SUCCESS && activity.selectedLocation != null) {
                    // STOP_SUCCESS counts only once a location is selected; codes with no branch,
                    // such as MSG_STATE_STOP or MSG_STATE_NOT_RUNNING, do nothing.
                    MainActivity.openConnectionStatus(activity, false);
                    activity.changeUiStateToDisconnected();
                }
                return;
            case 3:
                activity.startV2Ray();
                return;
            case 4:
                activity.changeUiStateToDisconnected();
                return;
            case 5:
                ((TextView) activity.binding.txtPingSpeed).setText(intent.getStringExtra("content"));
                return;
            default:
                // A missing extra gives 0, which shows as 00:00:00.
                activity.timerSeconds = intent.getIntExtra(ConnectionTimerService.TIME_EXTRA, 0);
                // Time wraps at one day, so hours stay below 24: for example, 90061 seconds
                // becomes 3661 and shows as 01:01:01.
                int seconds = activity.timerSeconds % 86400;
                ((TextView) activity.binding.txtDuration).setText(String.format("%02d:%02d:%02d", seconds / 3600,
                        seconds % 3600 / 60, seconds % 60));
        }
    }
}
