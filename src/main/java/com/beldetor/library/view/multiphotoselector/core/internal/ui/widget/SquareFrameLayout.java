/*
 * A FrameLayout that passes the width MeasureSpec for both dimensions, so the width limit the
 * parent gives, exact or at-most, also becomes the height limit.
 */
package com.beldetor.library.view.multiphotoselector.core.internal.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {
	public SquareFrameLayout(Context context) {
		super(context);
	}

	public SquareFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height follows the width so the layout stays square
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
