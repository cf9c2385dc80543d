/*
 * Binds categories from the caller's list into item_category cells for a horizontal row, showing
 * each name and a thumbnail loaded through Cells.loadThumb. The adapter keeps the caller's list
 * itself rather than a copy, so what the caller adds appears after its next notify. CategoryHolder
 * is also what CategoriesAdapter creates and casts to, so both adapters rely on the two view ids
 * it looks up.
 */
package com.dorvaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.items.Category;
import com.dorvaza.utils.ApiRequestHelper;
import com.wallpaper.hd.Assassins.Creed.R;

import java.util.ArrayList;

/**
 * Categories in Home's horizontal row: fixed-width cells filling the row's height. Taps are caught
 * by a RecyclerClickListener on the list, not here.
 */
public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<Category> list;
    private ApiRequestHelper helper;

    public CategoryAdapter(Context context, ArrayList<Category> list) {
        this.context = context;
        this.list = list;
        helper = new ApiRequestHelper(context, null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // The fixed width is 130dp converted to pixels for the screen's density, so cells line up
        // side by side; the height comes from the row itself.
        lp.width = Cells.dp(parent.getContext(), 130);
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(lp);
        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Category category = list.get(position);
        CategoryHolder categoryHolder = (CategoryHolder) holder;
        categoryHolder.name.setText(category.getName());
        Cells.loadThumb(context, helper, category.getImage(), categoryHolder.image);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class CategoryHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;

        /**
         * Looks up the image and name views once per inflated cell, so binding only sets their
         * content.
         */
        CategoryHolder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_cat_item);
            name = view.findViewById(R.id.tv_cat_name);
        }
    }
}
