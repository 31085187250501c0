/*
 * Wraps an inflated splash layout and keeps its txt_status view, looked up once in the
 * constructor.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;

import com.otter.vpn.R;

public final class ScreenBinding {
    public final View root;
    public final View statusView;

    public ScreenBinding(View root) {
        this.root = root;
        this.statusView = root.findViewById(R.id.txt_status);
    }

    public static ScreenBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the root has no parent layout params
        // until it is added.
        return new ScreenBinding(inflater.inflate(R.layout.activity_splash, null, false));
    }
}
