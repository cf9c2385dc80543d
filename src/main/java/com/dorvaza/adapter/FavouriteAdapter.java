package com.dorvaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.interfaces.OnCategoryItemClickListener;
import com.dorvaza.items.Wallpaper;
import com.dorvaza.utils.ApiRequestHelper;
import com.wallpaper.hd.Assassins.Creed.R;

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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallpaper, parent, false);
        Cells.sizeWallpaperCell(view, parent, orientation);
        final WallHolder holder = new WallHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onClick(position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Cells.loadThumb(context, helper, shownItems.get(position).getImage(), ((WallHolder) holder).image);
    }

    @Override
    public int getItemCount() {
        return shownItems.size();
    }

    private static class WallHolder extends RecyclerView.ViewHolder {
        ImageView image;

        WallHolder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_wall_item);
        }
    }
}
