/*
 * Copies an asset, or a whole asset folder recursively, into external storage. A path for which
 * AssetManager.list reports entries is treated as a folder: its directory is created and each
 * entry is copied in turn. Anything else is streamed byte for byte into a file, overwriting one
 * already there.
 */
package com.beldetor.library.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsCopyToSDCard {


    /**
     *
     * @param context 上下文
     * @param filenameInAssets assets路径文件名:eg. "aa/sss.apk"
     * @param filenameInSD sd卡文件名:eg. "aa/sss.apk"
     */
    public static void copyToSDCard(Context context,String filenameInAssets,String filenameInSD ) {

        AssetManager asset = context.getAssets();

        FileOutputStream out = null;
        InputStream in = null;
        try {
            // An empty listing, as for a plain file, selects the file branch.
            String[] aa = asset.list(filenameInAssets);

            if (aa.length > 0) {// 如果是目录
                //如果不存在则创建 eg.: aa
                makeDirectories(filenameInAssets);

                for (String f : aa) {

                    // Nested entries keep their asset path as the target name, so inside a folder
                    // the copy mirrors the assets layout and filenameInSD names only the top-level
                    // target.
                    copyToSDCard(context, filenameInAssets + "/" + f,filenameInAssets + "/" + f);

                }

            } else {// 如果是文件
                // makeDirectories creates folders under the external storage root, and this File
                // resolves filenameInSD under the same root.
                File file = new File(Environment.getExternalStorageDirectory(), filenameInSD);

                //如果不存在则创建 eg.: aa
                makeDirectories(filenameInAssets.substring(0, Math.max(0, filenameInAssets.lastIndexOf("/"))));
                //如果不存在则创建 eg.: aa/sss.txt
                File f = file.getParentFile();
                // mkdirs then covers the parent of the target file, which follows filenameInSD
                // rather than the asset path.
                if (!f.exists()) {
                    f.mkdirs();
                }

                if (!file.exists()) {
                    file.createNewFile();

                }

                in = asset.open(filenameInAssets);
                out = new FileOutputStream(file);

                int len = -1;
                byte[] buffer = new byte[1024];
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                out.flush();

            }
        } catch (IOException e) {
            // I/O errors are printed and not rethrown, so callers get no signal that a copy
            // failed.
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 判断路径下对应的文件或者目录是否存在，不存在则创建
     * @param path 相对于外部存储根目录的路径
     */
    private static void makeDirectories(String path) {
        // For "aa/sss.apk" the caller passes "aa". For a name with no slash, lastIndexOf gives -1
        // and max turns it into 0, so the empty path splits into one empty segment that resolves
        // only to the storage root.
        String[] s = path.split("/");
        String dirPath = Environment.getExternalStorageDirectory().toString();
        // mkdir creates one level at a time, so walking the segments in order builds each parent
        // before its child.
        for (int i = 0; i < s.length; i++) {
            dirPath = dirPath + "/" + s[i];
            File f = new File(dirPath);
            if (!f.exists()) {
                f.mkdir();
            }
        }
    }

}
