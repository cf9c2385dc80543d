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
public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public CategoryAdapter(Context context, ArrayList<Category> list) {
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
