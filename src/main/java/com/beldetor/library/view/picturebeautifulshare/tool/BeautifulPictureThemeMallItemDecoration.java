/*
 * Adds a fixed top gap above every RecyclerView item except the one at layout position 0, so
 * spacing appears only between items and never above the first one.
 */
package com.beldetor.library.view.picturebeautifulshare.tool;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BeautifulPictureThemeMallItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public BeautifulPictureThemeMallItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildLayoutPosition(view);
        if(itemPosition != 0) {
            outRect.top = space;
        }
    }

}
