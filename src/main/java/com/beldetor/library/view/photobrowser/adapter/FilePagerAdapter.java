/*
 * Pages a list of local file paths for a GalleryViewPager, one FileTouchImageView per page built
 * in instantiateItem. setPrimaryItem points the pager's mCurrentView at the image inside the page
 * now showing, so the pager acts on that image.
 */
package com.beldetor.library.view.photobrowser.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.beldetor.library.view.photobrowser.view.FileTouchImageView;

import java.util.List;

public class FilePagerAdapter extends BasePagerAdapter {

    public FilePagerAdapter(Context context, List<String> resources) {
        super(context, resources);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The cast requires this adapter to be attached to a GalleryViewPager; any other container
        // throws ClassCastException.
        GalleryViewPager gallery = (GalleryViewPager) container;
        FileTouchImageView view = (FileTouchImageView) object;
        gallery.mCurrentView = view.getImageView();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FileTouchImageView view = new FileTouchImageView(mContext);
        view.setUrl(mResources.get(position));
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(view, 0);
        return view;
    }
}
