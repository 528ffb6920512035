/*
 * Gives every RecyclerView item the same left, top and optionally right offsets, regardless of its
 * position.
 */
package com.beldetor.library.view.picturebeautifulshare.tool;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceGridItemDecoration extends RecyclerView.ItemDecoration {

    private int topSpace;
    private int rightSpace;
    private int leftSpace;

    public SpaceGridItemDecoration(int leftSpace, int topSpace) {
        this.leftSpace = leftSpace;
        this.topSpace = topSpace;
    }

    public SpaceGridItemDecoration(int leftSpace, int topSpace, int rightSpace) {
        this.leftSpace = leftSpace;
        this.topSpace = topSpace;
        this.rightSpace = rightSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A negative value skips that side, leaving outRect's value as it was passed in; the
        // two-argument constructor leaves rightSpace at 0, which passes the check and sets the
        // right offset to 0.
        if(leftSpace > -1) {
            outRect.left = leftSpace;
        }

        if(topSpace > -1) {
            outRect.top = topSpace;
        }

        if(rightSpace > -1) {
            outRect.right = rightSpace;
        }
    }

}
