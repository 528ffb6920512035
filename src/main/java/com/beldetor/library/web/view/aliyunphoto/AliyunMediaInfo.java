package com.beldetor.library.web.view.aliyunphoto;

import java.io.Serializable;

/**
 * 一个媒体文件（图片或视频）：MediaStore 的一行
 */
public class AliyunMediaInfo implements Serializable {
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_PHOTO = 1;

    public int id;
    public int type;
    public String filePath;
    public String mimeType;
    public String title;
    /** Video length in ms; 0 for photos. */
    public long duration;
    /** Seconds since the epoch, as MediaStore's DATE_ADDED. */
    public long addTime;
    public int dirId;

    /** Two entries are the same file when their paths are equal. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AliyunMediaInfo)) return false;
        AliyunMediaInfo other = (AliyunMediaInfo) o;
        return filePath != null ? filePath.equals(other.filePath) : other.filePath == null;
    }

    @Override
    public int hashCode() {
        return filePath != null ? filePath.hashCode() : 0;
    }
}
