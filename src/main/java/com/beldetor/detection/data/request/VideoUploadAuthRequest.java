/*
 * Groups six request values as plain properties with getters and setters and no checks: car id,
 * group id, video id, cover URL, login user id and video type.
 */
package com.beldetor.detection.data.request;

/**
 * 视频上传认证请求实体
 */
public class VideoUploadAuthRequest {
    /**
     * The two int ids read 0 and the four strings read null until their setters run.
     */
    private int carId;
    private int groupId;
    private String videoId;
    private String coverUrl;
    private String loginUserID;
    private String videoType;

    public int getCarId() {
        return carId;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getLoginUserID() {
        return loginUserID;
    }

    public void setLoginUserID(String loginUserID) {
        this.loginUserID = loginUserID;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }
}
