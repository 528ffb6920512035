/*
 * Lets the user pick one or more device images from MediaStore, grouped by bucket, and hands the
 * choice back to the caller. onCreate reads and clamps maxSelectNumber and builds the album list
 * and the photo grid. loadAlbums then fills albumList with a synthetic all-photos entry followed
 * by one entry per bucket, and choiceAlbum(0) loads that first entry's images into photoList. With
 * a limit of 1, tapping a photo selects it and opens PhotoEditActivity. With a higher limit, the
 * title action returns the selection directly as "imgList", while the bottom action opens the
 * editor, whose RESULT_OK data is passed through unchanged. Images are identified by content URI
 * strings built from their _ID, not by file paths.
 */
package com.beldetor.lib.photo;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetor.lib.photo.adapter.AlbumAdapter;
import com.beldetor.lib.photo.adapter.PhotoAdapter;
import com.beldetor.lib.photo.entity.Album;
import com.beldetor.lib.photo.entity.Photo;
import com.beldetor.lib.photo.utils.DisplayUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Album Activity
 * 相册页面
 */
public class AlbumActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Labels for the two multi-select actions; updateMultiSelectActionText appends the selected
     * count to both.
     */
    private final static String TITLE_COMPLETE_TEXT = "上传";
    private final static String BOTTOM_EDIT_TEXT = "编辑";

    private FrameLayout flTitleBar;
    private ImageButton ibTitleClose;
    private LinearLayout llTitle;
    private TextView tvTitle;
    private ImageView ivTitle;
    private TextView tvTitleComplete;
    private RecyclerView rvAlbum;
    private RecyclerView rvPhoto;
    private FrameLayout llBottom;
    private TextView tvBottomEdit;

    private AlbumAdapter albumAdapter;
    private PhotoAdapter photoAdapter;

    /**
     * loadAlbums and loadPhotos clear and refill these lists in place, then notify the adapters
     * that were constructed with them.
     */
    private final List<Album> albumList = new ArrayList<>();
    private final List<Photo> photoList = new ArrayList<>();

    private ContentResolver contentResolver;

    /**
     * Clamped to 1..20 in onCreate. A value of 1 means single-choice mode, in which the bottom bar
     * and the title complete button are hidden.
     */
    private int maxSelectNumber = 1;
    /**
     * Registered as a field initializer so registration happens before the activity starts. Only
     * RESULT_OK forwards the editor's data to this activity's caller and closes the picker; any
     * other result leaves the picker open so the user can choose again.
     */
    private ActivityResultLauncher<Intent> launcherPhotoEdit = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result != null && result.getResultCode() == Activity.RESULT_OK) {
            setResult(result.getResultCode(), result.getData());
            finish();
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.libphoto_activity_album);

        initImmersionBar();

        Intent intent = getIntent();
        // A missing extra gives 1; 0 or a negative value becomes 1; 50 becomes 20.
        maxSelectNumber = intent.getIntExtra("maxSelectNumber", 1);
        maxSelectNumber = Math.max(maxSelectNumber, 1);
        maxSelectNumber = Math.min(maxSelectNumber, 20);

        flTitleBar = findViewById(R.id.flTitleBar);
        ibTitleClose = findViewById(R.id.ibTitleClose);
        llTitle = findViewById(R.id.llTitle);
        tvTitle = findViewById(R.id.tvTitle);
        ivTitle = findViewById(R.id.ivTitle);
        tvTitleComplete = findViewById(R.id.tvTitleComplete);
        rvAlbum = findViewById(R.id.rvAlbum);
        rvPhoto = findViewById(R.id.rvPhoto);
        llBottom = findViewById(R.id.llBottom);
        tvBottomEdit = findViewById(R.id.tvBottomEdit);

        boolean supportMultipleSelect = maxSelectNumber > 1;
        llBottom.setVisibility(supportMultipleSelect ? View.VISIBLE : View.GONE);
        tvTitleComplete.setVisibility(supportMultipleSelect ? View.VISIBLE : View.GONE);
        contentResolver = getContentResolver();

        albumAdapter = new AlbumAdapter(albumList);
        albumAdapter.setOnItemClickListener((adapter, view, position) -> choiceAlbum(position));
        rvAlbum.setLayoutManager(new LinearLayoutManager(this));
        rvAlbum.setAdapter(albumAdapter);

        // The same spacing is given to GridSpacingItemDecoration, whose offsets add up to two gaps
        // per row of three cells, so each cell gets (screenWidth - 2 * gap) / 3. For example, a
        // 1080-pixel screen with a 9-pixel gap gives (1080 - 18) / 3 = 354.
        int photoSpanCount = 3;
        int screenWidth = DisplayUtil.getScreenMetrics(this).x;
        int photoChildSize = (screenWidth - (DisplayUtil.dip2px(this, photoSpanCount) * 2)) / photoSpanCount;
        photoAdapter = new PhotoAdapter(photoList, photoChildSize);
        photoAdapter.setMaxSelectNumber(maxSelectNumber);
        // The path argument is ignored; toEditActivity reads the current selection from the
        // adapter instead.
        photoAdapter.setSingleChoiceCallback(new PhotoAdapter.SingleChoiceCallback() {
            @Override
            public void onResult(String path) {
                toEditActivity();
            }
        });
        photoAdapter.setSelectionChangedCallback(new PhotoAdapter.SelectionChangedCallback() {
            @Override
            public void onSelectionChanged(int selectedCount) {
                updateMultiSelectActionText(selectedCount);
            }
        });
        // Acts only in single-choice mode: the tapped photo replaces the selection and the editor
        // opens at once. In multi-select mode this listener does nothing.
        photoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (maxSelectNumber == 1) {
                    Photo photo = photoAdapter.getItem(position);
                    if (photo != null) {
                        ArrayList<String> selectedItems = new ArrayList<>();
                        selectedItems.add(photo.getPath());
                        photoAdapter.setSelectedItems(selectedItems, false);
                    }

                    toEditActivity();
                }
            }
        });
        rvPhoto.setLayoutManager(new GridLayoutManager(this, photoSpanCount));
        rvPhoto.addItemDecoration(new GridSpacingItemDecoration(photoSpanCount, DisplayUtil.dip2px(this, photoSpanCount)));
        rvPhoto.setAdapter(photoAdapter);

        ibTitleClose.setOnClickListener(this);
        llTitle.setOnClickListener(this);
        tvTitleComplete.setOnClickListener(this);
        tvBottomEdit.setOnClickListener(this);

        // Sets the initial labels with no count suffix.
        updateMultiSelectActionText(0);

        // Starts with the album list hidden.
        displayAlbumLayout(2, false);

        // Must run before choiceAlbum(0) so that index 0 is the all-photos entry. That entry is
        // added even when no images exist, so index 0 is always present.
        loadAlbums();
        choiceAlbum(0);
    }

    /**
     * Called when a view has been clicked.
     *
     * @param view The view that was clicked.
     */
    @Override
    public void onClick(View view) {
        // Null or blank paths are dropped. If nothing is left, a toast is shown and the picker
        // stays open.
        if (view == null) {
            return;
        }

        if (view == ibTitleClose) {
            finish();
        } else if (view == llTitle) {
            displayAlbumLayout(1, true);
        } else if (view == tvTitleComplete) {
            ArrayList<String> selectedItems = new ArrayList<>();
            if (photoAdapter != null && photoAdapter.getSelectedItems() != null && !photoAdapter.getSelectedItems().isEmpty()) {
                for (String path : photoAdapter.getSelectedItems()) {
                    if (path != null && !path.isEmpty()) {
                        selectedItems.add(path);
                    }
                }
            }
            if (!selectedItems.isEmpty()) {
                Intent intentResult = new Intent();
                intentResult.putStringArrayListExtra("imgList", selectedItems);
                setResult(Activity.RESULT_OK, intentResult);
                finish();
            } else {
                Toast.makeText(this, "请选择照片！", Toast.LENGTH_SHORT).show();
            }
        } else if (view == tvBottomEdit) {
            toEditActivity();
        }
    }

    @Override
    protected void onDestroy() {
        // Any failure from unregister is ignored so that super.onDestroy still runs.
        try {
            launcherPhotoEdit.unregister();
        } catch (Exception e) {
        }
        launcherPhotoEdit = null;
        super.onDestroy();
    }

    /**
     * 初始化沉浸式状态栏
     */
    private void initImmersionBar() {
        // On API 35 and above, the decor view is padded by the system bar insets so content stays
        // clear of the bars, and the bars are asked for dark icons over the page background. Older
        // versions use ImmersionBar to set the bar colours and fitsSystemWindows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            Window window = getWindow();
            View root = window.getDecorView();
            root.setBackgroundColor(ContextCompat.getColor(this, R.color.libphoto_photo_bg));
            ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(
                        systemBars.left,
                        systemBars.top,
                        systemBars.right,
                        systemBars.bottom
                );
                // The insets are returned unconsumed, so child views still receive them.
                return insets;
            });
            WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(
                    window,
                    root
            );
            if (controller != null) {
                controller.setAppearanceLightStatusBars(true);
                controller.setAppearanceLightNavigationBars(true);
            }
        } else {
            ImmersionBar.with(this)
                    .navigationBarColor(R.color.libphoto_photo_bg)
                    .statusBarDarkFont(true, 0.2f)
                    .statusBarColor(R.color.libphoto_photo_bg)
                    .fitsSystemWindows(true)
                    .init();
        }
    }

    /**
     * 加载所有相册
     */
    private void loadAlbums() {
        albumList.clear();

        // The synthetic entry always sits at index 0. Its count and cover image are accumulated
        // over every row of the unfiltered query.
        Album allPhotosAlbum = new Album("all_photos", "所有照片", 0, null, true);
        albumList.add(allPhotosAlbum);

        String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        };
        // Rows arrive newest first, so the first row seen supplies the all-photos cover. For
        // example, with images added on days 1, 2 and 3, the day-3 image becomes the cover.
        String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";
        Cursor cursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                sortOrder
        );
        if (cursor != null) {
            Map<String, Album> albumMap = new HashMap<>();
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                String bucketId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                String bucketName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                String photoPath = buildImageUri(id);

                // Albums are grouped by BUCKET_ID in a HashMap, so after the all-photos entry the
                // bucket order in albumList follows map iteration, not recency or name.
                Album album = albumMap.get(bucketId);
                if (album == null) {
                    album = new Album(bucketId, bucketName, 0, null, false);
                    albumMap.put(bucketId, album);
                }
                album.incrementPhotoCount();

                if (allPhotosAlbum.getRecentPhotoPath() == null) {
                    allPhotosAlbum.setRecentPhotoPath(photoPath);
                }
                allPhotosAlbum.incrementPhotoCount();
            }

            // Each bucket gets one more query, newest first, whose first row becomes that album's
            // cover. A bucket that returns no row keeps a null cover.
            for (Map.Entry<String, Album> entry : albumMap.entrySet()) {
                String albumId = entry.getKey();
                Album album = entry.getValue();

                Cursor albumCursor = contentResolver.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID},
                        MediaStore.Images.Media.BUCKET_ID + " = ?",
                        new String[]{albumId},
                        MediaStore.Images.Media.DATE_ADDED + " DESC"
                );
                if (albumCursor != null) {
                    if (albumCursor.moveToFirst()) {
                        long recentId = albumCursor.getLong(albumCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                        album.setRecentPhotoPath(buildImageUri(recentId));
                    }
                    albumCursor.close();
                }

                albumList.add(album);
            }
            cursor.close();
        }

        // Cursor-less devices still end with just the all-photos entry shown.
        albumAdapter.notifyDataSetChanged();
    }

    /**
     * 选择相册
     */
    private void choiceAlbum(int position) {
        // Any exception, for example from an index beyond albumList, is swallowed. The album list
        // is hidden in every case, including after a failure.
        try {
            albumAdapter.setCurPosition(position);
            albumAdapter.notifyDataSetChanged();

            // The title shows the chosen album's name, or is blank when there are no albums.
            Album album = albumList == null || albumList.isEmpty() ? null : albumList.get(position);
            tvTitle.setText(album != null ? String.valueOf(album.getName()) : "");

            if (album != null) {
                // The all-photos entry loads an unfiltered list. Other albums are read back from
                // the adapter at the same position and filtered by their bucket id.
                if (album.isAllPhotos()) {
                    selectAllPhotos();
                } else {
                    Album curAlbum = albumAdapter.getItem(position);
                    loadPhotos(curAlbum);
                }
            }
        } catch (Exception e) {
        }

        displayAlbumLayout(2, false);
    }

    /**
     * 加载全部照片
     */
    private void selectAllPhotos() {
        // The loop only checks that an all-photos entry exists; the query then runs unfiltered
        // through loadPhotos(null).
        for (Album album: albumList) {
            if (album.isAllPhotos()) {
                loadPhotos(null);
                break;
            }
        }
    }

    /**
     * 加载照片
     */
    private void loadPhotos(Album album) {
        photoList.clear();

        String selection = null;
        String[] selectionArgs = null;
        // A null album or the all-photos entry leaves selection and its arguments null, so every
        // external image is returned, newest first.
        if (album != null && !album.isAllPhotos()) {
            selection = MediaStore.Images.Media.BUCKET_ID + " = ?";
            selectionArgs = new String[]{album.getId()};
        }

        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_ADDED};
        String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";
        Cursor cursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                sortOrder
        );

        if (cursor != null) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                // Each Photo carries the image's content URI string, the same form used for album
                // covers.
                photoList.add(new Photo(buildImageUri(id)));
            }
            cursor.close();
        }

        photoAdapter.notifyDataSetChanged();
    }

    /**
     * 显示相册列表
     * mode 为 1 时切换显隐，否则按 show 显示或隐藏
     */
    private void displayAlbumLayout(int mode, boolean show) {
        // Mode 1 toggles the list, as when the title is tapped. Any other mode applies show
        // directly. llTitle's activated state mirrors whether the list is visible.
        int visiableFlag;

        if (mode == 1) {
            visiableFlag = rvAlbum.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        } else {
            visiableFlag = show ? View.VISIBLE : View.GONE;
        }
        boolean activated = visiableFlag == View.VISIBLE;

        llTitle.setActivated(activated);
        rvAlbum.setVisibility(visiableFlag);
    }

    /**
     * 跳转到编辑页
     */
    private void toEditActivity() {
        // At least one selected item is required; otherwise a toast is shown and nothing is
        // launched. The adapter's selected list is sent as the "photos" extra.
        if (photoAdapter == null || photoAdapter.getSelectedItems() == null || photoAdapter.getSelectedItems().isEmpty()) {
            Toast.makeText(this, "请选择照片！", Toast.LENGTH_SHORT).show();
            return;
        }

        launcherPhotoEdit.launch(new Intent(this, PhotoEditActivity.class).putStringArrayListExtra("photos", photoAdapter.getSelectedItems()));
    }

    private void updateMultiSelectActionText(int selectedCount) {
        // In single-choice mode both labels are hidden, so they are not updated.
        if (maxSelectNumber <= 1) {
            return;
        }

        // Three selected items give the suffix "(3)"; zero gives no suffix, leaving the bare
        // labels.
        String countText = selectedCount > 0 ? ("(" + selectedCount + ")") : "";
        tvTitleComplete.setText(TITLE_COMPLETE_TEXT + countText);
        tvBottomEdit.setText(BOTTOM_EDIT_TEXT + countText);
    }

    /**
     * Appends the row id as the last path segment of the external images URI; for example, id 42
     * yields that URI followed by "/42".
     */
    private String buildImageUri(long id) {
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id).toString();
    }

    /**
     * Spaces the photo grid so that every column gets the same total horizontal offset, which
     * keeps all cells the same width.
     */
    private class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing;

        public GridSpacingItemDecoration(int spanCount, int spacing) {
            this.spanCount = spanCount;
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // With 3 columns and a spacing of 9, columns 0, 1 and 2 get left/right offsets of 0/6,
            // 3/3 and 6/0.
            int column = position % spanCount;

            // The first column gets no left offset and the last column no right offset. Offsets are
            // split so every gap is spacing wide and all columns have the same width.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;

            // The first row has no top offset, and every row has a bottom offset. A gap between
            // two rows is therefore the bottom of one plus the top of the next, twice the
            // horizontal gap.
            outRect.top = position < spanCount ? 0 : spacing;
            outRect.bottom = spacing;
        }
    }
}
