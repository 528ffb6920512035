package com.beldetor.library.view.picturebeautifulshare.entity;

/**
 * A theme downloaded from the theme mall: a theme with its template count, folder and cover image.
 */
public class BeautifulPictureThemeMallDownloaded extends BeautifulPictureTheme {
    private int templatesCount;
    private String themePath;
    private String themeCoversLocalPath;

    public int getTemplatesCount() {
        return templatesCount;
    }

    public void setTemplatesCount(int templatesCount) {
        this.templatesCount = templatesCount;
    }

    public String getThemePath() {
        return themePath;
    }

    public void setThemePath(String themePath) {
        this.themePath = themePath;
    }

    public String getThemeCoversLocalPath() {
        return themeCoversLocalPath;
    }

    public void setThemeCoversLocalPath(String themeCoversLocalPath) {
        this.themeCoversLocalPath = themeCoversLocalPath;
    }
}
