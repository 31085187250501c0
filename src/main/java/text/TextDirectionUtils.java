package text;

import android.view.View;

public final class TextDirectionUtils {
    public static final int defaultDirection = View.LAYOUT_DIRECTION_LTR;
}
