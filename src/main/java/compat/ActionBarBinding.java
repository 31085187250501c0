/*
 * Wraps an inflated action bar view together with its two icon views, which are found among its
 * children by id, so callers can reach the icons without looking them up again.
 */
package compat;

import android.view.View;
import android.widget.ImageView;

import androidx.viewbinding.ViewBindings;

import com.otter.vpn.R;

public final class ActionBarBinding {
    public final View root;
    public final ImageView primaryIcon;
    public final ImageView secondaryIcon;

    public ActionBarBinding(View root, ImageView primaryIcon, ImageView secondaryIcon) {
        this.root = root;
        this.primaryIcon = primaryIcon;
        this.secondaryIcon = secondaryIcon;
    }

    public static ActionBarBinding bind(View view) {
        // Either icon field can be null if the view has no child with that id, because
        // findChildViewById returns null instead of throwing.
        return new ActionBarBinding(view, ViewBindings.findChildViewById(view, R.id.primary_icon),
                ViewBindings.findChildViewById(view, R.id.secondary_icon));
    }
}
