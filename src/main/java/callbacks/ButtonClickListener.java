package callbacks;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import prefs.Prefs;

/**
 * Click listener on an Activity: type 0 closes it, type 1 opens a share chooser with a
 * recommendation text and a store link, and other types do nothing.
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final Object target;
    public final int type;

    public ButtonClickListener(Object target, int type) {
        this.target = target;
        this.type = type;
    }

    @Override
    public final void onClick(View view) {
        // The cast runs before the switch, so target must be an Activity for every type.
        Activity activity = (Activity) target;
        switch (type) {
            case 0:
                activity.finish();
                return;
            case 1:
                String link = Prefs.GOOGLE_PLAY_LINK.getString();
                // A null or empty stored link falls back to the fixed store URL.
                if (link == null || link.length() == 0) {
                    link = "https://play.google.com/store/apps/details?id=com.otter.vpn";
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, "Let me recommend you this application\n".concat(link));
                intent.setType("text/plain");
                // A null chooser title leaves the title to the system.
                activity.startActivity(Intent.createChooser(intent, null));
                return;
            default:
        }
    }
}
