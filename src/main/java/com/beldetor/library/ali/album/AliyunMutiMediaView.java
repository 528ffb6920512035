/*
 * Album screen that inflates a title, a back button, a media grid and a "use" button, then
 * connects a media storage, a thumbnail generator, a directory chooser and a media chooser. The
 * storage drives the UI through callbacks: directory changes and load completion update the title
 * and grid, the current item goes to the media click listener, and selection changes refresh the
 * use-button label. Callers set options such as duration range, sort mode, limit and click model,
 * call loadMedia to start fetching, and call onDestroy to cache the current directory and cancel
 * pending tasks.
 */
package com.beldetor.library.ali.album;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldetor.library.ali.album.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频，照片界面
 */

public class AliyunMutiMediaView extends FrameLayout {

    private static final String TAG = "AliyunMutiMediaView";

    private TextView tvUse;

    private AliyunMediaStorage mMediaStorage;
    private AliyunThumbnailGenerator mThumbnailGenerator;

    private TextView mTitleTv;
    private ImageButton mBackBtn;

    private OnMediaClickListener mOnMediaClickListener;
    private OnActionListener mOnActionListener;

    private boolean mIsReachedMaxDuration;
    private AliyunGalleryMediaChooser galleryMediaChooser;
    private OnImageListClickListener mOnImageListClickListener;
    private List<AliyunMediaInfo> mTemplateImportData = new ArrayList<>();
    /**
     * Only the back button is routed here, and onBack fires only when an action listener has been
     * set.
     */
    private View.OnClickListener mOnClickLister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mBackBtn) {
                if (mOnActionListener != null) {
                    mOnActionListener.onBack();
                }
            }
        }
    };

    public AliyunMutiMediaView(Context context) {
        this(context, null);
    }

    public AliyunMutiMediaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AliyunMutiMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflation must come first, since every findViewById below looks up children that this
        // layout adds to the frame.
        inflate(getContext(), R.layout.alialbum_alivc_multi_media_view_library, this);
        tvUse = findViewById(R.id.tvUse);
        mTitleTv = findViewById(R.id.gallery_title);
        mTitleTv.setText(R.string.alialbum_media_gallery_all_media);
        mBackBtn = findViewById(R.id.gallery_closeBtn);
        mBackBtn.setOnClickListener(mOnClickLister);
        //初始化数据
        mMediaStorage = new AliyunMediaStorage(getContext(), new AliyunJSONSupportImpl());
        mThumbnailGenerator = new AliyunThumbnailGenerator(getContext());
        //加载列表
        RecyclerView recyclerView = findViewById(R.id.gallery_media);
        AliyunGalleryDirChooser galleryDirChooser = new AliyunGalleryDirChooser(getContext(),
                findViewById(R.id.topPanel), mThumbnailGenerator, mMediaStorage);

        //初始化列表
        galleryMediaChooser = new AliyunGalleryMediaChooser(getContext(), recyclerView,
                galleryDirChooser, mMediaStorage, mThumbnailGenerator);

        // 切换文件夹事件监听
        mMediaStorage.setOnMediaDirChangeListener(new AliyunMediaStorage.OnMediaDirChange() {
            @Override
            public void onMediaDirChanged() {
                AliyunMediaDir mediaDir = mMediaStorage.getCurrentDir();
                // id 为 -1 表示全部媒体
                if (mediaDir.id == -1) {
                    mTitleTv.setText(getContext().getString(R.string.alialbum_media_gallery_all_media));
                } else {
                    mTitleTv.setText(mediaDir.dirName);
                }

                // Both branches switch the grid to the new directory; only the title text differs.
                galleryMediaChooser.changeMediaDir(mediaDir);
            }
        });

        mMediaStorage.setOnCompletionListener(new AliyunMediaStorage.OnCompletion() {
            @Override
            public void onCompletion() {
                AliyunMediaDir mediaDir = mMediaStorage.getCurrentDir();
                // A null directory or the all-media one (id -1) is skipped here, so the title
                // keeps the all-media text set in init.
                if (mediaDir != null && mediaDir.id != -1) {
                    mTitleTv.setText(mediaDir.dirName);
                    galleryMediaChooser.changeMediaDir(mediaDir);
                }

            }
        });
        mMediaStorage.setOnCurrentMediaInfoChangeListener(new AliyunMediaStorage.OnCurrentMediaInfoChange() {
            @Override
            public void onCurrentMediaInfoChanged(AliyunMediaInfo info) {
                if (mOnMediaClickListener != null) {
                    mOnMediaClickListener.onClick(info);
                }
            }
        });

        mMediaStorage.setOnCurrentMediaInfoListChange(new AliyunMediaStorage.OnCurrentMediaInfoListChange() {
            @Override
            public void onCurrentMediaInfoListChanged(List<AliyunMediaInfo> infos) {
                if (infos != null) {
                    String strUse;
                    // maxSelectedCount is read when the callback runs, so a later
                    // setMaxSelectedCount still applies; with 3 selected and a limit of 9 the
                    // label is 使用(3/9), and with the default 0 it is 使用(3).
                    if (maxSelectedCount > 0) {
                        strUse = String.format("使用(%s/%s)", infos.size(), maxSelectedCount);
                    } else {
                        strUse = String.format("使用(%s)", infos.size());
                    }
                    tvUse.setText(strUse);
                }
            }
        });

        tvUse.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty selection only shows an alert and nothing is passed on.
                if (mMediaStorage.getSelectedMediaInfo() == null || mMediaStorage.getSelectedMediaInfo().size() <= 0) {
                    Utils.alert(getContext(),"请挑选图片！");
                } else {
                    if (mOnImageListClickListener != null) {
                        // With a limit above 0 the count is checked before handing off: 10
                        // selected against a limit of 9 shows an alert and the listener is not
                        // called. If no list listener is set, pressing the button does nothing.
                        if (maxSelectedCount > 0 && mMediaStorage.getSelectedMediaInfo().size() > maxSelectedCount) {
                            Utils.alert(getContext(), String.format("最多选择%s张照片", maxSelectedCount));
                            return;
                        }
                        mOnImageListClickListener.onClick(mMediaStorage.getSelectedMediaInfo());
                    }

                }
            }
        });
    }

    /**
     * Replaces the storage selection and redraws the grid; unlike the selection callback, this
     * label never shows the limit, and when Utils.listIsValid rejects the list it falls back to
     * plain 使用.
     */
    public void setAdapterData(List<AliyunMediaInfo> children) {
        if (galleryMediaChooser != null) {
            mMediaStorage.setSelectedMediaInfo(children);
            galleryMediaChooser.updateData();
        }
        if (Utils.listIsValid(children)) {
            tvUse.setText("使用(" + children.size() + ")");
        } else {
            tvUse.setText("使用");
        }
    }

    /**
     * Rounds to the nearest second, then splits it: 3725400 ms rounds to 3725 s, which gives 1 h,
     * 2 min and 5 s for the format string.
     */
    private String convertDuration2Text(long duration) {
        int secondTotal = Math.round(duration / 1000f);
        int hour = secondTotal / 3600;
        int minute = (secondTotal % 3600) / 60;
        int second = secondTotal % 60;
        return String.format(getContext().getString(R.string.alialbum_media_video_duration), hour, minute, second);
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.mOnActionListener = onActionListener;
    }

    public void setOnMediaClickListener(OnMediaClickListener onMediaClickListener) {
        this.mOnMediaClickListener = onMediaClickListener;
    }

    public void setmOnImageListClickListener(OnImageListClickListener mOnImageListClickListener) {
        this.mOnImageListClickListener = mOnImageListClickListener;
    }

    /**
     * The current directory is cached before the storage task is cancelled, and thumbnail tasks
     * are cancelled last.
     */
    public void onDestroy() {
        mMediaStorage.saveCurrentDirToCache();
        mMediaStorage.cancelTask();
        mThumbnailGenerator.cancelAllTask();
    }

    /**
     * The order is max then min, passed to the storage unchanged.
     */
    public void setVideoDurationRange(int maxDuration, int minDuration) {
        mMediaStorage.setVideoDurationRange(maxDuration, minDuration);
    }

    public void setMediaSortMode(int mediaSortMode) {
        mMediaStorage.setSortMode(mediaSortMode);
    }

    public void setSelectPhotoType(int type) {
        mMediaStorage.setSelectPhotoType(type);
    }

    /**
     * Only stored here; 0 means no limit, and the value is read whenever the selection changes or
     * the use button is pressed.
     */
    public void setMaxSelectedCount(int maxSelectedCount) {
        this.maxSelectedCount = maxSelectedCount;
    }

    /**
     * Forwarded at once to the media chooser, which init has already created.
     */
    public void setItemClickModel(int itemClickModel) {
        this.itemClickModel = itemClickModel;
        galleryMediaChooser.setItemClickModel(itemClickModel);
    }

    private int maxSelectedCount = 0;
    private int itemClickModel = 0;

    /**
     * A SecurityException from fetching is shown as the no-permission toast rather than thrown to
     * the caller.
     */
    public void loadMedia() {
        try {
            mMediaStorage.startFetchMedias();
        } catch (SecurityException e) {
            Utils.toast(getContext(), getContext().getString(R.string.alialbum_common_no_permission));
        }
    }

    /**
     * 整个界面的动作监听事件
     */
    public interface OnActionListener {
        void onBack();

        void onNext(boolean isFullDirRequestPermission);
    }

    public interface OnTemplateActionListener {

        void onBack();

        void onTemplateImport(List<AliyunMediaInfo> infos);
    }

    /**
     * 点击每条item的动作监听事件
     */
    public interface OnMediaClickListener {
        void onClick(AliyunMediaInfo mediaInfo);
    }

    public interface OnImageListClickListener {
        void onClick(List<AliyunMediaInfo> mediaInfo);
    }

}
