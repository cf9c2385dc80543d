package com.dorvaza.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.interfaces.OnCategoryItemClickListener;
import com.dorvaza.utils.ApiRequestHelper;
import com.squareup.picasso.Picasso;
import com.wallpaper.hd.Assassins.Creed.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * What the adapters of this package share: thumbnail loading, cell sizes, the load-more footer and
 * the search match.
 */
final class Cells {

    /** View types of the paged adapters (WallpaperByCategoryFragment's span lookup uses them). */
    static final int TYPE_ITEM = 1;
    static final int TYPE_FOOTER = 2;

    private Cells() {
    }

    static int dp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /** True for a RecyclerView laid out by a horizontal (Linear or Grid) layout manager. */
    static boolean isHorizontal(View parent) {
        if (parent instanceof RecyclerView) {
            RecyclerView.LayoutManager lm = ((RecyclerView) parent).getLayoutManager();
            return lm instanceof LinearLayoutManager
                    && ((LinearLayoutManager) lm).getOrientation() == RecyclerView.HORIZONTAL;
        }
        return false;
    }

    /**
     * Sizes a wallpaper cell. In a horizontal row (Home) the cell fills the row's height and gets a
     * width from the orientation; in a grid it fills its column and gets a height from it:
     * Portrait 2:3, Landscape 3:2, Square 1:1 (anything else counts as Portrait).
     */
    static void sizeWallpaperCell(View cell, ViewGroup parent, String orientation) {
        ViewGroup.LayoutParams lp = cell.getLayoutParams();
        if (isHorizontal(parent)) {
            int width;
            if ("Landscape".equals(orientation)) {
                width = 225;
            } else if ("Square".equals(orientation)) {
                width = 150;
            } else {
                width = 100;
            }
            lp.width = dp(parent.getContext(), width);
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            int columnWidth = columnWidth(parent);
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            if ("Landscape".equals(orientation)) {
                lp.height = columnWidth * 2 / 3;
            } else if ("Square".equals(orientation)) {
                lp.height = columnWidth;
            } else {
                lp.height = columnWidth * 3 / 2;
            }
        }
        cell.setLayoutParams(lp);
    }

    /** The width of one grid column: the list's width (or the screen's before layout) / spans. */
    private static int columnWidth(ViewGroup parent) {
        RecyclerView.LayoutManager lm = parent instanceof RecyclerView
                ? ((RecyclerView) parent).getLayoutManager() : null;
        // The first cells are made while the list measures itself, before getWidth() is set;
        // the layout manager already knows the width then.
        int width = lm != null ? lm.getWidth() : parent.getWidth();
        if (width <= 0) {
            width = parent.getWidth();
        }
        if (width <= 0) {
            width = parent.getContext().getResources().getDisplayMetrics().widthPixels;
        }
        width = width - parent.getPaddingLeft() - parent.getPaddingRight();
        if (lm instanceof GridLayoutManager) {
            width = width / ((GridLayoutManager) lm).getSpanCount();
        }
        return Math.max(width, 1);
    }

    static void loadThumb(Context context, ApiRequestHelper helper, String image, ImageView view) {
        Picasso.get().load(helper.getImageUrl(image, context.getString(R.string.thumb)))
                .placeholder(R.drawable.placeholder_wall).into(view);
    }

    /** A wallpaper or GIF thumbnail cell whose tap goes to listener with its position. */
    static class Thumb extends RecyclerView.ViewHolder {
        ImageView image;

        Thumb(View view) {
            super(view);
            image = view.findViewById(R.id.iv_wall_item);
        }
    }

    static Thumb thumbHolder(ViewGroup parent, String orientation, final OnCategoryItemClickListener listener) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallpaper, parent, false);
        sizeWallpaperCell(view, parent, orientation);
        final Thumb holder = new Thumb(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    listener.onClick(position);
                }
            }
        });
        return holder;
    }

    static RecyclerView.ViewHolder footerHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_footer, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /** What a search filter reads of an item, and where it shows what it found. */
    interface Searched<T> {
        String text(T item);

        void show(ArrayList<T> items);
    }

    /**
     * Shows the items of all whose text contains the query (case-insensitive); empty text shows
     * all itself again.
     */
    static <T> Filter searchFilter(final ArrayList<T> all, final Searched<T> searched) {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String query = constraint.toString().trim().toLowerCase(Locale.ROOT);
                ArrayList<T> found = new ArrayList<>();
                for (T item : new ArrayList<>(all)) {
                    if (query.isEmpty() || searched.text(item).toLowerCase(Locale.ROOT).contains(query)) {
                        found.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = query.isEmpty() ? all : found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                searched.show((ArrayList<T>) results.values);
            }
        };
    }
}
