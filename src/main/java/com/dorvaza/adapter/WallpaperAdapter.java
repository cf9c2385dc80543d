package com.dorvaza.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.interfaces.OnCategoryItemClickListener;
import com.dorvaza.items.Wallpaper;
import com.dorvaza.utils.ApiRequestHelper;

import java.util.ArrayList;

/**
 * Wallpaper thumbnails over the caller's list, for Home's horizontal rows and the paged grid of
 * WallpaperListFragment. In a grid a load-more row follows the wallpapers until hideLoadMore();
 * a horizontal row never has one.
 */
public class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private String orientation;
    private ArrayList<Wallpaper> list;
    private OnCategoryItemClickListener listener;
    private ApiRequestHelper helper;
    private boolean loadMoreHidden = false;
    // set when attached to a horizontal row (Home), which never pages
    private boolean horizontal = false;

    public WallpaperAdapter(Context context, String orientation, ArrayList<Wallpaper> list, OnCategoryItemClickListener listener) {
        this.context = context;
        this.orientation = orientation;
        this.list = list;
        this.listener = listener;
        helper = new ApiRequestHelper(context, null);
    }

    private boolean hasLoadMore() {
        return !horizontal && !loadMoreHidden && list.size() > 0;
    }

    /** Removes the load-more row for good (no more pages). */
    public void hideLoadMore() {
        if (!loadMoreHidden) {
            boolean shown = hasLoadMore();
            loadMoreHidden = true;
            if (shown) {
                notifyDataSetChanged();
            }
        }
    }

    public boolean isLoadMoreItem(int position) {
        return hasLoadMore() && position == list.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        horizontal = Cells.isHorizontal(recyclerView);
    }

    @Override
    public int getItemViewType(int position) {
        return isLoadMoreItem(position) ? Cells.TYPE_FOOTER : Cells.TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == Cells.TYPE_FOOTER) {
            return Cells.footerHolder(parent);
        }
        return Cells.thumbHolder(parent, orientation, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof Cells.Thumb) {
            Cells.loadThumb(context, helper, list.get(position).getImage(), ((Cells.Thumb) holder).image);
        }
    }

    @Override
    public int getItemCount() {
        return list.size() + (hasLoadMore() ? 1 : 0);
    }
}
