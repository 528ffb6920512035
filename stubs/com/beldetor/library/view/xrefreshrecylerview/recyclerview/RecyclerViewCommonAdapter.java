// Stand-in for the app's copy of the XRefreshView library (package xrefreshrecylerview), which the
// app lacks and which is not served.
package com.beldetor.library.view.xrefreshrecylerview.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over one item layout: each row is inflated from layoutId and filled by convert.
 */
public abstract class RecyclerViewCommonAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {
    private final Context mContext;
    private final int mLayoutId;
    protected List<T> mDatas;

    public RecyclerViewCommonAdapter(Context context, int layoutId, List<T> data) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = data != null ? data : new ArrayList<T>();
    }

    public abstract void convert(CommonViewHolder holder, T item, int position);

    public Context getContext() {
        return mContext;
    }

    public int size() {
        return mDatas.size();
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommonViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
