package com.beldetor.library.web.view.aliyunphoto;

/**
 * 一个媒体目录（MediaStore 的 bucket）；id 为 -1 时表示全部媒体
 */
public class AliyunMediaDir {
    public int id;
    public String dirName;
    /** Path of the newest file, shown as the cover. */
    public String thumbnailUrl;
    public int fileCount;

    public AliyunMediaDir() {
    }

    public AliyunMediaDir(int id, String dirName) {
        this.id = id;
        this.dirName = dirName;
    }
}
