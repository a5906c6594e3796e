/*
 * Turns touches on a RecyclerView into item tap and long-press callbacks. Every event passing
 * through onInterceptTouchEvent goes to one GestureDetector. A tap is reported from the intercept
 * method once the detector returns true for the event. A long press is reported from the
 * detector's own onLongPress. Both paths look up the child under the touch point and skip the
 * callback when there is no child or the listener is null.
 */
package com.jalrerio.cloudapp.android.devices;

import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports taps and long presses on the items of a {@link RecyclerView}.
 */
class GestureItemTouchListener implements RecyclerView.OnItemTouchListener {

    /**
     * Callbacks receive the child view under the touch, the position returned by recyclerView.getChildAdapterPosition
     * for that child, and the triggering event.
     */
    interface ItemClickListener
    {
        public void onItemClick(View view, int position, MotionEvent event);
        public void onItemLongClick(View view, int position, MotionEvent event);
    }

    private GestureDetector gestureDetector;
    private ItemClickListener listener;

    public GestureItemTouchListener(Context context, final RecyclerView recyclerView, final ItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true is what makes gestureDetector.onTouchEvent report the tap, so
                // onInterceptTouchEvent fires onItemClick on that up event.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && listener != null) {
                    listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child), e);
                }
            }
        });

    }

    /**
     * Compares the event's raw screen coordinates with the view's visible area in screen
     * coordinates. For example, a view visible from 0,100 to 400,300 contains a touch at raw
     * 50,150 but not one at 50,350.
     */
    public static boolean isTouchInView(View view, MotionEvent event) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return rect.contains((int) event.getRawX(), (int) event.getRawY());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {

        View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());

        if(childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(childView, recyclerView.getChildAdapterPosition(childView), e);
        }

        // Always false, so the RecyclerView keeps its own scrolling and the children still receive
        // their touches; this listener only observes.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
