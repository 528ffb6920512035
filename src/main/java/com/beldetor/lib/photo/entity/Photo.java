package com.beldetor.lib.photo.entity;

/**
 * A photo of the album grid, by its content URI string.
 */
public class Photo {
    private final String path;

    public Photo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
