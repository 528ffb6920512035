/*
 * Shows a photo and video gallery screen with a directory chooser and a media grid. It wires both
 * to one AliyunMediaStorage and reports choices through listener interfaces. Storage callbacks
 * drive the UI: a directory change retitles the header and reloads the grid, load completion
 * applies a directory whose id is not -1, and a change to the selected list rewrites the
 * use-button label. Setters pass the duration range, sort mode, photo type, maximum count and
 * click mode on to the storage or the media chooser. loadMedia starts the fetch, and onDestroy
 * caches the current directory and cancels background work.
 */
package com.beldetor.library.web.view.aliyunphoto;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldetor.library.ali.album.AliyunGalleryDirChooser;
import com.beldetor.library.ali.album.AliyunGalleryMediaChooser;
import com.beldetor.library.ali.album.AliyunJSONSupportImpl;
import com.beldetor.library.ali.album.AliyunMediaDir;
import com.beldetor.library.ali.album.AliyunMediaInfo;
import com.beldetor.library.ali.album.AliyunMediaStorage;
import com.beldetor.library.ali.album.AliyunThumbnailGenerator;
import com.beldetor.library.web.R;
import com.beldetor.library.web.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AliyunMutiMediaView extends FrameLayout {
    private static final String TAG = AliyunMutiMediaView.class.getSimpleName();

    private ImageButton mBackBtn;
    private TextView mTitleTv;
    private TextView tvUse;

    private OnActionListener mOnActionListener;
    private OnMediaClickListener mOnMediaClickListener;
    private OnImageListClickListener mOnImageListClickListener;

    private AliyunMediaStorage mMediaStorage;
    private AliyunThumbnailGenerator mThumbnailGenerator;
    private AliyunGalleryMediaChooser galleryMediaChooser;
    private boolean mIsReachedMaxDuration;
    private List<AliyunMediaInfo> mTemplateImportData = new ArrayList<>();
    /**
     * A value of zero or less means no limit: the label then shows only the count and the
     * use-button check is skipped.
     */
    private int maxSelectedCount = 0;//最大选择数量
    /**
     * Kept here and also passed to the media chooser, which applies it.
     */
    private int itemClickModel = 0;//点击条目展示模式
    /**
     * Only the back button is handled; if no action listener is set, a back tap does nothing.
     */
    private OnClickListener mOnClickLister = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mBackBtn) {
                if (mOnActionListener != null) {
                    mOnActionListener.onBack();
                }
            }
        }
    };

    /**
     * All constructors chain to the three-argument one, so init runs exactly once per instance.
     */
    public AliyunMutiMediaView(Context context) {
        this(context,null);
    }

    public AliyunMutiMediaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AliyunMutiMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The storage and thumbnail generator are created before both choosers because each chooser
     * takes them; the storage listeners then reference the views found above.
     */
    private void init() {
        inflate(getContext(), R.layout.sdkweb_alivc_multi_media_view_library, this);

        tvUse = findViewById(R.id.tvUse);
        mTitleTv = findViewById(R.id.gallery_title);
        mTitleTv.setText(R.string.alivc_media_gallery_all_media);

        mBackBtn = findViewById(R.id.gallery_closeBtn);
        mBackBtn.setOnClickListener(mOnClickLister);

        mMediaStorage = new AliyunMediaStorage(getContext(), new AliyunJSONSupportImpl());

        mThumbnailGenerator = new AliyunThumbnailGenerator(getContext());

        final RecyclerView recyclerView = findViewById(R.id.gallery_media);
        // The directory chooser and media chooser share the same storage and thumbnail generator,
        // so a choice made in either is seen by both through the storage.
        AliyunGalleryDirChooser dirChooser = new AliyunGalleryDirChooser(getContext(), findViewById(R.id.topPanel), mThumbnailGenerator, mMediaStorage);
        galleryMediaChooser = new AliyunGalleryMediaChooser(getContext(), recyclerView, dirChooser, mMediaStorage, mThumbnailGenerator);
        mMediaStorage.setOnMediaDirChangeListener(new AliyunMediaStorage.OnMediaDirChange() {
            @Override
            public void onMediaDirChanged() {
                AliyunMediaDir dir = mMediaStorage.getCurrentDir();
                // An id of -1 gets the all-media string as its title instead of a directory name.
                if (dir.id == -1) {
                    mTitleTv.setText(getContext().getString(R.string.alivc_media_gallery_all_media));
                } else {
                    mTitleTv.setText(dir.dirName);
                }

                galleryMediaChooser.changeMediaDir(dir);

            }
        });

        mMediaStorage.setOnCompletionListener(new AliyunMediaStorage.OnCompletion() {
            @Override
            public void onCompletion() {
                // Only a directory whose id is not -1 is applied here; for -1, the title set in
                // init stays and the grid is not changed.
                AliyunMediaDir dir = mMediaStorage.getCurrentDir();
                if (dir != null) {
                    if (dir.id != -1) {
                        mTitleTv.setText(dir.dirName);
                        galleryMediaChooser.changeMediaDir(dir);
                    }
                }
            }
        });

        mMediaStorage.setOnCurrentMediaInfoChangeListener(new AliyunMediaStorage.OnCurrentMediaInfoChange() {
            @Override
            public void onCurrentMediaInfoChanged(AliyunMediaInfo mediaInfo) {
                if (mOnMediaClickListener != null) {
                    mOnMediaClickListener.onClick(mediaInfo);
                }
            }
        });

        mMediaStorage.setOnCurrentMediaInfoListChange(new AliyunMediaStorage.OnCurrentMediaInfoListChange() {
            @Override
            public void onCurrentMediaInfoListChanged(List<AliyunMediaInfo> mediaInfos) {
                if (mediaInfos != null) {
                    // With 3 selected and a maximum of 9 the label reads "使用(3/9)"; with a maximum
                    // of 0 it reads "使用(3)". A null list leaves the label unchanged.
                    String str = (maxSelectedCount > 0) ? String.format("使用(%s/%s)", mediaInfos.size(), maxSelectedCount) : String.format("使用(%s)", mediaInfos.size());
                    tvUse.setText(str);
                }
            }
        });

        tvUse.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty selection shows an alert. A selection above a positive maximum,
                // such as 10 with a maximum of 9, shows a limit alert. Otherwise the storage's
                // list goes to the image-list listener. With no such listener set, the tap does
                // nothing.
                if (mMediaStorage.getSelectedMediaInfo() != null && mMediaStorage.getSelectedMediaInfo().size() > 0) {
                    if (mOnImageListClickListener != null) {
                        if(maxSelectedCount > 0 && mMediaStorage.getSelectedMediaInfo().size() > maxSelectedCount) {
                            Utils.alert(getContext(), String.format("最多选择%s张照片", maxSelectedCount));
                        } else {
                            mOnImageListClickListener.onClick(mMediaStorage.getSelectedMediaInfo());
                        }
                    }
                } else {
                    Utils.alert(getContext(), "请挑选图片！");
                }
            }
        });
    }


    /**
     * 设置已选择的图片
     * @param list
     */
    public void setAdapterData(List<AliyunMediaInfo> list){
        // The storage selection is replaced and the grid redrawn. The label is rewritten either
        // way, showing only the count with no maximum, or the plain word when Utils.listIsValid
        // rejects the list.
        if (galleryMediaChooser != null) {
            mMediaStorage.setSelectedMediaInfo(list);
            galleryMediaChooser.updateData();
        }
        tvUse.setText(Utils.listIsValid(list) ? "使用(" + list.size() + ")" : "使用");
    }

    private String convertDuration2Text(long duration) {
        // Milliseconds are rounded to whole seconds, then split. For example, 3,725,400 ms rounds
        // to 3725 s, giving hour 1, minute 2, second 5 for the format string.
        int durationInt = Math.round(duration / 1000f);
        int hour = durationInt / 3600;
        int minute = durationInt % 3600 / 60;
        int second = durationInt % 60;
        return String.format(getContext().getString(R.string.alivc_media_video_duration), hour, minute, second);
    }

    public void setOnActionListener(OnActionListener mOnActionListener) {
        this.mOnActionListener = mOnActionListener;
    }

    public void setOnMediaClickListener(OnMediaClickListener mOnMediaClickListener) {
        this.mOnMediaClickListener = mOnMediaClickListener;
    }

    public void setmOnImageListClickListener(OnImageListClickListener mOnImageListClickListener) {
        this.mOnImageListClickListener = mOnImageListClickListener;
    }

    /**
     * The current directory is cached before the fetch and thumbnail tasks are cancelled.
     */
    public void onDestroy() {
        mMediaStorage.saveCurrentDirToCache();

        mMediaStorage.cancelTask();

        mThumbnailGenerator.cancelAllTask();
    }

    public void setVideoDurationRange(int minDurationMs, int maxDurationMs) {
        mMediaStorage.setVideoDurationRange(minDurationMs, maxDurationMs);
    }

    public void setMediaSortMode(int mode) {
        mMediaStorage.setSortMode(mode);
    }

    public void setSelectPhotoType(int photoType) {
        mMediaStorage.setSelectPhotoType(photoType);
    }

    /**
     * Kept locally for the label and use-button check, and passed to the chooser; the label picks
     * up the new maximum on the next selection change.
     */
    public void setMaxSelectedCount(int maxSelectedCount) {
        this.maxSelectedCount = maxSelectedCount;
        galleryMediaChooser.setMaxSelectedCount(maxSelectedCount);
    }

    public void setItemClickModel(int model) {
        this.itemClickModel = model;
        galleryMediaChooser.setItemClickModel(model);
    }

    /**
     * Only onBack is called from this view.
     */
    public interface OnActionListener {
        void onBack();

        void onNext(boolean isHasTailWatermark);
    }

    public interface OnMediaClickListener {
        void onClick(AliyunMediaInfo info);
    }

    public interface OnImageListClickListener {
        void onClick(List<AliyunMediaInfo> infoList);
    }

    public interface OnTemplateActionListener {
        void onBack();

        void onTemplateImport(List<AliyunMediaInfo> list);
    }



    /**
     * 加载媒体库
     */
    public void loadMedia() {
        // A SecurityException from starting the fetch, such as a denied storage permission,
        // becomes a toast instead of propagating.
        try {
            mMediaStorage.startFetchMedias();

        } catch (SecurityException e) {
            Utils.toast(getContext(), getContext().getString(R.string.alivc_common_no_permission));
        }
    }
}
