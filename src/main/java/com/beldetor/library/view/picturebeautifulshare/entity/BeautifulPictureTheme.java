package com.beldetor.library.view.picturebeautifulshare.entity;

/**
 * A picture theme kept on the SD card: its folder, the folder's Base64 name, the theme's name and
 * its time stamp (from the folder name "<base64 name>_<timestamp>").
 */
public class BeautifulPictureTheme {
    private String base64ThemePath;
    private String base64ThemeName;
    private String themeName;
    private int timeStamp;

    public String getBase64ThemePath() {
        return base64ThemePath;
    }

    public void setBase64ThemePath(String base64ThemePath) {
        this.base64ThemePath = base64ThemePath;
    }

    public String getBase64ThemeName() {
        return base64ThemeName;
    }

    public void setBase64ThemeName(String base64ThemeName) {
        this.base64ThemeName = base64ThemeName;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }
}
