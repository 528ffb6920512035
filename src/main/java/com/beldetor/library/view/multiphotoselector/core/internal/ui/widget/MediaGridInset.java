/*
 * Gives each cell of a grid RecyclerView its spacing from its adapter position. The column is the
 * position modulo the span count, and the horizontal spacing is split between neighbouring cells
 * so that each gap adds up to the full spacing.
 */
package com.beldetor.library.view.multiphotoselector.core.internal.ui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MediaGridInset extends RecyclerView.ItemDecoration {
	private int mSpanCount;
	private int mSpacing;
	private boolean mIncludeEdge;

	public MediaGridInset(int spanCount, int spacing, boolean includeEdge) {
		mSpanCount = spanCount;
		mSpacing = spacing;
		mIncludeEdge = includeEdge;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		int column = position % mSpanCount;

		if (mIncludeEdge) {
			// Example with 3 spans and spacing 12 (integer division): column 0 gets left 12 and
			// right 4, column 1 gets 8 and 8, and column 2 gets 4 and 12, so every inner gap is
			// 4+8=12.
			outRect.left = mSpacing - column * mSpacing / mSpanCount;
			outRect.right = (column + 1) * mSpacing / mSpanCount;
			if (position < mSpanCount) {
				outRect.top = mSpacing;
			}
			outRect.bottom = mSpacing;
		} else {
			// Example with 3 spans and spacing 12: column 0 gets left 0 and right 8, column 1 gets
			// 4 and 4, and column 2 gets 8 and 0, so the outer edges get nothing and inner gaps
			// total 12.
			outRect.left = column * mSpacing / mSpanCount;
			outRect.right = mSpacing - (column + 1) * mSpacing / mSpanCount;
			if (position >= mSpanCount) {
				outRect.top = mSpacing;
			}
		}
	}
}
