/*
 * Binds each string in the list to the image view with id ivImage in the row layout. Each string
 * is first passed through ImageUtils.format with the adapter's context, and FrescoUtils then loads
 * the result.
 */
package com.beldetor.library.view.picturebeautifulshare.adapter;

import android.content.Context;
import android.view.View;

import com.beldetor.library.R;
import com.beldetor.library.adapter.AbstractBaseAdapter;
import com.beldetor.library.img.fresco.FrescoUtils;
import com.beldetor.library.util.ImageUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class BeautifulPictureDataSourceAdapter extends AbstractBaseAdapter<String> {

    public BeautifulPictureDataSourceAdapter(Context context, int layoutResourceId,
                                             List<String> data) {
        super(context, layoutResourceId, data);
    }

    @Override
    protected void fillInView(int position, View convertView, String source) {
        // The row layout given to the constructor must contain a SimpleDraweeView with this id.
        SimpleDraweeView ivImage = (SimpleDraweeView) convertView.findViewById(R.id.ivImage);
        FrescoUtils.setImg(getContext(), ivImage, ImageUtils.format(getContext(), source));
    }


}
