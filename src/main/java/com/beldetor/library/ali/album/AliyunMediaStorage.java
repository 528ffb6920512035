/*
 * Loads photos and videos from MediaStore on a pool thread. Back on the main thread it rebuilds a
 * newest-first list of all media, a per-dir map, and the dir list headed by the -1 all-media
 * entry. The grid and dir list read these lists directly and edit the selection list through
 * getSelectedMediaInfo. Each listener is a single field; after a load, onLoaded calls the
 * data-update listener first and the completion listener last. The current dir can be saved as
 * JSON in shared preferences and is restored by id after the next load.
 */
package com.beldetor.library.ali.album;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 媒体库：从 MediaStore 读取设备上的图片和视频，按目录分组，记录当前目录和已选媒体
 */
public class AliyunMediaStorage {
    public static final int SORT_MODE_VIDEO = 0;
    public static final int SORT_MODE_PHOTO = 1;
    public static final int SORT_MODE_MERGE = 2;

    private static final String PREFS = "aliyun_media_storage";
    private static final String KEY_CURRENT_DIR = "current_dir";

    private final Context context;
    private final AliyunJSONSupportImpl jsonSupport;
    /**
     * Results are posted here, so the lists are rebuilt and the listeners called on the main
     * thread rather than on the pool thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * The running load, kept so that a new load or cancelTask can interrupt it.
     */
    private Future<?> task;

    private final List<AliyunMediaDir> dirs = new ArrayList<>();
    /**
     * Insertion order is kept, so dirs come out in the order in which their newest file appears in
     * the newest-first list.
     */
    private final Map<Integer, List<AliyunMediaInfo>> mediaByDir = new LinkedHashMap<>();
    private final List<AliyunMediaInfo> medias = new ArrayList<>();
    /**
     * Edited in place through the getter; setSelectedMediaInfo swaps in a copy of the given list.
     */
    private List<AliyunMediaInfo> selectedMediaInfo = new ArrayList<>();
    private AliyunMediaDir currentDir;

    private int sortMode = SORT_MODE_MERGE;
    private int selectPhotoType = 1;
    private int minVideoDuration = 0;
    private int maxVideoDuration = 0;

    private OnMediaDirChange onMediaDirChange;
    private OnCompletion onCompletion;
    private OnCurrentMediaInfoChange onCurrentMediaInfoChange;
    private OnCurrentMediaInfoListChange onCurrentMediaInfoListChange;
    private OnMediaDataUpdate onMediaDataUpdate;

    public interface OnMediaDirChange {
        void onMediaDirChanged();
    }

    public interface OnCompletion {
        void onCompletion();
    }

    public interface OnCurrentMediaInfoChange {
        void onCurrentMediaInfoChanged(AliyunMediaInfo info);
    }

    public interface OnCurrentMediaInfoListChange {
        void onCurrentMediaInfoListChanged(List<AliyunMediaInfo> infos);
    }

    interface OnMediaDataUpdate {
        void onDataUpdate(List<AliyunMediaInfo> data);
    }

    public AliyunMediaStorage(Context context, AliyunJSONSupportImpl jsonSupport) {
        // Only the application context is kept, so the storage holds on to no activity.
        this.context = context.getApplicationContext();
        this.jsonSupport = jsonSupport;
        // Until the first load finishes, the current dir is the all-media entry.
        this.currentDir = new AliyunMediaDir(-1, null);
    }

    public void setOnMediaDirChangeListener(OnMediaDirChange listener) {
        this.onMediaDirChange = listener;
    }

    public void setOnCompletionListener(OnCompletion listener) {
        this.onCompletion = listener;
    }

    public void setOnCurrentMediaInfoChangeListener(OnCurrentMediaInfoChange listener) {
        this.onCurrentMediaInfoChange = listener;
    }

    public void setOnCurrentMediaInfoListChange(OnCurrentMediaInfoListChange listener) {
        this.onCurrentMediaInfoListChange = listener;
    }

    void setOnMediaDataUpdateListener(OnMediaDataUpdate listener) {
        this.onMediaDataUpdate = listener;
    }

    /** 0 videos, 1 photos, 2 both. */
    public void setSortMode(int sortMode) {
        this.sortMode = sortMode;
    }

    /** 1 several, 2 one. */
    public void setSelectPhotoType(int selectPhotoType) {
        this.selectPhotoType = selectPhotoType;
    }

    int getSelectPhotoType() {
        return selectPhotoType;
    }

    /** Videos outside min..max ms are left out; a max of 0 means no upper bound. */
    public void setVideoDurationRange(int min, int max) {
        this.minVideoDuration = min;
        this.maxVideoDuration = max;
    }

    public AliyunMediaDir getCurrentDir() {
        return currentDir;
    }

    void setCurrentDir(AliyunMediaDir dir) {
        this.currentDir = dir;
        if (onMediaDirChange != null) {
            onMediaDirChange.onMediaDirChanged();
        }
    }

    List<AliyunMediaDir> getDirs() {
        return dirs;
    }

    /** The media of a dir, newest first; the -1 dir holds all. */
    List<AliyunMediaInfo> getMedias(AliyunMediaDir dir) {
        if (dir == null || dir.id == -1) {
            return medias;
        }
        List<AliyunMediaInfo> list = mediaByDir.get(dir.id);
        // An id with no loaded media gets a fresh empty list, so changes made to it are not kept.
        return list != null ? list : new ArrayList<>();
    }

    public List<AliyunMediaInfo> getSelectedMediaInfo() {
        return selectedMediaInfo;
    }

    public void setSelectedMediaInfo(List<AliyunMediaInfo> list) {
        // The given list is copied, so the caller's later changes don't reach the selection; null
        // gives an empty selection.
        this.selectedMediaInfo = list != null ? new ArrayList<>(list) : new ArrayList<>();
    }

    /** Reports a tapped media and the current selection to the listeners. */
    void setCurrentDisplayMediaData(AliyunMediaInfo info) {
        if (onCurrentMediaInfoChange != null) {
            onCurrentMediaInfoChange.onCurrentMediaInfoChanged(info);
        }
    }

    void notifySelectionChanged() {
        if (onCurrentMediaInfoListChange != null) {
            onCurrentMediaInfoListChange.onCurrentMediaInfoListChanged(selectedMediaInfo);
        }
    }

    /**
     * Reads the device's media off the main thread. When done, the grid gets all media, the dir
     * cached by saveCurrentDirToCache becomes current again if it still exists, and
     * OnCompletion is called.
     */
    public void startFetchMedias() {
        // A load still running is interrupted first, and a load that sees the interrupt before
        // posting delivers nothing.
        cancelTask();
        final ContentResolver resolver = context.getContentResolver();
        task = executor.submit(() -> {
            final List<AliyunMediaInfo> loaded = new ArrayList<>();
            final Map<Integer, String> dirNames = new HashMap<>();
            // Merge mode runs both queries, video mode only the video one and photo mode only the
            // photo one; both fill the same dir-name map.
            if (sortMode != SORT_MODE_PHOTO) {
                loaded.addAll(query(resolver, true, dirNames));
            }
            if (sortMode != SORT_MODE_VIDEO) {
                loaded.addAll(query(resolver, false, dirNames));
            }
            // Each query comes back sorted, but the two lists are simply joined, so one sort by
            // date added, newest first, merges them.
            Collections.sort(loaded, (a, b) -> Long.compare(b.addTime, a.addTime));
            // Checked only after both queries, so a cancelled load still reads the whole store but
            // posts nothing.
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            mainHandler.post(() -> onLoaded(loaded, dirNames));
        });
    }

    private List<AliyunMediaInfo> query(ContentResolver resolver, boolean video, Map<Integer, String> dirNames) {
        List<AliyunMediaInfo> list = new ArrayList<>();
        String[] projection = video
                ? new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DURATION}
                : new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = resolver.query(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                AliyunMediaInfo info = new AliyunMediaInfo();
                // Columns are read by index, so they follow the projection order; index 7, the
                // duration, exists only in the video projection.
                info.id = cursor.getInt(0);
                info.filePath = cursor.getString(1);
                info.mimeType = cursor.getString(2);
                info.title = cursor.getString(3);
                info.addTime = cursor.getLong(4);
                info.dirId = cursor.getInt(5);
                info.type = video ? AliyunMediaInfo.TYPE_VIDEO : AliyunMediaInfo.TYPE_PHOTO;
                // Rows with no path or MIME type are skipped, because the path is what equality,
                // covers and thumbnail tags rely on.
                if (info.filePath == null || info.mimeType == null) {
                    continue;
                }
                if (video) {
                    info.duration = cursor.getLong(7);
                    // Example with a range of 3000 to 60000 ms: a 2000 ms or 61000 ms video is
                    // dropped; with a max of 0, a two-hour video is kept.
                    if (info.duration < minVideoDuration || (maxVideoDuration > 0 && info.duration > maxVideoDuration)) {
                        continue;
                    }
                }
                list.add(info);
                // Names are stored only for kept rows, so each dir built later has a name entry; a
                // photo bucket and a video bucket with the same id share one name.
                dirNames.put(info.dirId, cursor.getString(6));
            }
        } finally {
            // Closed in finally, so a failing read still releases the cursor.
            cursor.close();
        }
        return list;
    }

    private void onLoaded(List<AliyunMediaInfo> loaded, Map<Integer, String> dirNames) {
        medias.clear();
        medias.addAll(loaded);
        mediaByDir.clear();
        for (AliyunMediaInfo info : loaded) {
            List<AliyunMediaInfo> list = mediaByDir.get(info.dirId);
            if (list == null) {
                list = new ArrayList<>();
                mediaByDir.put(info.dirId, list);
            }
            list.add(info);
        }
        dirs.clear();
        // Example: loaded a (dir 5), b (dir 3), c (dir 5) gives all (3 files, cover a), dir 5 (2
        // files, cover a) and dir 3 (1 file, cover b), because the first file of each list is its
        // newest.
        AliyunMediaDir all = new AliyunMediaDir(-1, null);
        all.fileCount = loaded.size();
        all.thumbnailUrl = loaded.isEmpty() ? null : loaded.get(0).filePath;
        dirs.add(all);
        for (Map.Entry<Integer, List<AliyunMediaInfo>> entry : mediaByDir.entrySet()) {
            AliyunMediaDir dir = new AliyunMediaDir(entry.getKey(), dirNames.get(entry.getKey()));
            dir.thumbnailUrl = entry.getValue().get(0).filePath;
            dir.fileCount = entry.getValue().size();
            dirs.add(dir);
        }

        currentDir = all;
        if (onMediaDataUpdate != null) {
            onMediaDataUpdate.onDataUpdate(medias);
        }
        AliyunMediaDir cached = readCachedDir();
        if (cached != null) {
            // The cached dir is matched by id only, and the fresh dir with its new count and cover
            // is taken; no dir-change listener is called for this switch.
            for (AliyunMediaDir dir : dirs) {
                if (dir.id == cached.id) {
                    currentDir = dir;
                    break;
                }
            }
        }
        // Completion comes last, after the cached dir is in place, so its handler can read the
        // restored current dir.
        if (onCompletion != null) {
            onCompletion.onCompletion();
        }
    }

    private AliyunMediaDir readCachedDir() {
        String json = prefs().getString(KEY_CURRENT_DIR, null);
        // Missing or malformed JSON yields null, and the all-media dir stays current.
        try {
            return json != null ? jsonSupport.readValue(json, AliyunMediaDir.class) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Remembers the current dir, so that the next visit opens it again. */
    public void saveCurrentDirToCache() {
        if (currentDir != null) {
            // apply writes in the background; the whole dir, count and cover included, is stored,
            // but only its id is used when it is read back.
            prefs().edit().putString(KEY_CURRENT_DIR, jsonSupport.writeValue(currentDir)).apply();
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void cancelTask() {
        if (task != null) {
            // true interrupts the worker if it is running, and a task that has not started yet
            // never runs.
            task.cancel(true);
            task = null;
        }
    }
}
