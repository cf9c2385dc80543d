package com.dorvaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.items.Category;
import com.dorvaza.utils.ApiRequestHelper;
import com.wallpaper.hd.Assassins.Creed.R;

import java.util.ArrayList;

/**
 * The full category list (one wide cell each), searchable by name. Taps are caught by a
 * RecyclerClickListener on the list. While no search is applied the caller's list itself is shown.
 */
public class CategoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<Category> allItems;
    private ArrayList<Category> shownItems;
    private ApiRequestHelper helper;

    public CategoriesAdapter(Context context, ArrayList<Category> list) {
        this.context = context;
        this.allItems = list;
        this.shownItems = list;
        helper = new ApiRequestHelper(context, null);
    }

    /** The id of the category shown at position (positions change while a search is applied). */
    public String getIdAt(int position) {
        return shownItems.get(position).getId();
    }

    /** Filters the full list by name (case-insensitive contains); empty text shows everything. */
    public Filter getSearchFilter() {
        return Cells.searchFilter(allItems, new Cells.Searched<Category>() {
            @Override
            public String text(Category item) {
                return item.getName();
            }

            @Override
            public void show(ArrayList<Category> items) {
                shownItems = items;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = Cells.dp(parent.getContext(), 130);
        view.setLayoutParams(lp);
        return new CategoryAdapter.CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Category category = shownItems.get(position);
        CategoryAdapter.CategoryHolder categoryHolder = (CategoryAdapter.CategoryHolder) holder;
        categoryHolder.name.setText(category.getName());
        Cells.loadThumb(context, helper, category.getImage(), categoryHolder.image);
    }

    @Override
    public int getItemCount() {
        return shownItems.size();
    }
}
