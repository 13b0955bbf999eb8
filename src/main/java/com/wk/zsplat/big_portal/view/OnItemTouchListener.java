/*
 * Turns single taps on a RecyclerView's rows into onItemClick calls with the tapped row's
 * ViewHolder. Both touch callbacks pass every event to one GestureDetector, whose onSingleTapUp
 * finds the child under the tap point; subclasses only implement onItemClick.
 */
package com.wk.zsplat.big_portal.view;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Item clicks for a RecyclerView: a single tap on a row calls onItemClick with its holder.
 */
public abstract class OnItemTouchListener implements RecyclerView.OnItemTouchListener {
    private final RecyclerView recyclerView;
    private final GestureDetector gestureDetector;

    public OnItemTouchListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        gestureDetector = new GestureDetector(recyclerView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        // A tap on a gap between rows or below the last row finds no child, so
                        // nothing is called.
                        View child = OnItemTouchListener.this.recyclerView.findChildViewUnder(e.getX(), e.getY());
                        if (child != null) {
                            onItemClick(OnItemTouchListener.this.recyclerView.getChildViewHolder(child));
                        }
                        // Both callers ignore what the detector returns, so this value has no
                        // effect on the RecyclerView.
                        return true;
                    }
                });
    }

    public abstract void onItemClick(RecyclerView.ViewHolder vh);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Returning false never takes the gesture over, so scrolling and the rows' own click
        // handling still get every event while the detector only watches.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
