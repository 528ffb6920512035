/*
 * Holds one album's id, name, photo count and cover path. The id, name and all-photos flag are
 * fixed at construction, while the count and cover can change, so a media scan can fill an album
 * as it goes.
 */
package com.beldetor.lib.photo.entity;

/**
 * An image bucket of the device's media, or the "all photos" entry; the cover is its newest photo.
 */
public class Album {
    private final String id;
    private final String name;
    private int photoCount;
    private String recentPhotoPath;
    private final boolean isAllPhotos;

    public Album(String id, String name, int photoCount, String recentPhotoPath, boolean isAllPhotos) {
        this.id = id;
        this.name = name;
        this.photoCount = photoCount;
        this.recentPhotoPath = recentPhotoPath;
        this.isAllPhotos = isAllPhotos;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    /**
     * Adds one per call; an album created with 0 reads 3 after three calls. Nothing here guards
     * against overflow.
     */
    public void incrementPhotoCount() {
        photoCount++;
    }

    public String getRecentPhotoPath() {
        return recentPhotoPath;
    }

    /**
     * Replaces the cover path; nothing here compares dates, so the caller decides which photo is
     * newest.
     */
    public void setRecentPhotoPath(String recentPhotoPath) {
        this.recentPhotoPath = recentPhotoPath;
    }

    public boolean isAllPhotos() {
        return isAllPhotos;
    }
}
