package com.beldetor.library.view.photobrowser.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

/**
 * The photo browser's pager; the adapter keeps mCurrentView at the image of the page shown.
 */
public class GalleryViewPager extends ViewPager {
    public ImageView mCurrentView;

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
