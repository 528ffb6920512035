// Stand-in for the app's copy of the XRefreshView library (package xrefreshrecylerview), which the
// first commit lacks and which is not served.
package com.beldetor.library.view.xrefreshrecylerview.recyclerview;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of RecyclerViewCommonAdapter; getView finds a child by id once and keeps it.
 */
public class CommonViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public CommonViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }
}
