/*
 * Describes one photo in a share selection: whether it is checked, its link or local path,
 * optional tag and logo images given either as a resource id or as a link, a watermark opt-out
 * flag and an in-memory bitmap. The int constants name values for imageType. The constructors fill
 * different subsets of fields and leave the rest at Java defaults.
 */
package com.beldetor.library.view.picturebeautifulshare.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

public class SharePhotosInfo implements Serializable {

    /**
     * Values for imageType; the no-argument and two-argument constructors leave imageType at 0,
     * which matches none of these until setImageType is called.
     */
    public final static int SDCARD = 2;
    public final static int QR = 3;
    public final static int ADD = 4;
    public final static int NETWORK = 1;

    private boolean checked;
    private String photoUrl;
    private int tagImageRes;
    private String tagImageUrl;
    private String logoImageUrl;
    private int logoImageRes;

    private int imageType;
    private String imagePath;
    /**
     * Set only through the four- and five-argument constructors or setNotAddWaterMask; otherwise
     * it stays false.
     */
    private boolean isNotAddWaterMask;
    /**
     * Null unless setBitmap is called; no constructor sets it.
     */
    private Bitmap bitmap;

    public int getLogoImageRes() {
        return logoImageRes;
    }

    public void setLogoImageRes(int logoImageRes) {
        this.logoImageRes = logoImageRes;
    }

    public int getTagImageRes() {
        return tagImageRes;
    }

    public void setTagImageRes(int tagImageRes) {
        this.tagImageRes = tagImageRes;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isNotAddWaterMask() {
        return isNotAddWaterMask;
    }

    public void setNotAddWaterMask(boolean notAddWaterMask) {
        isNotAddWaterMask = notAddWaterMask;
    }

    /**
     * Leaves every field at its default: unchecked, null strings, zero resource ids and type, and
     * no bitmap.
     */
    public SharePhotosInfo() {

    }

    public SharePhotosInfo(boolean checked, String photoUrl) {
        this.checked = checked;
        this.photoUrl = photoUrl;
    }

    public SharePhotosInfo(boolean checked, String photoUrl, int imageType) {
        this.checked = checked;
        this.photoUrl = photoUrl;
        this.imageType = imageType;
    }

    /**
     * The only constructor that sets imagePath, which otherwise stays null until setImagePath is
     * called.
     */
    public SharePhotosInfo(boolean checked, String photoUrl, String imagePath, int imageType, boolean isNotAddWaterMask) {
        this.checked = checked;
        this.photoUrl = photoUrl;
        this.imageType = imageType;
        this.imagePath = imagePath;
        this.isNotAddWaterMask = isNotAddWaterMask;
    }

    public SharePhotosInfo(boolean checked, String photoUrl, int imageType, boolean isNotAddWaterMask) {
        this.checked = checked;
        this.photoUrl = photoUrl;
        this.imageType = imageType;
        this.isNotAddWaterMask = isNotAddWaterMask;
    }

    public int getImageType() {
        return imageType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public String getLogoImageUrl() {
        return logoImageUrl;
    }

    public void setLogoImageUrl(String logoImageUrl) {
        this.logoImageUrl = logoImageUrl;
    }

    public String getTagImageUrl() {
        return tagImageUrl;
    }

    public void setTagImageUrl(String tagImageUrl) {
        this.tagImageUrl = tagImageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
