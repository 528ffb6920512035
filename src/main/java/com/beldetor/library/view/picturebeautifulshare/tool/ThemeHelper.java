/*
 * Reads the theme folders under the app's temp directory in theme/ and lists the theme archives
 * bundled under assets/template. Each theme folder name is a Base64 theme name and a timestamp
 * joined by an underscore, with + and / stored as $ and @. getDownloadedThemes and getLocalThemes
 * both undo that substitution with convertBase64, decode the name and return entries sorted by
 * ascending timestamp. getAssetsThemesName builds on getAssetsThemes and strips the assets folder
 * and, optionally, the extension.
 */
package com.beldetor.library.view.picturebeautifulshare.tool;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Base64;

import com.beldetor.library.util.FileUtils;
import com.beldetor.library.util.Utils;
import com.beldetor.library.view.picturebeautifulshare.entity.BeautifulPictureTheme;
import com.beldetor.library.view.picturebeautifulshare.entity.BeautifulPictureThemeMallDownloaded;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ThemeHelper {

    private String themeRootAssetsFolderPath = "template"; // 文件夹
    public String themeRootLocalPath; // 文件夹

    private Context mContext;

    public ThemeHelper(Context context){
        this.mContext = context;
        // This is the same root folder that SyncThemeToSDCard unzips into, since both append
        // /theme/ to FileUtils.getTempDir.
        themeRootLocalPath = FileUtils.getTempDir(mContext) + "/theme/";
    }

    /** ** 从sd卡中获取所有下载过的主题 *** */
    public List<BeautifulPictureThemeMallDownloaded> getDownloadedThemes() {
        List<BeautifulPictureThemeMallDownloaded> downloadedThemeDatas = new ArrayList<>();

        String type = "_contractions";
        // Thumbnail files are recognised by _contractions anywhere in their names.
        CustomFileNameFilter filenameFilter = new CustomFileNameFilter(CustomFileNameFilter.FILTER_CONTAINS, type);

        File themeRootFolder = new File(themeRootLocalPath);
        if (themeRootFolder.exists()) {
            File[] themeFiles = themeRootFolder.listFiles();
            // listFiles can return null, for example on an I/O error, which the loop condition
            // treats as having no folders.
            for (int i = 0; themeFiles != null && i < themeFiles.length; i++) {
                if (themeFiles[i].isDirectory()) {
                    String base64Name = convertBase64(themeFiles[i].getName());

                    String[] themeNameArray = base64Name.split("_");
                    // Folders whose converted names don't split into exactly two parts are
                    // skipped; the standard Base64 alphabet has no underscore, so the underscore
                    // can only be the separator. Example: ab$c_17 becomes ab+c_17 and splits into
                    // ab+c and 17.
                    if (themeNameArray.length == 2) {
                        try {
                            String themeName = new String(Base64.decode(themeNameArray[0].getBytes(), Base64.DEFAULT));
                            int timeStamp = Utils.toNumeric(Utils.toString(themeNameArray[1]));

                            String[] contractionsFiles = themeFiles[i].list(filenameFilter);
                            // A folder counts as a downloaded theme only if it holds at least one
                            // thumbnail; the number of thumbnails becomes the template count.
                            if (contractionsFiles != null && contractionsFiles.length > 0) {
                                BeautifulPictureThemeMallDownloaded themeDownloaded = new BeautifulPictureThemeMallDownloaded();
                                themeDownloaded.setBase64ThemeName(base64Name);
                                themeDownloaded.setThemeName(themeName);
                                themeDownloaded.setTimeStamp(timeStamp);
                                themeDownloaded.setTemplatesCount(contractionsFiles.length);
                                themeDownloaded.setThemePath(themeFiles[i].getAbsolutePath());
                                // The cover is whichever thumbnail File.list returns first, and
                                // File.list guarantees no order.
                                themeDownloaded.setThemeCoversLocalPath((themeFiles[i].getAbsolutePath() + "/" + contractionsFiles[0]));
                                downloadedThemeDatas.add(themeDownloaded);
                            }
                        } catch (Exception e) {
                            // ignored exception
                        }
                    }
                }
            }
        }

        // Sorts ascending by timestamp, oldest first, through BeautifulPictureThemeDownloadedSort.
        if (Utils.listIsValid(downloadedThemeDatas)) {
            Collections.sort(downloadedThemeDatas, new BeautifulPictureThemeDownloadedSort());
        }

        return downloadedThemeDatas;
    }

    /** ** 从sd卡中获取所有主题 *** */
    public List<BeautifulPictureTheme> getLocalThemes() {
        // Parses folder names exactly as getDownloadedThemes does, but keeps every folder with a
        // valid name, whether or not it holds thumbnails, and records its absolute path.
        List<BeautifulPictureTheme> result = new ArrayList<>();

        File themeRootFolder = new File(themeRootLocalPath);
        if (themeRootFolder.exists()) {
            File[] themeFiles = themeRootFolder.listFiles();
            for (int i = 0; themeFiles != null && i < themeFiles.length; i++) {
                if (themeFiles[i].isDirectory()) {
                    String base64Name = convertBase64(themeFiles[i].getName());

                    String[] themeNameArray = base64Name.split("_");
                    if (themeNameArray.length == 2) {
                        try {
                            String themeName = new String(Base64.decode(themeNameArray[0].getBytes(), Base64.DEFAULT));
                            int timeStamp = Utils.toNumeric(Utils.toString(themeNameArray[1]));

                            BeautifulPictureTheme bean = new BeautifulPictureTheme();
                            bean.setBase64ThemePath(themeFiles[i].getAbsolutePath());
                            bean.setBase64ThemeName(base64Name);
                            bean.setThemeName(themeName);
                            bean.setTimeStamp(timeStamp);
                            result.add(bean);
                        } catch (Exception e) {
                            // ignored exception
                        }
                    }
                }
            }
        }

        if (Utils.listIsValid(result)) {
            Collections.sort(result, new BeautifulPictureThemeSort());
        }

        return result;
    }


    /**
     * 获取assets下的所有主题名称
     * @param containExtName 是否包含扩展名
     */
    public List<String> getAssetsThemesName(boolean containExtName) {
        List<String> result = new ArrayList<>();
        List<String> listPathImage = getAssetsThemes();
        for (int i = 0; i < listPathImage.size(); i++) {
            String assetsPath = listPathImage.get(i);
            if (containExtName) {
                // Example: template/a.zip yields a.zip with the extension and a without it.
                result.add(assetsPath.substring(assetsPath.lastIndexOf("/") + 1));
            } else {
                result.add(assetsPath.substring(assetsPath.lastIndexOf("/") + 1, assetsPath.lastIndexOf(".")));
            }
        }
        return result;
    }

    /**
     * 获取assets下的所有主题
     */
    public List<String> getAssetsThemes() {
        List<String> listPathImage = new ArrayList<>();
        AssetManager assetManager = mContext.getAssets();
        try {
            // If listing fails, the error is printed and the list comes back empty.
            String[] files = assetManager.list(themeRootAssetsFolderPath);
            for (int i = 0; i < files.length; i++) {
                listPathImage.add(themeRootAssetsFolderPath + "/" + files[i]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return listPathImage;
    }

    /**
     * Turns $ back into + and @ back into /, restoring the standard Base64 alphabet that a folder
     * name can't hold, since / separates path parts.
     */
    private String convertBase64(String base64) {
        base64 = base64.replace("$", "+");
        base64 = base64.replace("@", "/");
        return base64;
    }
}
