package com.dorvaza.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports single taps on a RecyclerView's items, for adapters whose item views have no click
 * listener of their own (categories, colours).
 */
public class RecyclerClickListener implements RecyclerView.OnItemTouchListener {

    public interface ColorItemClickListener {
        void onItemClick(View view, int position);
    }

    private ColorItemClickListener listener;
    private GestureDetector gestureDetector;

    public RecyclerClickListener(Context context, ColorItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Every event goes to the detector, so it sees the down of a tap as well as its up.
        boolean tapped = gestureDetector.onTouchEvent(e);
        if (tapped && listener != null) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                int position = rv.getChildAdapterPosition(child);
                // an item that is being removed or not yet laid out has no position
                if (position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(child, position);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
