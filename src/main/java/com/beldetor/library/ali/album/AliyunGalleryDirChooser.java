/*
 * Turns the top panel into a toggle for a drop-down list of the storage's dirs, built on first
 * open and refilled from the storage on each open. Each row shows the dir's name, file count and
 * cover thumbnail. A tap on a row closes the list and makes that dir the storage's current dir,
 * which the storage reports to its dir-change listener. The title's arrow points up while the list
 * is open and down otherwise.
 */
package com.beldetor.library.ali.album;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 目录选择：点击标题栏弹出目录列表，选中的目录成为媒体库的当前目录
 */
public class AliyunGalleryDirChooser {
    private final Context context;
    private final View anchor;
    private final AliyunThumbnailGenerator thumbnailGenerator;
    private final AliyunMediaStorage storage;
    private final List<AliyunMediaDir> dirs = new ArrayList<>();
    private final DirAdapter adapter = new DirAdapter();
    private final TextView title;
    private PopupWindow popupWindow;

    public AliyunGalleryDirChooser(Context context, View topPanel, AliyunThumbnailGenerator thumbnailGenerator, AliyunMediaStorage storage) {
        this.context = context;
        this.anchor = topPanel;
        this.thumbnailGenerator = thumbnailGenerator;
        this.storage = storage;
        this.title = topPanel.findViewById(R.id.gallery_title);
        setArrow(false);
        // A tap on the panel closes an open list and opens a closed one.
        topPanel.setOnClickListener(v -> {
            if (isShowing()) {
                popupWindow.dismiss();
            } else {
                show();
            }
        });
    }

    void updateDirs() {
        dirs.clear();
        dirs.addAll(storage.getDirs());
        adapter.notifyDataSetChanged();
    }

    boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    private void show() {
        if (popupWindow == null) {
            View content = LayoutInflater.from(context).inflate(R.layout.alialbum_aliyun_meida_ppw_container_gallery_dir_library, null);
            RecyclerView list = content.findViewById(R.id.gallery_container);
            list.setLayoutManager(new LinearLayoutManager(context));
            list.setAdapter(adapter);
            // The popup is focusable, so it takes touches and the back key while open, and with a
            // background set a tap outside closes it.
            popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            // Every way of closing, whether a row tap, a panel tap or an outside tap, turns the
            // arrow down again.
            popupWindow.setOnDismissListener(() -> setArrow(false));
        }
        // Refilled on every open, so counts and covers follow the last finished load.
        updateDirs();
        popupWindow.showAsDropDown(anchor);
        setArrow(true);
    }

    private void setArrow(boolean up) {
        if (title != null) {
            title.setCompoundDrawablesWithIntrinsicBounds(0, 0, up ? R.mipmap.alialbum_svideo_icon_up : R.mipmap.alialbum_svideo_icon_down, 0);
        }
    }

    private class DirAdapter extends RecyclerView.Adapter<DirHolder> {
        @NonNull
        @Override
        public DirHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DirHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.alialbum_aliyun_media_item_gallery_dir_library, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull DirHolder holder, int position) {
            final AliyunMediaDir dir = dirs.get(position);
            // The -1 dir is the all-media entry and is shown with the localized label instead of a
            // dir name.
            holder.name.setText(dir.id == -1 ? context.getString(R.string.alialbum_media_gallery_all_media) : dir.dirName);
            holder.count.setText(String.valueOf(dir.fileCount));
            // The view is tagged with the cover path and cleared, so a recycled row shows no old
            // cover while its thumbnail loads.
            holder.thumb.setTag(dir.thumbnailUrl);
            holder.thumb.setImageDrawable(null);
            if (dir.thumbnailUrl != null) {
                // A photo-typed entry for the cover path is the fallback; when the path is found
                // among the dir's media, that entry is used, so a video cover keeps its real type.
                AliyunMediaInfo cover = new AliyunMediaInfo();
                cover.filePath = dir.thumbnailUrl;
                cover.type = AliyunMediaInfo.TYPE_PHOTO;
                for (AliyunMediaInfo info : storage.getMedias(dir)) {
                    if (dir.thumbnailUrl.equals(info.filePath)) {
                        cover = info;
                        break;
                    }
                }
                thumbnailGenerator.generateThumbnail(cover, (key, thumbnail) -> {
                    // The callback may arrive after the row was rebound to another dir, so the
                    // bitmap is drawn only if its key still equals the view's current tag.
                    if (key != null && key.equals(holder.thumb.getTag())) {
                        holder.thumb.setImageBitmap(thumbnail);
                    }
                });
            }
            holder.itemView.setOnClickListener(v -> {
                popupWindow.dismiss();
                storage.setCurrentDir(dir);
            });
        }

        @Override
        public int getItemCount() {
            return dirs.size();
        }
    }

    private static class DirHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView name;
        final TextView count;

        DirHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.thumb_image);
            name = itemView.findViewById(R.id.video_dir_name);
            count = itemView.findViewById(R.id.video_file_count);
        }
    }
}
