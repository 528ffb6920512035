/*
 * Shows a full-screen, swipeable pager of images whose URLs or file paths come from intent extras,
 * with a title showing the position and an optional caption per page. Each page loads through
 * Fresco into a zoomable view. When a loaded image is more than six times as tall as it is wide, a
 * button appears that opens it in BigImageActivity. Saving the current image and opening the large
 * view both pass through requestStoragePerms first. requestPermsType records which of the two to
 * run once permissions are granted, either at once or in the launcher callback registered in
 * onCreate. Saving finds the file in Fresco's disk cache for http URLs, or uses the path directly,
 * then decodes it and inserts it into MediaStore on an AsyncTask.
 */
package com.beldetor.filter.util;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.beldetor.library.R;
import com.beldetor.library.helper.photo.BigImageActivity;
import com.beldetor.library.helper.photo.MultiTouchViewPager;
import com.beldetor.library.img.frescoutil.photodraweeview.PhotoDraweeView;
import com.beldetor.library.util.Utils;
import com.beldetor.library.view.ReqPermissionFragment;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.gyf.immersionbar.ImmersionBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 图片浏览
 */
public class PhotoBrowserActivity extends AppCompatActivity {

    /**
     * Prefix of the toolbar title; replaced by the "tag" extra when present.
     */
    private String tag = "图片浏览";
    /**
     * Image URLs or local paths; the pager adapter keeps this same list object, so it must be
     * filled before initLayout builds the adapter.
     */
    private List<String> items;
    /**
     * Captions matched to items by index; may be null or shorter than items, in which case
     * setIntro hides the caption.
     */
    private ArrayList<String> itemsIntro;

    private DraweePagerAdapter pagerAdapter;
    /**
     * Current page; starts from the "selectedIndex" extra, is updated by the page listener, and is
     * read by save, toBigImageActivity and the image load callbacks.
     */
    private int selectedIndex = 0;
    private MultiTouchViewPager viewer;
    private Toolbar toolbar;
    private TextView tvOriginalImage, tvIntro;
    /**
     * Per-position "long image" flags filled as images finish loading; a position not loaded yet
     * reads false, so the button stays hidden until then.
     */
    private final SparseBooleanArray longImages = new SparseBooleanArray();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_activity_image_view_pager);
        initImmersionBar();

        // Registered in onCreate because the Activity Result API requires registration before the
        // activity is started; the callback ignores a null or empty result.
        reqPermsReadWrite = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), o -> {
                    if (o == null || o.size() <= 0)
                        return;

                    boolean allOk = true;
                    for (Map.Entry<String, Boolean> entry : o.entrySet()) {
                        // A null value counts as granted; the first false marks the request as
                        // denied.
                        if (entry.getValue() == null || entry.getValue())
                            continue;
                        allOk = false;
                        break;
                    }
                    if (allOk) {
                        // The same requestPermsType switch as in requestStoragePerms, so the
                        // pending action runs after the grant.
                        if (requestPermsType == 1) {
                            save();
                        } else if (requestPermsType == 2) {
                            toBigImageActivity();
                        }
                        return;
                    }

                    // Drops any dialog left from an earlier denial; on the first denial the field
                    // is null and the exception is swallowed.
                    try {
                        requestPermissionFragment.dismiss();
                        requestPermissionFragment = null;
                    } catch (Exception e) {
                    }

                    // Cancel only dismisses; OK opens this app's details screen in system
                    // settings, where the permission can be granted by hand.
                    requestPermissionFragment = ReqPermissionFragment.newInstance("需求添加存储权限");
                    requestPermissionFragment.setListener(new ReqPermissionFragment.OnListener() {

                        public void onCancel() {
                            requestPermissionFragment.dismiss();
                        }

                        public void onOk() {
                            Uri packageURI = Uri.fromParts("package", getPackageName(), null);
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(packageURI);
                            startActivity(intent);
                        }
                    });
                    requestPermissionFragment.show(getSupportFragmentManager(), "RequestPermissionFragment");
                });

        Intent intent = getIntent();
        // The "imgUrls" string is read first; "imgList" is used only when it is absent or yields
        // no valid list.
        if (intent.hasExtra("tag")) {
            tag = intent.getStringExtra("tag");
        }
        if (intent.hasExtra("imgUrls")) {
            String imgUrls = intent.getStringExtra("imgUrls");
            // Splits on the pipe character, e.g. "a.jpg|b.jpg" gives ["a.jpg", "b.jpg"];
            // Arrays.asList returns a fixed-size list.
            if (Utils.stringIsValid(imgUrls))
                items = Arrays.asList(imgUrls.split("\\u007C"));
        }

        if (!Utils.listIsValid(items) && intent.hasExtra("imgList")) {
            items = intent.getStringArrayListExtra("imgList");
        }
        if (intent.hasExtra("itemsIntro")) {
            itemsIntro = intent.getStringArrayListExtra("itemsIntro");
        }
        if (intent.hasExtra("selectedIndex")) {
            // Defaults to 0 and is not bounds-checked here; save and toBigImageActivity check the
            // range before using it.
            selectedIndex = intent.getIntExtra("selectedIndex", 0);
        }

        // Must run after the extras are read, since the adapter takes the items list as it is at
        // that moment.
        initLayout();
    }

    /**
     * 沉浸式状态栏
     */
    protected void initImmersionBar() {
        // On API 35 and above, the decor view is painted black and padded by the system bar
        // insets; older versions get the same black bar with fitsSystemWindows through
        // ImmersionBar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            decorView.setBackgroundColor(ContextCompat.getColor(this, R.color.pure_black));

            ViewCompat.setOnApplyWindowInsetsListener(decorView, (v, windowInsets) -> {
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                // The padding keeps content between the status and navigation bars; the insets are
                // returned unconsumed so child views still receive them.
                v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsets;
            });

            WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(window, decorView);
            if (insetsController != null) {
                // A non-light bar appearance means light icons, which show on the black background.
                insetsController.setAppearanceLightStatusBars(false);
                insetsController.setAppearanceLightNavigationBars(false);
            }

        } else {
            ImmersionBar.with(this)
                    .statusBarDarkFont(false)
                    .statusBarColor(R.color.pure_black)
                    .fitsSystemWindows(true)
                    .init();
        }
    }


    /**
     * Created lazily by the first save and reused for later saves.
     */
    private ProgressDialog loadingDialog;
    private ReqPermissionFragment requestPermissionFragment;
    /**
     * Raw-typed launcher; it is launched with a String array of permission names.
     */
    private ActivityResultLauncher reqPermsReadWrite;

    @Override
    protected void onDestroy() {
        // Each release has its own try, so a field that was never created does not stop the
        // others; all exceptions are swallowed.
        try {
            loadingDialog.dismiss();
            loadingDialog = null;
        } catch (Exception e) {
        }
        try {
            requestPermissionFragment.dismiss();
            requestPermissionFragment = null;
        } catch (Exception e) {
        }
        try {
            reqPermsReadWrite.unregister();
            loadingDialog = null;
        } catch (Exception e) {

        }

        // super.onDestroy runs last, after this activity's own dialogs and launcher are released.
        super.onDestroy();
    }

    private void initLayout() {
        viewer = findViewById(R.id.viewer);
        toolbar = findViewById(R.id.toolbar);
        tvIntro = findViewById(R.id.tvIntro);
        tvOriginalImage = findViewById(R.id.tvOriginalImage);


        // An empty list gives the adapter a count of 0 when neither extra supplied images.
        if (items == null)
            items = new ArrayList<>();
        pagerAdapter = new DraweePagerAdapter(items);
        viewer.setAdapter(pagerAdapter);
        viewer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int p1) {
            }

            public void onPageScrolled(int p1, float p2, int p3) {
            }

            public void onPageSelected(int index) {
                selectedIndex = index;
                // Shows the button only if that page's image has already loaded and was flagged as
                // long.
                tvOriginalImage.setVisibility(longImages.get(index) ? View.VISIBLE : View.GONE);
                setTitleIntro(selectedIndex);
                setIntro(index);
            }
        });

        // The explicit setIntro and setTitleIntro calls cover the starting page, for which the
        // listener need not fire, e.g. when index 0 is already current.
        viewer.setCurrentItem(selectedIndex);

        setIntro(selectedIndex);
        setTitleIntro(selectedIndex);

        toolbar.inflateMenu(R.menu.photo_photobrowser_toolbar_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_save) {
                    // Records the save action before the permission check, so it can run after an
                    // asynchronous grant.
                    requestPermsType = 1;
                    requestStoragePerms();
                }
                return false;
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvOriginalImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the large-view action before the permission check.
                requestPermsType = 2;
                requestStoragePerms();
            }
        });
    }

    /**
     * Builds the title as tag, a tab, and then the position, e.g. index 2 of 10 pages gives
     * "3/10"; with no items, the title is only the tag. The parameter shadows the field.
     */
    private void setTitleIntro(int selectedIndex) {
        String title ;
        if (Utils.listIsValid(items)) {
            title = tag
                    + "\t"
                    + (selectedIndex + 1) + "/" + pagerAdapter.getCount();
        } else {
            title = tag;
        }
        toolbar.setTitle(title);
    }

    private void setIntro(int index) {
        // The caption appears only when the index falls inside itemsIntro; otherwise the view is
        // hidden.
        if (Utils.listIsValid(itemsIntro) && index < itemsIntro.size()) {
            tvIntro.setText(Utils.toString(itemsIntro.get(index)));
            tvIntro.setVisibility(View.VISIBLE);
        } else {
            tvIntro.setVisibility(View.GONE);
        }
    }

    /**
     * Pending action: 1 saves, 2 opens the large view, and any other value, including the initial
     * 0, does nothing.
     */
    private int requestPermsType;

    private void requestStoragePerms() {
        List<String> reqPerms = new ArrayList();
        // API 33 and above use the granular media permissions; older versions use read and write
        // external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            reqPerms.add(Manifest.permission.READ_MEDIA_AUDIO);
            reqPerms.add(Manifest.permission.READ_MEDIA_IMAGES);
            reqPerms.add(Manifest.permission.READ_MEDIA_VIDEO);
        } else {
            reqPerms.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            reqPerms.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // Only permissions not yet granted are requested; if none are missing, the action runs
        // synchronously.
        List<String> toRequest = new ArrayList();
        for (String perm : reqPerms) {
            if (ContextCompat.checkSelfPermission(PhotoBrowserActivity.this, perm) != PackageManager.PERMISSION_GRANTED) {
                toRequest.add(perm);
            }
        }

        if (toRequest.size() > 0) {
            // The result arrives in the callback registered in onCreate.
            reqPermsReadWrite.launch(toRequest.toArray(new String[0]));
        } else {
            if (requestPermsType == 1) {
                save();
            } else if (requestPermsType == 2) {
                toBigImageActivity();
            }
        }
    }

    private void toBigImageActivity() {
        // Checks selectedIndex against the adapter count before reading the adapter's list.
        if (pagerAdapter != null && selectedIndex >= 0 && pagerAdapter.getCount() > selectedIndex) {
            Intent intent = new Intent(this, BigImageActivity.class);
            // Passes the same URL or path string shown on the page as "imageUrl".
            intent.putExtra("imageUrl", pagerAdapter.items.get(selectedIndex));
            startActivity(intent);
        }
    }

    private void save() {
        // Ignores an index outside items, which is possible because the "selectedIndex" extra is
        // never clamped.
        if (selectedIndex < 0 || selectedIndex >= items.size())
            return;
        if (loadingDialog == null) {
            loadingDialog = Utils.createProgressDialog(this, "保存中...");
        }

        String uri = Utils.toString(items.get(selectedIndex));
        File cacheFile = null;
        // For http and https URLs, the cached file is looked up by a SimpleCacheKey of the raw
        // URL. If nothing is cached, getFile fails on the null resource, the exception is caught
        // and cacheFile stays null.
        if (uri.toLowerCase().startsWith("http")) {
            try {
                FileBinaryResource resource = (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache().getResource(new SimpleCacheKey(uri));
                cacheFile = resource.getFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Non-http strings are treated as local paths; savePhoto checks later that the file
            // exists.
            cacheFile = new File(uri);
        }
        // Dismisses the dialog and reports failure.
        if (cacheFile == null) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            Utils.toast(PhotoBrowserActivity.this, "保存失败！");
            return;
        }

        // doInBackground decodes and inserts off the main thread; onPostExecute dismisses the
        // dialog and shows a toast on the main thread.
        AsyncTask<File, Object, Boolean> task = new AsyncTask<File, Object, Boolean>() {
            @Override
            protected Boolean doInBackground(File... params) {
                String error = savePhoto(params[0]);
                // True when savePhoto returned a non-empty content URI string, meaning the save
                // succeeded.
                return Utils.stringIsValid(error);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                String msg;
                // A null or false result is reported as a failure.
                if (result == null || !result) {
                    msg = "保存失败！";
                } else {
                    msg = "保存成功！";
                }
                Utils.toast(PhotoBrowserActivity.this, msg);
            }
        };
        // cacheFile becomes params[0] in doInBackground.
        task.execute(cacheFile);

    }


    /**
     * 保存图片
     *
     * @param photo 照片文件
     * @return 成功则返回文件地址，否则返回null
     */
    private String savePhoto(File photo) {
        // Stays null when the file is missing or the insert throws; the title is the file name and
        // the description is "file".
        String filePath = null;
        try {
            if (photo != null && photo.exists()) {
                filePath = insertImage(getContentResolver(),
                        photo.getPath(), photo.getName(), "file");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return filePath;
    }

    public String insertImage(ContentResolver cr, String imagePath, String fileName, String description) {
        FileInputStream fis = null;
        try {
            // Opening the stream throws for an unreadable path, which the catch turns into a null
            // result; the stream is only closed in finally.
            fis = new FileInputStream(imagePath);
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            String url = insertImage(cr, bitmap, fileName, description);
            // If decoding failed, bitmap is null: the overload below has already deleted its row,
            // this call throws, and the catch returns null.
            bitmap.recycle();
            if (Utils.stringIsValid(url)) {
                // 通知图库更新
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse(url)));
            }
            return url;
        } catch (Exception e) {
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {

                }
            }
        }
    }

    /**
     * Inserts a MediaStore row with title, description and JPEG MIME type, then writes the bitmap
     * into it. It returns the row's URI string, or null when no image was stored.
     */
    public String insertImage(ContentResolver cr, Bitmap source, String title, String description) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = null;
        String stringUrl = null;    /* value to be returned */
        try {
            uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (source != null) {
                OutputStream imageOut = cr.openOutputStream(uri);
                try {
                    // JPEG at quality 50 on the 0–100 scale.
                    source.compress(Bitmap.CompressFormat.JPEG, 50, imageOut);
                } finally {
                    imageOut.close();
                }
            } else {
                // With no bitmap, the new row is removed so no empty entry remains.
                cr.delete(uri, null, null);
                uri = null;
            }
        } catch (Exception e) {
            // On any failure after the insert, the row is deleted and null is returned.
            if (uri != null) {
                cr.delete(uri, null, null);
                uri = null;
            }
        }
        if (uri != null) {
            stringUrl = uri.toString();
        }
        return stringUrl;
    }

    /**
     * Builds one PhotoDraweeView per page on demand, and the view itself is the key object
     * returned to the ViewPager.
     */
    public class DraweePagerAdapter extends PagerAdapter {
        private List<String> items;

        public DraweePagerAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison, since instantiateItem returns the view itself.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoDraweeView photoDraweeView = new PhotoDraweeView(container.getContext());
            String url = Utils.toString(items.get(position));
            // Any entry containing ".pdf" shows a placeholder and is never loaded, so it is never
            // flagged as long.
            if (url.toLowerCase().contains(".pdf")) {
                photoDraweeView.setImageResource(R.mipmap.icon_place_holder_pdf);
            } else {
                Uri uri;
                if (url.toLowerCase().startsWith("http")) {
                    uri = Uri.parse(url);
                } else {
                    Uri.Builder builder = new Uri.Builder();
                    uri = builder.scheme("file").path(url).build();
                }

                PipelineDraweeControllerBuilder builderController = Fresco.newDraweeControllerBuilder();
                builderController.setUri(uri);
                // Hands over the view's current controller so Fresco can reuse it.
                builderController.setOldController(photoDraweeView.getController());
                builderController.setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        if (imageInfo == null) {
                            return;
                        }
                        // Integer division: 600×4200 gives 7, which is flagged as long; 600×4199
                        // gives 6, which is not.
                        longImages.put(position, imageInfo.getHeight() / imageInfo.getWidth() > 6);
                        // The button is updated directly only for the current page; other pages
                        // are handled when onPageSelected reads the flag.
                        if (position == selectedIndex) {
                            tvOriginalImage.setVisibility(longImages.get(position) ? View.VISIBLE : View.GONE);
                        }
                        // Passes the image's natural size to the zoomable view.
                        photoDraweeView.update(imageInfo.getWidth(), imageInfo.getHeight());
                    }
                });
                photoDraweeView.setController(builderController.build());
            }

            try {
                // The page fills the container; a failed add is only logged, and the view is still
                // returned.
                container.addView(photoDraweeView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return photoDraweeView;
        }
    }
}
