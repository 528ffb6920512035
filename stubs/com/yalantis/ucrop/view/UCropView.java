// Stand-in for uCrop 2.2.x (com.yalantis.ucrop), whose UCropFragment API is not served.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.widget.FrameLayout;

/** The crop area: holds the picture view with its crop frame. */
public class UCropView extends FrameLayout {
    private final GestureCropImageView cropImageView;

    public UCropView(Context context) {
        super(context);
        cropImageView = new GestureCropImageView(context);
        addView(cropImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public GestureCropImageView getCropImageView() {
        return cropImageView;
    }
}
