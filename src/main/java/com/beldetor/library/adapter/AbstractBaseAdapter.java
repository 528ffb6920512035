/*
 * Adapts a list to a BaseAdapter whose rows all come from one layout. getView inflates a row only
 * when no recycled view is offered, then passes the row and its item to the subclass's fillInView.
 * Item ids are simply the positions.
 */
package com.beldetor.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over one item layout: subclasses fill an inflated (or recycled) item view.
 */
public abstract class AbstractBaseAdapter<T> extends BaseAdapter {
    private final Context context;
    private final int layoutRes;
    private final List<T> data;

    public AbstractBaseAdapter(Context context, int layoutRes, List<T> data) {
        this.context = context;
        this.layoutRes = layoutRes;
        // The given list is kept rather than copied, so outside changes show after the next
        // notify; null becomes an empty list.
        this.data = data != null ? data : new ArrayList<T>();
    }

    /**
     * A recycled view still shows its previous item, so every view touched here has to be set on
     * each call.
     */
    protected abstract void fillInView(int position, View convertView, T item);

    public Context getContext() {
        return context;
    }

    public List<T> getData() {
        return data;
    }

    /** Puts the row at the position and redraws. */
    public void setRow(T row, int position) {
        data.set(position, row);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        }
        fillInView(position, convertView, getItem(position));
        return convertView;
    }
}
