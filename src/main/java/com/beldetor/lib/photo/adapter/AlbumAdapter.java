/*
 * Binds each album row: a Glide thumbnail of the album's recent photo, the album name and its
 * photo count in parentheses. The row whose layout position equals curPosition gets a different
 * background colour, and the ivChoice view's visibility follows that same flag.
 */
package com.beldetor.lib.photo.adapter;

import android.graphics.Color;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.beldetor.lib.photo.R;
import com.beldetor.lib.photo.entity.Album;
import com.beldetor.lib.photo.utils.DisplayUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AlbumAdapter extends BaseQuickAdapter<Album, BaseViewHolder> {

    /**
     * Layout position of the highlighted album; -1 matches no row, so nothing is highlighted until
     * a caller sets it.
     */
    private int curPosition = -1;

    public AlbumAdapter(List<Album> data) {
        super(R.layout.libphoto_item_album, data);
    }

    /**
     * Only stores the index and does not notify the adapter. Rows show the new highlight the next
     * time they are bound.
     */
    public void setCurPosition(int curPosition) {
        this.curPosition = curPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, Album item) {
        boolean isSelected = helper.getLayoutPosition() == curPosition;
        helper.setBackgroundColor(R.id.llContent, Color.parseColor(isSelected? "#252525" : "#181818"));

        // The thumbnail is resized to 56dp square, center-cropped and given 8dp rounded corners,
        // in that order.
        Glide.with(helper.itemView.getContext())
                .load(item.getRecentPhotoPath())
                .apply(new RequestOptions()
                        .override(DisplayUtil.dip2px(helper.itemView.getContext(),56), DisplayUtil.dip2px(helper.itemView.getContext(),56))
                        .transform(new CenterCrop(), new RoundedCorners(DisplayUtil.dip2px(helper.itemView.getContext(),8))))
                .into((ImageView) helper.getView(R.id.ivThumbnail));

        helper.setText(R.id.tvAlbum, item.getName() + "");
        helper.setText(R.id.tvPhotoCount, (String.format("(%s)", item.getPhotoCount())));
        helper.setGone(R.id.ivChoice, isSelected);
    }
}
