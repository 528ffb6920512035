/*
 * Accepts file names by one of three string tests chosen at construction: the name starts with,
 * ends with, or contains the given content.
 */
package com.beldetor.library.view.picturebeautifulshare.tool;

import java.io.File;
import java.io.FilenameFilter;

public class CustomFileNameFilter implements FilenameFilter {

    //用来指定是过滤器过滤出文件名包含内容的文件
    public static int FILTER_CONTAINS = 3;

    //用来指定是过滤器过滤出文件名以内容结尾
    public static int FILTER_ENDWITH = 2;

    //用来指定是过滤器过滤出文件名以内容开头
    public static int FILTER_STARTWITH = 1;

    private int filterType;
    private String filterContent;

    public CustomFileNameFilter(int filterType, String filterContent){
        this.filterType = filterType;
        this.filterContent = filterContent;
    }

    @Override
    public boolean accept(File dir, String filename) {
        if (filterType == FILTER_STARTWITH) {
            return filename.startsWith(filterContent);
        } else if (filterType == FILTER_ENDWITH) {
            return filename.endsWith(filterContent);
        } else if (filterType == FILTER_CONTAINS) {
            return filename.contains(filterContent);
        }
        // Any filterType other than the three constants, such as 0, rejects every name, so a
        // listing that uses this filter comes back empty.
        return false;
    }

}
