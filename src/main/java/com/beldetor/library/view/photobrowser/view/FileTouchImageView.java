package com.beldetor.library.view.photobrowser.view;

import android.content.Context;
import android.graphics.BitmapFactory;

/**
 * A browser page showing the image of a local file path.
 */
public class FileTouchImageView extends UrlTouchImageView {

    public FileTouchImageView(Context context) {
        super(context);
    }

    /** The path of the file to show. */
    @Override
    public void setUrl(String path) {
        show(BitmapFactory.decodeFile(path));
    }
}
