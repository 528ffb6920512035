/*
 * Extracts zip archives into a directory, either from the app's assets (unZip) or from a file path
 * (both unZip2 overloads run the same steps). Every entry path goes through entryFile, which
 * throws IOException when the resolved path falls outside the target directory. A file entry is
 * streamed into a new file, and a directory entry becomes a directory. unZip2 first deletes an
 * existing target with deleteDir and reports any failure as false, while unZip throws and keeps
 * existing files, overwriting those with the same names.
 */
package com.beldetor.library.util;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * A utility class that extracts a zip file
 */
public class UnZipAssets {

    /**
     * Size of the read buffer around the source file in unZip2. It is separate from the 1 MiB copy
     * buffer.
     */
    private static int BUFFER_SIZE = 16 * 1024;

    /**
     * Extracts a zip file from the assets to a location on disk
     */
    public static void unZip(Context context, String zipPath, String location) throws IOException {

        // The target is created if missing, and the mkdirs result is not checked; a failure shows
        // up later when a file cannot be written.
        File file = new File(location);
        if (!file.exists()) {
            file.mkdirs();
        }

        // 获取assets目录下的zip解压包
        InputStream is = context.getAssets().open(zipPath);

        // Reads the asset stream straight, with no BufferedInputStream in between, unlike unZip2.
        ZipInputStream zipinputstream = new ZipInputStream(is);

        ZipEntry zipentry;

        zipentry = zipinputstream.getNextEntry();

        // One 1 MiB buffer is reused for every entry.
        byte[] buffer = new byte[1024 * 1024];

        while (zipentry != null) {
            // for each entry to be extracted

            if (!zipentry.isDirectory()) {
                String entryName = zipentry.getName();

                int n;
                File newFile = entryFile(location, entryName);

                // 创建新的空的解压文件
                // The parent folder is created here too, since an archive need not list directory
                // entries before the files inside them.
                newFile.getParentFile().mkdirs();
                // createNewFile returns false for an existing file, and FileOutputStream then
                // truncates it, so a re-extraction overwrites files.
                newFile.createNewFile();

                // read returns -1 at the end of the current entry, not of the whole archive, so
                // the copy loop below writes exactly one entry.
                FileOutputStream fileoutputstream = new FileOutputStream(newFile);

                // 把压缩包的内容写到新的空的解压文件中
                while ((n = zipinputstream.read(buffer)) > 0) {
                    fileoutputstream.write(buffer, 0, n);
                }

                fileoutputstream.close();
            } else {
                // Directory entries are path-checked by entryFile just like file entries.
                File dir = entryFile(location, zipentry.getName());
                dir.mkdirs();
            }

            zipentry = zipinputstream.getNextEntry(); // 取出zip包的下一个解压文件

        }// while

        // Closing the zip stream also closes the asset stream it wraps.
        zipinputstream.close();
    }


    /**
     * 把zip文件解压到目标目录，目标目录已存在时先删除
     *
     * @param srcPath  zip 文件路径
     * @param destPath 解压目录
     * @return 解压成功
     */
    public static boolean unZip2(Context context, String srcPath, String destPath) {
        // Any exception, including the path-escape IOException from entryFile, turns into false.
        // Files already extracted before the failure stay on disk.
        try {
            File file=new File(destPath);
            if(file.exists()){
            	// Emptying the target first means files left from an earlier extraction do not mix
            	// with the new ones.
            	deleteDir(file);
            }
            // Checked again after deleting: if deletion failed, the old directory still exists and
            // is extracted into as it is.
            if(!file.exists()){
            	file.mkdirs();
            }
            // Reads the archive from a file path, buffered by BUFFER_SIZE bytes.
            ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(
            		new FileInputStream(srcPath), BUFFER_SIZE));
            ZipEntry zipentry;
            zipentry = zipInputStream.getNextEntry();
            
            byte[] buffer = new byte[1024 * 1024];
            while (zipentry != null) {
                // for each entry to be extracted
                
                if (!zipentry.isDirectory()) {
                    String entryName = zipentry.getName();
                    
                    int n;
                    File newFile = entryFile(destPath, entryName);
                    
                    // 创建新的空的解压文件
                    newFile.getParentFile().mkdirs();
                    newFile.createNewFile();
                    
                    FileOutputStream fileoutputstream = new FileOutputStream(newFile);
                    
                    // 把压缩包的内容写到新的空的解压文件中
                    while ((n = zipInputStream.read(buffer)) > 0) {
                        fileoutputstream.write(buffer, 0, n);
                    }
                    
                    fileoutputstream.close();
                } else {
                    File dir = entryFile(destPath, zipentry.getName());
                    dir.mkdirs();
                }
                
                zipentry = zipInputStream.getNextEntry(); // 取出zip包的下一个解压文件
                
            }// while
            
            zipInputStream.close();
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 把zip文件解压到目标目录，目标目录已存在时先删除
     *
     * @param srcPath  zip 文件路径
     * @param destPath 解压目录
     * @return 解压成功
     */
    public static boolean unZip2(String srcPath, String destPath) {
    	// Runs the same steps as the unZip2 overload above that takes a Context.
    	try {
    		File file=new File(destPath);
    		if(file.exists()){
    			deleteDir(file);
    		}
    		if(!file.exists()){
    			file.mkdirs();
    		}
    		ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(
    				new FileInputStream(srcPath), BUFFER_SIZE));
    		ZipEntry zipentry;
    		zipentry = zipInputStream.getNextEntry();
    		
    		byte[] buffer = new byte[1024 * 1024];
    		while (zipentry != null) {
    			// for each entry to be extracted
    			
    			if (!zipentry.isDirectory()) {
    				String entryName = zipentry.getName();
    				
    				int n;
    				File newFile = entryFile(destPath, entryName);
    				
    				// 创建新的空的解压文件
    				newFile.getParentFile().mkdirs();
    				newFile.createNewFile();
    				
    				FileOutputStream fileoutputstream = new FileOutputStream(newFile);
    				
    				// 把压缩包的内容写到新的空的解压文件中
    				while ((n = zipInputStream.read(buffer)) > 0) {
    					fileoutputstream.write(buffer, 0, n);
    				}
    				
    				fileoutputstream.close();
    			} else {
    				File dir = entryFile(destPath, zipentry.getName());
    				dir.mkdirs();
    			}
    			
    			zipentry = zipInputStream.getNextEntry(); // 取出zip包的下一个解压文件
    			
    		}// while
    		
    		zipInputStream.close();
    		return true;
    	} catch (Exception e) {
    	}
    	return false;
    }

    /**
     * 解压条目对应的文件，条目路径跳出解压目录时抛出异常
     */
    private static File entryFile(String location, String entryName) throws IOException {
        // Both paths are made canonical before comparing, so "/data/x" with entry "../y" resolves
        // to "/data/y" and throws. The separator added to root stops a sibling such as "/data/xy"
        // from passing as inside "/data/x".
        File entryFile = new File(location + File.separator + entryName);
        String root = new File(location).getCanonicalPath() + File.separator;
        if (!entryFile.getCanonicalPath().startsWith(root)) {
            throw new IOException("Zip entry outside of target dir: " + entryName);
        }
        return entryFile;
    }
    
    
    /**
     * 删除文件夹方法
     * @param dir 文件夹
     * @return 删除文件夹成功
     */
    public static boolean deleteDir(File dir) {
        // Works depth first, removing a directory's contents before the directory itself; a plain
        // file is simply deleted below.
        if (dir.exists()) {
			// 判断是否是目录
			if (dir.isDirectory()) {
				// 获取目录下的文件
				File[] files = dir.listFiles();
				// 遍历
				for (int i = 0; i < files.length; i++) {
					// 判断是否是目录
					if (files[i].isDirectory()) {
						deleteDir(files[i]);
					} else {
						files[i].delete();
					}
				}
			}
		}
        
        // Only the top-level delete is reported: it is false when dir was missing or when a child
        // could not be removed, since a non-empty directory cannot be deleted.
        return dir.delete();
    }
}
