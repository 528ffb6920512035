/*
 * Holds the values for one vehicle share. The two image lists start as empty ArrayLists, so
 * callers can add to them without a null check. The four strings stay null until they are set.
 * Because the class is Serializable, it can go into an Intent extra or a Bundle, but only if any
 * list set on it is serializable too.
 */
package com.beldetor.library.view.picturebeautifulshare.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What a vehicle share shows: the images to pick from, the dealer logos, the car's name, price and
 * introduction, and the share link made into a QR code.
 */
public class ShareInfo implements Serializable {
    private List<String> shareImageUrls = new ArrayList<>();
    private List<String> logoImageUrls = new ArrayList<>();
    private String carName;
    private String carPrice;
    private String carIntro;
    private String shareUrlImagePath;

    /**
     * Returns the stored list itself, not a copy, so adding to the returned list changes this
     * object.
     */
    public List<String> getShareImageUrls() {
        return shareImageUrls;
    }

    /**
     * Replaces the list outright. Passing null undoes the empty default, and getShareImageUrls
     * then returns null.
     */
    public void setShareImageUrls(List<String> shareImageUrls) {
        this.shareImageUrls = shareImageUrls;
    }

    public List<String> getLogoImageUrls() {
        return logoImageUrls;
    }

    /**
     * Same as setShareImageUrls: the caller's list is stored as is, and null replaces the empty
     * default.
     */
    public void setLogoImageUrls(List<String> logoImageUrls) {
        this.logoImageUrls = logoImageUrls;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getCarPrice() {
        return carPrice;
    }

    public void setCarPrice(String carPrice) {
        this.carPrice = carPrice;
    }

    public String getCarIntro() {
        return carIntro;
    }

    public void setCarIntro(String carIntro) {
        this.carIntro = carIntro;
    }

    public String getShareUrlImagePath() {
        return shareUrlImagePath;
    }

    public void setShareUrlImagePath(String shareUrlImagePath) {
        this.shareUrlImagePath = shareUrlImagePath;
    }
}
