/*
 * Shows a horizontal set of selected photo paths as rounded, center-cropped Glide thumbnails. The
 * tile at selectedIndex is drawn with a bordered background.
 */
package com.beldetor.lib.photo.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.beldetor.lib.photo.R;
import com.beldetor.lib.photo.utils.DisplayUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SelectedPhotoAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private int imgSize;
    /**
     * -1 matches no row, so no tile is highlighted by default.
     */
    private int selectedIndex = -1;

    public SelectedPhotoAdapter(List<String> data, int imgSize) {
        super(R.layout.libphoto_item_selected_photo, data);
        this.imgSize = imgSize;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * Rebinds every row, so both the old and the new highlighted tile are redrawn.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override // com.chad.library.adapter.base.BaseQuickAdapter
    protected void convert(BaseViewHolder holder, String item) {
        Glide.with(holder.itemView.getContext())
                .load(item)
                .apply(new RequestOptions()
                        .override(this.imgSize, this.imgSize)
                        .transform(new CenterCrop(), new RoundedCorners(DisplayUtil.dip2px(holder.itemView.getContext(), 8))))
                .into((ImageView) holder.getView(R.id.ivPhoto));

        // Resource 0 clears the background, which removes the border from tiles that are not
        // selected.
        holder.setBackgroundRes(R.id.flContent, holder.getLayoutPosition() == this.selectedIndex ? R.drawable.libphoto_bg_trans_border_327fff_c8 : 0);
    }
}
