/*
 * Fills a four-column grid with the media of one storage dir and keeps each cell's mask and check
 * box in step with the storage's selected list, which toggle edits in place. The constructor takes
 * over the storage's data-update hook, so each finished load refreshes the dir list and then shows
 * the current dir's media. After each accepted change of the selection, the storage tells its
 * selection listener.
 */
package com.beldetor.library.ali.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetor.library.ali.album.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 媒体网格：显示当前目录的媒体，点选加入或移出已选列表（已选数有上限时超出不加）
 * <p>
 * Click model 0: a tap on a cell toggles it. Any other model: only the check box toggles, and a
 * tap on the picture reports it as the current media.
 */
public class AliyunGalleryMediaChooser {
    private static final int SPAN_COUNT = 4;

    private final Context context;
    private final AliyunMediaStorage storage;
    private final AliyunThumbnailGenerator thumbnailGenerator;
    private final MediaAdapter adapter = new MediaAdapter();
    private final List<AliyunMediaInfo> data = new ArrayList<>();
    private int itemClickModel = 0;
    /** 0 or less: no limit. */
    private int maxSelectedCount = 0;

    public AliyunGalleryMediaChooser(Context context, RecyclerView recyclerView, AliyunGalleryDirChooser dirChooser,
                                     AliyunMediaStorage storage, AliyunThumbnailGenerator thumbnailGenerator) {
        this.context = context;
        this.storage = storage;
        this.thumbnailGenerator = thumbnailGenerator;
        recyclerView.setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
        recyclerView.setAdapter(adapter);
        // The storage holds a single data-update listener, so a second chooser on the same storage
        // would replace this one.
        storage.setOnMediaDataUpdateListener(medias -> {
            dirChooser.updateDirs();
            // At this point the storage has just reset its current dir to the all-media entry, so
            // the grid shows every loaded file.
            changeMediaDir(storage.getCurrentDir());
        });
    }

    /** Shows the media of the dir. */
    public void changeMediaDir(AliyunMediaDir dir) {
        // Copied into the adapter's own list, so a later refill of the storage's lists does not
        // change the grid until this runs again.
        data.clear();
        data.addAll(storage.getMedias(dir));
        adapter.notifyDataSetChanged();
    }

    /** Redraws the cells after the selection was set from outside. */
    public void updateData() {
        adapter.notifyDataSetChanged();
    }

    public void setMaxSelectedCount(int maxSelectedCount) {
        this.maxSelectedCount = maxSelectedCount;
    }

    public void setItemClickModel(int model) {
        this.itemClickModel = model;
    }

    /** Adds the media to the selection or takes it out; one selected at most in single mode. */
    private void toggle(AliyunMediaInfo info) {
        List<AliyunMediaInfo> selected = storage.getSelectedMediaInfo();
        // AliyunMediaInfo is equal by file path, so an entry from a fresh load matches one that
        // was selected before.
        if (selected.contains(info)) {
            selected.remove(info);
        } else {
            // Type 2 allows a single pick: the previous pick is dropped and the new one takes its
            // place.
            if (storage.getSelectPhotoType() == 2) {
                selected.clear();
            } else if (maxSelectedCount > 0 && selected.size() >= maxSelectedCount) {
                Utils.toast(context, String.format("最多选择%s张照片", maxSelectedCount));
                // A tap on the check box has already flipped it, and redrawing sets it back to
                // unchecked.
                adapter.notifyDataSetChanged();
                return;
            }
            selected.add(info);
        }
        adapter.notifyDataSetChanged();
        storage.notifySelectionChanged();
    }

    private class MediaAdapter extends RecyclerView.Adapter<MediaHolder> {
        @NonNull
        @Override
        public MediaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MediaHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.alialbum_item_aliyun_gallery_media_library, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MediaHolder holder, int position) {
            final AliyunMediaInfo info = data.get(position);
            // Cells read the selection from the storage on each bind, which is why each change
            // above redraws the whole grid.
            boolean selected = storage.getSelectedMediaInfo().contains(info);
            holder.thumbnail.setTag(info.filePath);
            holder.thumbnail.setImageDrawable(null);
            // Same guard as in the dir list: a late thumbnail is drawn only if its key still
            // equals the path tagged on this cell.
            thumbnailGenerator.generateThumbnail(info, (key, thumbnail) -> {
                if (key != null && key.equals(holder.thumbnail.getTag())) {
                    holder.thumbnail.setImageBitmap(thumbnail);
                }
            });
            boolean isVideo = info.type == AliyunMediaInfo.TYPE_VIDEO;
            holder.durationLayout.setVisibility(isVideo ? View.VISIBLE : View.GONE);
            if (isVideo) {
                // Milliseconds are rounded to whole seconds and shown as minutes and seconds, so
                // 65400 ms becomes 65 s and is shown as 01:05.
                long seconds = Math.round(info.duration / 1000f);
                holder.duration.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
            }
            holder.mask.setVisibility(selected ? View.VISIBLE : View.GONE);
            holder.check.setChecked(selected);
            holder.check.setOnClickListener(v -> toggle(info));
            holder.itemView.setOnClickListener(v -> {
                if (itemClickModel == 0) {
                    toggle(info);
                } else {
                    // This only reaches the storage's current-media listener; the selection is
                    // left as it is.
                    storage.setCurrentDisplayMediaData(info);
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    private static class MediaHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final View durationLayout;
        final TextView duration;
        final View mask;
        final CheckBox check;

        MediaHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.draft_thumbnail);
            durationLayout = itemView.findViewById(R.id.duration_layoput);
            duration = itemView.findViewById(R.id.draft_duration);
            mask = itemView.findViewById(R.id.iv_mask);
            check = itemView.findViewById(R.id.check_view);
        }
    }
}
