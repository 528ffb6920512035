/*
 * Shares a web link with a title, description and thumbnail to one chosen platform through the
 * Umeng share API. The two shorter shareUrl overloads build the thumbnail from an image URL or a
 * drawable resource id, then forward to the full overload with the built-in listener. The context
 * from the constructor is cast to Activity when sharing and on cancel, so it must be an Activity.
 */
package com.beldetor.library.util;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class SharePlatformUtil {
    /**
     * Used both to build thumbnails and as the Activity that hosts the share and the cancel toast.
     */
    private Context mContext;

    public SharePlatformUtil(Context context) {
        mContext = context;
    }


    public void shareUrl(final String shareUrl, final String picUrl, final String title, final String content, final SHARE_MEDIA whichPlatform) {
        shareUrl(shareUrl, new UMImage(mContext, picUrl), title, content, whichPlatform, shareListener);
    }

    public void shareUrl(final String shareUrl, final int resourceId, final String title, final String content, final SHARE_MEDIA whichPlatform) {
        shareUrl(shareUrl, new UMImage(mContext, resourceId), title, content, whichPlatform, shareListener);
    }

    public void shareUrl(final String shareUrl, UMImage umImage, final String title, final String content, final SHARE_MEDIA whichPlatform, UMShareListener shareListener) {
        // A null thumbnail ends the call quietly without sharing. Only callers of the full
        // overload can reach this, since the other two always create an image.
        if (umImage == null) {
            return;
        }

        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(title);
        web.setThumb(umImage);
        web.setDescription(content);
        new ShareAction((Activity) mContext)
                .withMedia(web)
                .setPlatform(whichPlatform)
                .setCallback(shareListener)
                .share();
    }

    /**
     * Assigned at construction. Its start, result and error callbacks do nothing, so only a cancel
     * gives the user feedback.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            try {
                // Skips the toast once the activity is finishing, and swallows any exception,
                // including a failed cast when the context is not an Activity.
                if (!((Activity) mContext).isFinishing()) {
                    Utils.toast(mContext, "取消了");
                }
            } catch (Exception e) {

            }
        }
    };

}
