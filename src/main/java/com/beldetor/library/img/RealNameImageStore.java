/*
 * Maps image URLs to files in an "images" folder under the app's temp directory, naming each file
 * after the last segment of the URL, and serves those files as the loader's image store. urlToPath
 * picks one naming rule from the hasSuffix flag fixed at construction, and store and load both go
 * through it, so a file written by store is found by load only under the same flag. pathFromUrl
 * instead probes both naming rules in turn and may rename a found file on the way. A null or empty
 * URL yields a null path, which store and load treat as nothing to do.
 */
package com.beldetor.library.img;

import android.content.Context;
import android.util.Log;

import com.beldetor.library.util.FileUtils;
import com.beldetor.library.util.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RealNameImageStore implements AsyncImageLoader.ImageStore {

    /**
     * Directory prefix ending in a slash, computed once from FileUtils.getTempDir; every path
     * built here is this prefix plus a file name.
     */
    private final String IMAGE_PATH;
    private Context context;
    /**
     * Naming rule used by urlToPath, and so by store and load: false cuts the name at its first
     * dot, true keeps the whole last URL segment.
     */
    private boolean hasSuffix = false;

    public RealNameImageStore(Context context) {
        this.context = context;
        this.IMAGE_PATH = FileUtils.getTempDir(context) + "/images/";
    }

    public RealNameImageStore(Context context, boolean hasSuffix) {
        this.context = context;
        this.hasSuffix = hasSuffix;
        this.IMAGE_PATH = FileUtils.getTempDir(context) + "/images/";
    }

    @Override
    public String urlToPath(String url) {
        return createPathFromUrl(url, hasSuffix);
    }

    /**
     * Probes for a cached file under both naming rules and returns its absolute path, or "" rather
     * than null when neither exists.
     */
    @Override
    public String pathFromUrl(String url) {
        // First probe uses the extension-less name; if that file exists, it gets a ".jpg" added by
        // renaming, unless a ".jpg" twin already exists, which is then returned instead. Example:
        // a URL ending in "/cat.jpg" maps to "<images>/cat", which is renamed to
        // "<images>/cat.jpg"; a later call finds no "cat" and reaches the second probe, whose
        // full-name path is that same "cat.jpg".
        String path = createPathFromUrl(url, false);
        if (Utils.stringIsValid(path)) {
            File file = new File(path);
            if (file.isFile() && file.exists()) {
                File jpgFile = new File(file.getAbsolutePath() + ".jpg");
                if (!jpgFile.exists()) {
                    if (file.renameTo(jpgFile)) {
                        return jpgFile.getAbsolutePath();
                    } else {
                        // If the rename fails, the file is still usable under its old name, so
                        // that path is returned.
                        return file.getAbsolutePath();
                    }
                } else {
                    return jpgFile.getAbsolutePath();
                }
            }
        }

        // Second probe keeps the full last segment, plus ".jpg" for the one special prefix handled
        // in createPathFromUrl.
        path = createPathFromUrl(url, true);
        if (Utils.stringIsValid(path)) {
            File file = new File(path);
            if (file.isFile() && file.exists()) {
                return path;
            }
        }
        return "";
    }

    @Override
    public void store(String url, InputStream is) {
        String path = urlToPath(url);
        // Null here means the URL was null or empty.
        if (path == null) {
            return;
        }

        File file = new File(path);
        try {
            // The parent folder must exist before FileOutputStream opens the file. If creating it
            // fails, the open throws an IOException, which is caught below.
            file.getParentFile().mkdirs();
            OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file));
            try {
                byte[] data = new byte[512];
                int read = 0;
                // Copies in 512-byte chunks until read returns 0 or -1. The input stream belongs
                // to the caller and is not closed here.
                while ((read = is.read(data)) > 0) {
                    outputStream.write(data, 0, read);
                }
            } finally {
                outputStream.close();
            }

        } catch (IOException e) {
            // The stream has already been closed by the finally block. Removing the partial file
            // keeps load, which only checks that the file exists, from returning a truncated
            // image.
            file.delete();
            e.printStackTrace();
        }
    }

    @Override
    public InputStream load(String url) {
        // Uses the same naming rule as store, so only files written under the current hasSuffix
        // setting are found.
        String path = urlToPath(url);
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (file.isFile() && file.exists()) {
            try {
                return new BufferedInputStream(new FileInputStream(path));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public InputStream loadLocalImage(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (file.isFile() && file.exists()) {
            try {
                return new BufferedInputStream(new FileInputStream(path));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * Builds "<images>/" plus the text after the last '/'. Example: a URL ending in
     * "/a/cat.v2.png" gives "cat" when hasSuffix is false (cut at the first dot) and "cat.v2.png"
     * when true. A dot at index 0 is kept, so ".png" stays whole, and a URL ending in '/' gives
     * the bare folder path.
     */
    private String createPathFromUrl(String url, boolean hasSuffix) {
        if (!hasSuffix) {
            if (url == null || url.equals("")) {
                return null;
            }

            String name = url.substring(url.lastIndexOf('/') + 1);

            int dot = name.indexOf(".");
            if (dot > 0)
                name = name.substring(0, dot);
            String imgPath = IMAGE_PATH + name;
            Log.d("RealNameImageStore", imgPath);
            return imgPath;
        } else {
            if (url == null || url.equals("")) {
                return null;
            }
            String name = url.substring(url.lastIndexOf('/') + 1);
            String imgPath = IMAGE_PATH + name;
            // Only URLs with this exact prefix get ".jpg" appended. Their name is still whatever
            // follows the final '/', query text included.
            if (url.startsWith("http://b.bshare.cn/barCode?site=weixin&url=")) {
                imgPath = imgPath + ".jpg";
            }
            Log.d("RealNameImageStore", imgPath);
            return imgPath;
        }
    }
}
