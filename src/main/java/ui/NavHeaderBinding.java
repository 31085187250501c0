/*
 * Looks up the navigation header's close and info views once from the given root. Either is null
 * if the root lacks that id.
 */
package ui;

import android.view.View;

import com.otter.vpn.R;

public final class NavHeaderBinding {
    public final View root;
    public final View ivClose;
    public final View ivInfo;

    public NavHeaderBinding(View root) {
        this.root = root;
        ivClose = root.findViewById(R.id.iv_close);
        ivInfo = root.findViewById(R.id.iv_info);
    }
}
