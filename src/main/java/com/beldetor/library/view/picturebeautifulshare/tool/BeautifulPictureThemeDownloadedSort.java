/*
 * Orders downloaded theme entries by ascending timeStamp, returning t1's value minus t2's so that
 * a negative result puts t1 first; ThemeHelper passes it to Collections.sort.
 */
package com.beldetor.library.view.picturebeautifulshare.tool;

import com.beldetor.library.view.picturebeautifulshare.entity.BeautifulPictureThemeMallDownloaded;

import java.util.Comparator;

public class BeautifulPictureThemeDownloadedSort implements Comparator<BeautifulPictureThemeMallDownloaded> {
    @Override
    public int compare(BeautifulPictureThemeMallDownloaded t1, BeautifulPictureThemeMallDownloaded t2) {
        return t1.getTimeStamp() - t2.getTimeStamp();
    }
}
