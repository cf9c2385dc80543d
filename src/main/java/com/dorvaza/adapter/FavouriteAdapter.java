package com.dorvaza.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.interfaces.OnCategoryItemClickListener;
import com.dorvaza.items.Wallpaper;
import com.dorvaza.utils.ApiRequestHelper;

import java.util.ArrayList;

/**
 * Favourite wallpaper thumbnails, searchable by tags or category name. While no search is applied
 * the caller's list itself is shown, so what the caller adds to it appears on its next notify.
 */
public class FavouriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private String orientation;
    private ArrayList<Wallpaper> allItems;
    private ArrayList<Wallpaper> shownItems;
    private OnCategoryItemClickListener listener;
    private ApiRequestHelper helper;

    public FavouriteAdapter(Context context, String orientation, ArrayList<Wallpaper> list, OnCategoryItemClickListener listener) {
        this.context = context;
        this.orientation = orientation;
        this.allItems = list;
        this.shownItems = list;
        this.listener = listener;
        helper = new ApiRequestHelper(context, null);
    }

    /** The id of the wallpaper shown at position (positions change while a search is applied). */
    public String getIdAt(int position) {
        return shownItems.get(position).getId();
    }

    /**
     * Filters the full list by tags or category name (case-insensitive contains); empty text
     * shows everything again.
     */
    public Filter getSearchFilter() {
        return Cells.searchFilter(allItems, new Cells.Searched<Wallpaper>() {
            @Override
            public String text(Wallpaper item) {
                return item.getTags() + " " + item.getCategoryName();
            }

            @Override
            public void show(ArrayList<Wallpaper> items) {
                shownItems = items;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return Cells.thumbHolder(parent, orientation, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Cells.loadThumb(context, helper, shownItems.get(position).getImage(), ((Cells.Thumb) holder).image);
    }

    @Override
    public int getItemCount() {
        return shownItems.size();
    }
}
