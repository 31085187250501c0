/*
 * Click listener whose action is chosen by type. Types 0, 3, 4 and 5 finish target as an Activity,
 * type 6 calls connectAndLaunch on it as a SplashActivity, and other types do nothing.
 */
package base;

import android.app.Activity;
import android.view.View;

import com.pelderio.v2ray.app.ui.splash.SplashActivity;

public final class ViewClickAction implements View.OnClickListener {
    public final int type;
    public final Object target;

    public ViewClickAction(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // The cast happens at click time, so a target that doesn't match its type throws then.
        switch (type) {
            case 0:
            case 3:
            case 4:
            case 5:
                ((Activity) target).finish();
                return;
            case 6:
                ((SplashActivity) target).connectAndLaunch();
                return;
            default:
        }
    }
}
