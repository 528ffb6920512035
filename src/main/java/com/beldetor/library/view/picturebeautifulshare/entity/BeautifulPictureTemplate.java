/*
 * Holds one picture template as plain mutable data: where its background image comes from (a
 * remote link and a local file path), the paths of its thumbnail and its configuration file, and
 * two lists of placed images and texts. Nothing is derived or checked here; each setter simply
 * replaces the stored value.
 */
package com.beldetor.library.view.picturebeautifulshare.entity;

import java.util.ArrayList;
import java.util.List;

public class BeautifulPictureTemplate {

    private String backgroundImgUrl; // 背景图片链接

    private String backgroundImgPath; // 背景图片本地路径

    private String contractionPath; // 缩略图图片地址

    private String configPath; // 配置文件路径

    /**
     * Starts as an empty list rather than null, so callers can add entries at once; the getter
     * hands out this same list, so changes made through it alter the template itself.
     */
    private List<BeautifulPictureTemplatesImage> imageList = new ArrayList<>();

    private List<BeautifulPictureThemeText> textList = new ArrayList<>();

    public String getBackgroundImgUrl() {
        return backgroundImgUrl;
    }

    public void setBackgroundImgUrl(String backgroundImgUrl) {
        this.backgroundImgUrl = backgroundImgUrl;
    }

    public String getBackgroundImgPath() {
        return backgroundImgPath;
    }

    public void setBackgroundImgPath(String backgroundImgPath) {
        this.backgroundImgPath = backgroundImgPath;
    }

    public String getContractionPath() {
        return contractionPath;
    }

    public void setContractionPath(String contractionPath) {
        this.contractionPath = contractionPath;
    }

    public String getConfigPath() {
        return configPath;
    }

    public void setConfigPath(String configPath) {
        this.configPath = configPath;
    }

    public List<BeautifulPictureTemplatesImage> getImageList() {
        return imageList;
    }

    public void setImageList(List<BeautifulPictureTemplatesImage> imageList) {
        this.imageList = imageList;
    }

    public List<BeautifulPictureThemeText> getTextList() {
        return textList;
    }

    public void setTextList(List<BeautifulPictureThemeText> textList) {
        this.textList = textList;
    }

}
