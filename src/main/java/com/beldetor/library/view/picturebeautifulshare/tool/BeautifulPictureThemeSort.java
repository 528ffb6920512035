/*
 * Orders themes oldest timestamp first: compare returns t1's timeStamp minus t2's, so 5 and 9 give
 * -4 and t1 is placed first.
 */
package com.beldetor.library.view.picturebeautifulshare.tool;

import com.beldetor.library.view.picturebeautifulshare.entity.BeautifulPictureTheme;

import java.util.Comparator;

public class BeautifulPictureThemeSort implements Comparator<BeautifulPictureTheme> {

    @Override
    public int compare(BeautifulPictureTheme t1, BeautifulPictureTheme t2) {
        return t1.getTimeStamp() - t2.getTimeStamp();
    }

}
