package com.dorvaza.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Filter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.interfaces.OnCategoryItemClickListener;
import com.dorvaza.items.GifItem;
import com.dorvaza.utils.ApiRequestHelper;

import java.util.ArrayList;

/**
 * Square GIF thumbnails, searchable by tags. In a paged grid a footer row (a small spinner) follows
 * a non-empty list until hideFooter(). While no search is applied the caller's list itself is shown.
 */
public class GifAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<GifItem> allItems;
    private ArrayList<GifItem> shownItems;
    private OnCategoryItemClickListener listener;
    private ApiRequestHelper helper;
    private boolean footerHidden = false;
    // set when attached to a grid that gives the footer a span of its own, i.e. one that pages
    private boolean paged = false;

    public GifAdapter(Context context, ArrayList<GifItem> list, OnCategoryItemClickListener listener) {
        this.context = context;
        this.allItems = list;
        this.shownItems = list;
        this.listener = listener;
        helper = new ApiRequestHelper(context, null);
    }

    /** The id of the GIF shown at position (positions change while a search is applied). */
    public String getIdAt(int position) {
        return shownItems.get(position).getId();
    }

    /** Filters the full list by tags (case-insensitive contains); empty text shows everything. */
    public Filter getSearchFilter() {
        return Cells.searchFilter(allItems, new Cells.Searched<GifItem>() {
            @Override
            public String text(GifItem item) {
                return item.getTags();
            }

            @Override
            public void show(ArrayList<GifItem> items) {
                shownItems = items;
                notifyDataSetChanged();
            }
        });
    }

    private boolean hasFooter() {
        return paged && !footerHidden && shownItems.size() > 0;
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
        return hasFooter() && position == shownItems.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        paged = lm instanceof GridLayoutManager
                && !(((GridLayoutManager) lm).getSpanSizeLookup() instanceof GridLayoutManager.DefaultSpanSizeLookup);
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
        return Cells.thumbHolder(parent, "Square", listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof Cells.Thumb) {
            Cells.loadThumb(context, helper, shownItems.get(position).getImage(), ((Cells.Thumb) holder).image);
        }
    }

    @Override
    public int getItemCount() {
        return shownItems.size() + (hasFooter() ? 1 : 0);
    }
}
