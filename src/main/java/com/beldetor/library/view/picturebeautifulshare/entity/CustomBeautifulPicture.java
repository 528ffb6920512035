package com.beldetor.library.view.picturebeautifulshare.entity;

import java.io.Serializable;

/**
 * One item of a customised share picture: its image, whether the user may edit it, and its type
 * ("header" and the other item layouts).
 */
public class CustomBeautifulPicture implements Serializable {
    private String imagePath;
    private boolean edit;
    private String itemType;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }
}
