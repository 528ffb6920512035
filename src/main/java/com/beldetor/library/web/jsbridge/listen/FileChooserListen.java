package com.beldetor.library.web.jsbridge.listen;

import android.webkit.WebView;

/**
 * Through the callback method, notify the callback for unified processing
 * (after obtaining the file or path, then continue with the processing)
 */
public interface FileChooserListen {
    /**
     * Photo album camera choice
     * */
    int PHOTO_ALBUM_CAMERA_CHOICE = 10;

    /**
     * Album selection
     * */
    int PHOTO_ALBUM = 11;

    /**
     * Camera
     * */
    int PHOTO_CAMERA = 12;

    /**
     * Album multiple photo selection
     * */
    int MULTI_PHOTO = 13;

    /**
     * The constants above, 10 to 13, are the values defined for type, from album-or-camera choice
     * to multiple photos.
     */
    void fileChooserCallback(final int type);

    /**
     * Emitted when there is a new page title
     * */
    void onReceivedTitle(WebView view, String title);
}
