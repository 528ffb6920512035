// Stand-in for DynamicGridView of the DynamicGrid library (org.askerov.dynamicgrid), whose copy in this
// package is missing from the app and which is not served.
package com.beldetor.library.view.dragsortgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The grid itself; the code calls only its constructors and onMeasure.
 */
public class DynamicGridView extends GridView {
    public DynamicGridView(Context context) { super(context); }
    public DynamicGridView(Context context, AttributeSet attrs) { super(context, attrs); }
    public DynamicGridView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }
}
