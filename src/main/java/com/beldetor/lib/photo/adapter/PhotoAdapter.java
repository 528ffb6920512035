/*
 * Shows a grid of photos and tracks which photo paths are selected, in the order they were picked.
 * The order is shown as a 1-based number on each tile. Taps on a row go through toggleSelection,
 * and checkbox changes go through their own listener. Both edit the same selectedItems list and
 * report the new count through SelectionChangedCallback. With maxSelectNumber above 1 the adapter
 * is in multi-select mode with a cap. Otherwise a tap replaces the selection with that one path
 * and hands it to SingleChoiceCallback.
 */
package com.beldetor.lib.photo.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beldetor.lib.photo.R;
import com.beldetor.lib.photo.entity.Photo;
import com.beldetor.lib.photo.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends BaseQuickAdapter<Photo, BaseViewHolder> {
    private int imgSize;
    private boolean isMultiSelectMode;
    /**
     * Upper bound on selectedItems in multi-select mode. Adding one more path past it is refused
     * with a toast.
     */
    private int maxSelectNumber = 1;
    /**
     * Photo paths in pick order: a path at index i is shown with the number i + 1.
     */
    private ArrayList<String> selectedItems = new ArrayList<>();
    private SelectionChangedCallback selectionChangedCallback;
    private SingleChoiceCallback singleChoiceCallback;

    public interface SelectionChangedCallback {
        void onSelectionChanged(int selectedCount);
    }

    public interface SingleChoiceCallback {
        void onResult(String str);
    }

    public PhotoAdapter(List<Photo> data, int imgSize) {
        super(R.layout.libphoto_item_photo, data);
        this.imgSize = imgSize;
        this.isMultiSelectMode = false;
    }

    public void setMaxSelectNumber(int maxSelectNumber) {
        // Only values above 1 turn on multi-select mode, so 1, 0 or a negative value all keep
        // single-choice behaviour.
        this.isMultiSelectMode = maxSelectNumber > 1;
        this.maxSelectNumber = maxSelectNumber;
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it change the selection
     * state directly.
     */
    public ArrayList<String> getSelectedItems() {
        return this.selectedItems;
    }

    /**
     * A null list is replaced by an empty one. The given list is kept by reference. The count
     * callback always fires, but rows repaint only when notifySetChanged is true.
     */
    public void setSelectedItems(ArrayList<String> selectedItems, boolean notifySetChanged) {
        if (selectedItems == null) {
            selectedItems = new ArrayList<>();
        }
        this.selectedItems = selectedItems;
        notifySelectionChanged();
        if (notifySetChanged) {
            notifyDataSetChanged();
        }
    }

    public void setSingleChoiceCallback(SingleChoiceCallback callback) {
        this.singleChoiceCallback = callback;
    }

    public void setSelectionChangedCallback(SelectionChangedCallback callback) {
        this.selectionChangedCallback = callback;
    }

    /**
     * Returns true when the selection changed or a single choice was made. Returns false for a
     * missing photo, a null or empty path, or a multi-select add refused because the cap is
     * reached.
     */
    public boolean toggleSelection(Photo photo) {
        if (photo == null) {
            return false;
        }
        String path = photo.getPath();
        if (path == null || path.isEmpty()) {
            return false;
        }
        if (this.selectedItems == null) {
            this.selectedItems = new ArrayList<>();
        }
        if (this.isMultiSelectMode) {
            if (this.selectedItems.contains(path)) {
                // The index must be read before removal, because notifySelectionOrderChanged uses
                // it to renumber every later pick.
                int oldIdx = this.selectedItems.indexOf(path);
                this.selectedItems.remove(path);
                notifySelectionChanged();
                notifySelectionOrderChanged(path, oldIdx);
                return true;
            } else if (this.selectedItems.size() >= this.maxSelectNumber) {
                ToastUtil.INSTANCE.show(this.mContext, String.format("最多只能选择%s张照片", Integer.valueOf(this.maxSelectNumber)));
                return false;
            } else {
                this.selectedItems.add(path);
                notifySelectionChanged();
                notifyItemChangedByPath(path);
                return true;
            }
        } else {
            // In single-choice mode the list is cleared first, so it holds at most one path.
            this.selectedItems.clear();
            this.selectedItems.add(path);
            notifySelectionChanged();
            SingleChoiceCallback singleChoiceCallback = this.singleChoiceCallback;
            if (singleChoiceCallback == null) {
                return true;
            }
            singleChoiceCallback.onResult(path);
            return true;
        }
    }

    @Override // com.chad.library.adapter.base.BaseQuickAdapter
    protected void convert(BaseViewHolder holder, final Photo item) {
        Glide.with(holder.itemView.getContext()).load(item.getPath()).override(this.imgSize, this.imgSize).centerCrop().into((ImageView) holder.getView(R.id.ivPhoto));
        final String path = item.getPath();
        final CheckBox cbSelect = (CheckBox) holder.getView(R.id.cbSelect);
        TextView tvSelectOrder = (TextView) holder.getView(R.id.tvSelectOrder);
        int order = getSelectedOrder(path);
        // The tag carries the path bound to this recycled checkbox, so the listener reads the
        // current row's path rather than a captured one.
        cbSelect.setTag(path);
        cbSelect.setVisibility(this.isMultiSelectMode ? View.VISIBLE : View.GONE);
        tvSelectOrder.setVisibility(this.isMultiSelectMode ? View.VISIBLE : View.GONE);
        tvSelectOrder.setText(order > 0 ? String.valueOf(order) : "");
        tvSelectOrder.setBackgroundResource(order > 0 ? R.drawable.libphoto_bg_circle_327fff : R.drawable.libphoto_bg_circle_white_stroke);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                PhotoAdapter.this.toggleSelection(item);
            }
        });
        // The old listener is detached before setChecked. Otherwise, restoring the checked state
        // of a recycled view would fire the previous listener and change the selection.
        cbSelect.setOnCheckedChangeListener(null);
        cbSelect.setChecked(order > 0);
        cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    if (PhotoAdapter.this.selectedItems == null) {
                        PhotoAdapter.this.selectedItems = new ArrayList<>();
                    }
                    if (PhotoAdapter.this.isMultiSelectMode) {
                        String path = (String) buttonView.getTag();
                        if (!isChecked) {
                            int oldIdx = PhotoAdapter.this.selectedItems.indexOf(path);
                            PhotoAdapter.this.selectedItems.remove(path);
                            PhotoAdapter.this.notifySelectionChanged();
                            PhotoAdapter.this.notifySelectionOrderChanged(path, oldIdx);
                        } else if (PhotoAdapter.this.selectedItems.contains(path)) {
                        } else {
                            if (PhotoAdapter.this.selectedItems.size() >= PhotoAdapter.this.maxSelectNumber) {
                                // Revert the check without re-triggering this listener
                                buttonView.setOnCheckedChangeListener(null);
                                buttonView.setChecked(false);
                                buttonView.setOnCheckedChangeListener(this);
                                ToastUtil.INSTANCE.show(PhotoAdapter.this.mContext, String.format("最多只能选择%s张照片", Integer.valueOf(PhotoAdapter.this.maxSelectNumber)));
                                return;
                            }
                            // This mirrors the add branch of toggleSelection.
                            PhotoAdapter.this.selectedItems.add(path);
                            PhotoAdapter.this.notifySelectionChanged();
                            PhotoAdapter.this.notifyItemChangedByPath(path);
                        }
                    } else {
                        PhotoAdapter.this.toggleSelection(item);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Returns the 1-based pick order, or -1 when the path is null, nothing is selected, or the
     * path is not in the list. For example, with the list [a, b, c], the path b gives 2.
     */
    private int getSelectedOrder(String path) {
        ArrayList<String> arrayList;
        if (path == null || (arrayList = this.selectedItems) == null || arrayList.isEmpty()) {
            return -1;
        }
        int idx = this.selectedItems.indexOf(path);
        return idx >= 0 ? idx + 1 : -1;
    }

    /**
     * Reports the list size, or 0 if the list is null. Nothing happens when no callback is set.
     */
    private void notifySelectionChanged() {
        SelectionChangedCallback callback = this.selectionChangedCallback;
        if (callback != null) {
            int count = 0;
            ArrayList<String> arrayList = this.selectedItems;
            if (arrayList != null) {
                count = arrayList.size();
            }
            callback.onSelectionChanged(count);
        }
    }

    /**
     * Paths that are not in the adapter data are ignored, so no row is refreshed for them.
     */
    private void notifyItemChangedByPath(String path) {
        int position = findAdapterPosition(path);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    /**
     * Refreshes the removed row plus every row picked after it, since each of those numbers drops
     * by one. For example, removing b from [a, b, c] at index 1 leaves [a, c]; the loop starts at
     * index 1 and refreshes c, which now shows 2. A removedIndex of -1 refreshes only the removed
     * path's row.
     */
    private void notifySelectionOrderChanged(String removedPath, int removedIndex) {
        notifyItemChangedByPath(removedPath);
        if (removedIndex >= 0) {
            ArrayList<String> arrayList = this.selectedItems;
            if (arrayList != null && !arrayList.isEmpty()) {
                for (int i = removedIndex; i < this.selectedItems.size(); i++) {
                    notifyItemChangedByPath(this.selectedItems.get(i));
                }
            }
        }
    }

    /**
     * A linear scan that returns the first data index whose path matches. Rows with a duplicate
     * path after that first match are never found.
     */
    private int findAdapterPosition(String path) {
        if (path == null || getData() == null || getData().isEmpty()) {
            return -1;
        }
        for (int i = 0; i < getData().size(); i++) {
            Photo p = getData().get(i);
            if (p != null && path.equals(p.getPath())) {
                return i;
            }
        }
        return -1;
    }
}
