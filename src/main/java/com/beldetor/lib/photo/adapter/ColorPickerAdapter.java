/*
 * Shows a fixed row of eleven text colours. The constructor resolves each colour resource once
 * into a colour int, and the list's index is the row position. A tap sends that resolved int, not
 * the resource id, to the listener if one is set.
 */
package com.beldetor.lib.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetor.lib.photo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of text colours; a tap reports the colour.
 */
public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ViewHolder> {
    private final LayoutInflater inflater;
    /**
     * Holds resolved colour ints; position n shows and reports entry n.
     */
    private final List<Integer> colorPickerColors = new ArrayList<>();
    /**
     * May stay null; taps are ignored until a listener is set.
     */
    private OnColorPickerClickListener onColorPickerClickListener;

    public interface OnColorPickerClickListener {
        void onColorPickerClickListener(int colorCode);
    }

    public ColorPickerAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        // This order is the display order.
        int[] colors = {R.color.libphoto_color_pick_ffffff, R.color.libphoto_color_pick_000000,
                R.color.libphoto_color_pick_fb524f, R.color.libphoto_color_pick_fb9d3d,
                R.color.libphoto_color_pick_ffbb02, R.color.libphoto_color_pick_91d300,
                R.color.libphoto_color_pick_06c160, R.color.libphoto_color_pick_11adff,
                R.color.libphoto_color_pick_1483f4, R.color.libphoto_color_pick_6268f2,
                R.color.libphoto_color_pick_7f7f7f};
        for (int color : colors) {
            // ContextCompat.getColor turns each resource id into a colour int using the given
            // context.
            colorPickerColors.add(ContextCompat.getColor(context, color));
        }
    }

    public void setOnColorPickerClickListener(OnColorPickerClickListener listener) {
        this.onColorPickerClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.libphoto_txt_item_color_picker, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.vColor.setBackgroundColor(colorPickerColors.get(position));
    }

    @Override
    public int getItemCount() {
        return colorPickerColors.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final View vColor;

        ViewHolder(View itemView) {
            super(itemView);
            vColor = itemView.findViewById(R.id.vColor);
            itemView.setOnClickListener(v -> {
                // getAdapterPosition can be NO_POSITION while the list is being laid out again,
                // and such taps are dropped.
                int position = getAdapterPosition();
                if (onColorPickerClickListener != null && position != RecyclerView.NO_POSITION) {
                    onColorPickerClickListener.onColorPickerClickListener(colorPickerColors.get(position));
                }
            });
        }
    }
}
