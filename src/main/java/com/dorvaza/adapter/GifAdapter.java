package com.dorvaza.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.interfaces.OnCategoryItemClickListener;
import com.dorvaza.items.Category;
import com.dorvaza.items.ColorItem;
import com.dorvaza.items.GifItem;
import com.dorvaza.items.Wallpaper;

import java.util.ArrayList;

// SKELETON: to be written for real
public class GifAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public GifAdapter(Context context, ArrayList<GifItem> list, OnCategoryItemClickListener listener) {
    }

    public String getIdAt(int position) {
        throw new UnsupportedOperationException();
    }

    public Filter getSearchFilter() {
        throw new UnsupportedOperationException();
    }

    public void hideFooter() {
    }

    public boolean isFooter(int position) {
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
