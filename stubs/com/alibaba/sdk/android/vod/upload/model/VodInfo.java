// Stand-in for the Aliyun VOD upload SDK (com.aliyun.video.android:upload), not served: the video's details.
package com.alibaba.sdk.android.vod.upload.model;

import java.util.List;

/**
 * Only these four fields; the SDK's VodInfo also has a cover URL and user data.
 */
public class VodInfo {
    private String title;
    private String desc;
    private Integer cateId;
    private List<String> tags;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Integer getCateId() {
        return cateId;
    }

    public void setCateId(Integer cateId) {
        this.cateId = cateId;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
