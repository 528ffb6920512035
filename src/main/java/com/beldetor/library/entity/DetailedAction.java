package com.beldetor.library.entity;

/**
 * One entry of the bottom action dialog: its text and icon.
 */
public class DetailedAction {
    private String name;
    private int drawableId;

    public DetailedAction(String name, int drawableId) {
        this.name = name;
        this.drawableId = drawableId;
    }

    public String getName() {
        return name;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
