/*
 * Inflates the main screen layout and looks up each child view by id once. The results are kept in
 * fields so the activity and its listeners can use them directly. The nav header view is wrapped
 * in its own NavHeaderBinding.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import com.otter.vpn.R;

import ui.NavHeaderBinding;

public final class ActivityMainBinding {
    public final View root;
    public final View groupBottomInfo;
    public final View ivBannerPersonalAd;
    public final View ivMenu;
    public final View ivServers;
    public final View ivSettings;
    public final View lottieConnect;
    public final NavHeaderBinding navHeader;
    public final View rvMenuItems;
    public final View txtConnectionState;
    public final View txtConnectionStatus;
    public final View txtDuration;
    public final View txtPingSpeed;
    public final View txtVersion;

    /**
     * Fields typed as View must be cast to the concrete widget by the caller, as MainReceiver does
     * for the text views. An id that is not in the layout leaves its field null.
     */
    public ActivityMainBinding(View root) {
        this.root = root;
        groupBottomInfo = root.findViewById(R.id.group_bottom_info);
        ivBannerPersonalAd = root.findViewById(R.id.iv_banner_personal_ad);
        ivMenu = root.findViewById(R.id.iv_menu);
        ivServers = root.findViewById(R.id.iv_servers);
        ivSettings = root.findViewById(R.id.iv_settings);
        lottieConnect = root.findViewById(R.id.lottie_connect);
        // The header binding receives whatever findViewById returns, so a layout without
        // nav_header hands it null.
        navHeader = new NavHeaderBinding(root.findViewById(R.id.nav_header));
        rvMenuItems = root.findViewById(R.id.rv_menu_items);
        txtConnectionState = root.findViewById(R.id.txt_connection_state);
        txtConnectionStatus = root.findViewById(R.id.txt_connection_status);
        txtDuration = root.findViewById(R.id.txt_duration);
        txtPingSpeed = root.findViewById(R.id.txt_ping_speed);
        txtVersion = root.findViewById(R.id.txt_version);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // The layout is inflated with no parent and with attach set to false, so the root stays
        // detached until the caller places it.
        return new ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false));
    }
}
