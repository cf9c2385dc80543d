package com.dorvaza.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

// SKELETON: to be written for real
public class RecyclerClickListener implements RecyclerView.OnItemTouchListener {

    public interface ColorItemClickListener {
        void onItemClick(View view, int position);
    }

    public RecyclerClickListener(Context context, ColorItemClickListener listener) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
