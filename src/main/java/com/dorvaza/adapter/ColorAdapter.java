package com.dorvaza.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.items.ColorItem;
import com.wallpaper.hd.Assassins.Creed.R;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Round colour swatches for the colour filter bar. A selected swatch shows a check mark and an
 * accent ring. Taps are caught by a RecyclerClickListener that calls selectColor.
 */
public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<ColorItem> list;
    // ids, so the selection survives the shared colour list being refilled
    private HashSet<String> selectedIds = new HashSet<>();

    public ColorAdapter(Context context, ArrayList<ColorItem> list) {
        this.context = context;
        this.list = list;
    }

    /** Toggles the colour at position. */
    public void selectColor(int position) {
        String id = list.get(position).getId();
        if (!selectedIds.remove(id)) {
            selectedIds.add(id);
        }
        notifyItemChanged(position);
    }

    /** The selected colour ids joined by "," in list order, or "" when none is selected. */
    public String getSelectedColors() {
        StringBuilder ids = new StringBuilder();
        for (ColorItem item : list) {
            if (selectedIds.contains(item.getId())) {
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(item.getId());
            }
        }
        return ids.toString();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color, parent, false);
        return new ColorHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColorItem item = list.get(position);
        ColorHolder colorHolder = (ColorHolder) holder;
        boolean selected = selectedIds.contains(item.getId());

        int color = Color.parseColor(item.getCode());

        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        swatch.setColor(color);
        if (selected) {
            swatch.setStroke(Cells.dp(context, 3), ContextCompat.getColor(context, R.color.colorAccent));
        } else {
            swatch.setStroke(Cells.dp(context, 1), Color.LTGRAY);
        }
        holder.itemView.setBackground(swatch);
        holder.itemView.setSelected(selected);

        // a dark check on light colours, a white one otherwise
        int brightness = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
        colorHolder.check.setTextColor(brightness > 186 ? Color.BLACK : Color.WHITE);
        colorHolder.check.setText("\u2713");
        colorHolder.check.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private static class ColorHolder extends RecyclerView.ViewHolder {
        TextView check;

        ColorHolder(View view) {
            super(view);
            check = view.findViewById(R.id.tv_color_check);
        }
    }
}
