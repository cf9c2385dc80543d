package com.dorvaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.interfaces.OnCategoryItemClickListener;
import com.dorvaza.items.Wallpaper;
import com.dorvaza.utils.ApiRequestHelper;
import com.wallpaper.hd.Assassins.Creed.R;

import java.util.ArrayList;

/**
 * A paged grid of wallpaper thumbnails over the caller's list. View type 1 is a wallpaper, type 2
 * the footer row (a small spinner) that follows a non-empty list until hideFooter().
 */
public class CategoryWallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private String orientation;
    private ArrayList<Wallpaper> list;
    private OnCategoryItemClickListener listener;
    private ApiRequestHelper helper;
    private boolean footerHidden = false;

    public CategoryWallpaperAdapter(Context context, String orientation, ArrayList<Wallpaper> list, OnCategoryItemClickListener listener) {
        this.context = context;
        this.orientation = orientation;
        this.list = list;
        this.listener = listener;
        helper = new ApiRequestHelper(context, null);
    }

    private boolean hasFooter() {
        return !footerHidden && list.size() > 0;
    }

    /** Removes the footer row for good (no more pages). */
    public void hideFooter() {
        if (!footerHidden) {
            boolean shown = hasFooter();
            footerHidden = true;
            if (shown) {
                notifyDataSetChanged();
            }
        }
    }

    public boolean isFooter(int position) {
        return hasFooter() && position == list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isFooter(position) ? Cells.TYPE_FOOTER : Cells.TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == Cells.TYPE_FOOTER) {
            return Cells.footerHolder(parent);
        }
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
        if (holder instanceof WallHolder) {
            Cells.loadThumb(context, helper, list.get(position).getImage(), ((WallHolder) holder).image);
        }
    }

    @Override
    public int getItemCount() {
        return list.size() + (hasFooter() ? 1 : 0);
    }

    private static class WallHolder extends RecyclerView.ViewHolder {
        ImageView image;

        WallHolder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_wall_item);
        }
    }
}
