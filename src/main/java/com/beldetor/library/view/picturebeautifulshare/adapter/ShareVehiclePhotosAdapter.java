/*
 * Shows a grid of share photos where each row's checked flag drives a check icon and two overlays,
 * a logo and a state tag image. The overlays appear only when the row is checked and not marked
 * isNotAddWaterMask. The image source depends on imageType: type 1 formats photoUrl, type 2 uses
 * photoUrl as is, and type 3 uses the local imagePath. Tapping a photo toggles its checked flag in
 * the data list, refuses selections past maxSize, and keeps the current picture checked. Each
 * completed toggle reports the new total and the position through SelectCallback.
 */
package com.beldetor.library.view.picturebeautifulshare.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.beldetor.library.R;
import com.beldetor.library.adapter.AbstractBaseAdapter;
import com.beldetor.library.img.AsyncImageLoader;
import com.beldetor.library.img.AsyncImageLoaderFactory;
import com.beldetor.library.img.fresco.FrescoUtils;
import com.beldetor.library.util.ImageUtils;
import com.beldetor.library.util.Utils;
import com.beldetor.library.view.picturebeautifulshare.entity.SharePhotosInfo;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ShareVehiclePhotosAdapter extends AbstractBaseAdapter<SharePhotosInfo> {
    private Context context;
    private AsyncImageLoader imageLoader = null;
    /**
     * Null until updateView runs. While null, rows keep the layout's own image size; afterwards
     * each image is a square of this many pixels.
     */
    private Integer imageWidth = null;
    /**
     * Only a case-insensitive "purchasetransfer" changes how type-1 URLs are built. Any other
     * value, empty included, goes through ImageUtils.format.
     */
    private String folder = "";
    private SelectCallback selectCallback;

    public void setSelectCallback(SelectCallback selectCallback) {
        this.selectCallback = selectCallback;
    }

    /**
     * Upper bound on checked rows, 9 by default. The click handler checks it only when a row is
     * about to become checked, so lowering it leaves already checked rows checked.
     */
    private int maxSize = 9;


    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setCurrentPicture(String currentPicture) {
        this.currentPicture = currentPicture;
    }

    //当前图片，不可取消选中
    private String currentPicture;

    public ShareVehiclePhotosAdapter(Context context, int layoutResourceId,
                                     List<SharePhotosInfo> data) {
        super(context, layoutResourceId, data);
        imageLoader = AsyncImageLoaderFactory.getImageLoader(context, true);
        this.context = context;
    }


    @Override
    protected void fillInView(final int position, View convertView, final SharePhotosInfo row) {
        final SimpleDraweeView ivImage = (SimpleDraweeView) convertView.findViewById(R.id.ivImage);
        final ImageView ivLogo = (ImageView) convertView.findViewById(R.id.ivLogo);
        final SimpleDraweeView ivState = (SimpleDraweeView) convertView.findViewById(R.id.ivState);

        // Stays empty when imageType is not 1, 2 or 3, and that empty string is what Fresco
        // receives.
        String imgUrl = "";
        // The tag holds the logo URL this recycled view expects, so a slower callback from a
        // previous row is ignored.
        ivLogo.setTag(row.getLogoImageUrl());
        imageLoader.loadDrawable(row.getLogoImageUrl(), new AsyncImageLoader.ImageCallback() {
            public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                if (imageDrawable != null && imageUrl.equals(ivLogo.getTag())) {
                    ivLogo.setImageDrawable(imageDrawable);
                }
            }
        }, null);

        // Builds a res URI whose path is the resource id number, which Fresco reads as a local
        // resource. It is set even when the overlay ends up hidden.
        Uri resUri = new Uri.Builder()
                .scheme(UriUtil.LOCAL_RESOURCE_SCHEME) // "res"
                .path(String.valueOf(row.getTagImageRes())).build();
        ivState.setImageURI(resUri);

        // Overlay visibility is recomputed on every bind because the click handler changes it
        // directly on views that get recycled.
        if (row.isChecked()) {
            if (Utils.stringIsValid(row.getLogoImageUrl()) && !row.isNotAddWaterMask()) {
                ivLogo.setVisibility(View.VISIBLE);
            } else {
                ivLogo.setVisibility(View.GONE);
            }
            if (row.getTagImageRes() > 0 && !row.isNotAddWaterMask()) {
                ivState.setVisibility(View.VISIBLE);
            } else {
                ivState.setVisibility(View.GONE);
            }
        } else {
            ivLogo.setVisibility(View.GONE);
            ivState.setVisibility(View.GONE);
        }

        final ImageView ivCheck = (ImageView) convertView.findViewById(R.id.ivCheck);
        if (row.isChecked()) {
            ivCheck.setImageResource(R.mipmap.cw_icon_image_check);
        } else {
            ivCheck.setImageResource(R.mipmap.cw_icon_image_uncheck);
        }

        if (row.getImageType() == 1) {
            // Passes an empty string, so getImageToStrings takes one of its two formatting
            // branches rather than the http one.
            imgUrl = getImageToStrings(row, imgUrl);
        } else if (row.getImageType() == 2) {
            imgUrl = row.getPhotoUrl();
        } else if (row.getImageType() == 3) {
            imgUrl = row.getImagePath();
        }


        Log.i("photo", "imgUrl>>>" + imgUrl);
        if (imageWidth != null) {
            // These layout params assume the image's parent is a RelativeLayout.
            ivImage.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, imageWidth));
        }
        FrescoUtils.setImg(context, ivImage, imgUrl);

        // The check icon view is stored on the image view, so the click handler reads it from the
        // clicked view itself.
        ivImage.setTag(ivCheck);
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageView ivCheck = (ImageView) view.getTag();
                SharePhotosInfo sharePhotosInfo = getData().get(position);
                int totalCount = getSharePhotoCountText();
                //当前图片已选中时不处理
                if (sharePhotosInfo.isChecked() && Utils.stringIsValid(currentPicture) && currentPicture.equals(sharePhotosInfo.getPhotoUrl()))
                    return;
                // With maxSize 9 and nine rows checked, tapping an unchecked row only shows the
                // toast, while tapping a checked row still unchecks it.
                if (totalCount >= maxSize && !sharePhotosInfo.isChecked()) {
                    Utils.toast(context, "您最多只能选择" + maxSize + "张图片分享！");
                    return;
                }

                if (sharePhotosInfo.isChecked()) {
                    getData().get(position).setChecked(false);
                    ivCheck.setImageResource(R.mipmap.cw_icon_image_uncheck);
                    ivLogo.setVisibility(View.GONE);
                    ivState.setVisibility(View.GONE);
                } else {
                    getData().get(position).setChecked(true);
                    ivCheck.setImageResource(R.mipmap.cw_icon_image_check);

                    // Applies the same overlay rule as the bind, using the row and overlay views
                    // captured when this listener was created.
                    if (Utils.stringIsValid(row.getLogoImageUrl()) && !row.isNotAddWaterMask()) {
                        ivLogo.setVisibility(View.VISIBLE);
                    } else {
                        ivLogo.setVisibility(View.GONE);
                    }

                    if (row.getTagImageRes() > 0 && !row.isNotAddWaterMask()) {
                        ivState.setVisibility(View.VISIBLE);
                    } else {
                        ivState.setVisibility(View.GONE);
                    }

                }

                // Recounted after the toggle so the callback gets the new total. selectCallback
                // must be set before any tap arrives.
                totalCount = getSharePhotoCountText();
                selectCallback.selectTotalCount(totalCount, position);
            }
        });
    }

    /**
     * Returns a URL passed through ImageUtils.imageConvertToPC and built from row.getPhotoUrl().
     * The incoming imgUrl is only tested for an "http" prefix, and in that case the raw photoUrl
     * is converted.
     */
    private String getImageToStrings(SharePhotosInfo row, String imgUrl) {

        if (imgUrl.startsWith("http")) {
            imgUrl = row.getPhotoUrl();
        } else if (Utils.stringIsValid(folder) && folder.toLowerCase().equals("purchasetransfer")) {
            imgUrl = ImageUtils.formatPurchaseTransfer(context, row.getPhotoUrl());
        } else {
            imgUrl = ImageUtils.format(context, row.getPhotoUrl());
        }
        imgUrl = ImageUtils.imageConvertToPC(imgUrl);
        return imgUrl;
    }

    /**
     * Counts checked entries with a full pass over the data on every call.
     */
    private int getSharePhotoCountText() {
        int totalCount = 0;
        for (int index = 0; index < getData().size(); index++) {
            SharePhotosInfo sharePhotosInfo = getData().get(index);
            if (sharePhotosInfo.isChecked()) {
                totalCount++;
            }
        }
        return totalCount;
    }

    /**
     * Updates the entry object in place, then hands it to setRow with the same position.
     */
    public void setData(String imagePath, int position) {
        SharePhotosInfo s = getData().get(position);
        s.setImagePath(imagePath);
        setRow(s, position);
    }

    public void setData(String imagePath, Bitmap bitmap, int position) {
        SharePhotosInfo s = getData().get(position);
        s.setImagePath(imagePath);
        s.setBitmap(bitmap);
        setRow(s, position);
    }

    public String getPhotoUrlName(String photoUrl) {
        if (Utils.stringIsValid(photoUrl) && photoUrl.lastIndexOf("/") > 0) {
            photoUrl = photoUrl.substring(photoUrl.lastIndexOf("/") + 1);
            if (photoUrl.lastIndexOf(".") > 0) {
                photoUrl = photoUrl.substring(0, photoUrl.lastIndexOf("."));
            }
        } else {
            photoUrl = "";
        }
        return photoUrl;
    }

    /**
     * For example, "view?file=car01.jpg" gives "car01". A valid string with no "=" past index 0 is
     * returned unchanged, and an invalid one becomes "".
     */
    public String getPhotoName(String photoUrl) {
        if (Utils.stringIsValid(photoUrl)) {
            if (photoUrl.lastIndexOf("=") > 0) {
                photoUrl = photoUrl.substring(photoUrl.lastIndexOf("=") + 1);
                if (photoUrl.lastIndexOf(".") > 0) {
                    photoUrl = photoUrl.substring(0, photoUrl.lastIndexOf("."));
                }
            }
        } else {
            photoUrl = "";
        }
        return photoUrl;
    }

    /**
     * Storing the width, then calling notifyDataSetChanged, rebinds every row, which is when the
     * square layout params take effect.
     */
    public void updateView(int imageWidth) {
        this.imageWidth = imageWidth;
        notifyDataSetChanged();
    }


    /**
     * count is the number of checked rows after the tap, and positon is the tapped row's index.
     */
    public interface SelectCallback {
        void selectTotalCount(int count, int positon);
    }
}
