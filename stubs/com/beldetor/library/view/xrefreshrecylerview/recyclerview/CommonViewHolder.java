// Stand-in for the app's copy of the XRefreshView library (package xrefreshrecylerview), which the
// app lacks and which is not served.
package com.beldetor.library.view.xrefreshrecylerview.recyclerview;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * A row of RecyclerViewCommonAdapter; getView (the BRVAH stand-in's) finds a child by id once and
 * keeps it.
 */
public class CommonViewHolder extends BaseViewHolder {
    public CommonViewHolder(View itemView) {
        super(itemView);
    }
}
