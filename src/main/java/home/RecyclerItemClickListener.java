/*
 * Turns single taps on list rows into position clicks. It intercepts touch events, and when a
 * completed tap lands on a row it passes that row's adapter position to the menu handler and
 * consumes the event.
 */
package home;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerItemClickListener extends RecyclerView.SimpleOnItemTouchListener {
    public final MenuItemClickHandler handler;
    public final GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, MenuItemClickHandler handler) {
        this.handler = handler;
        // Returning true only from onSingleTapUp means onTouchEvent reports true just when a tap
        // is released, so scrolls and long presses are not treated as clicks.
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        // Both checks must pass; a touch in empty space has no child under it and is passed on
        // untouched.
        if (child != null && gestureDetector.onTouchEvent(e)) {
            handler.onItemClick(view.getChildAdapterPosition(child));
            return true;
        }
        return false;
    }
}
