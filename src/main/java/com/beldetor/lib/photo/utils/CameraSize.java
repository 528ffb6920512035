package com.beldetor.lib.photo.utils;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picks camera preview and picture sizes: the smallest 4:3 size wider than the given width.
 */
public class CameraSize {
    private static final float RATE = 4f / 3f;
    private static CameraSize instance;

    private CameraSize() {
    }

    public static CameraSize getInstance() {
        if (instance == null) {
            instance = new CameraSize();
        }
        return instance;
    }

    public Camera.Size getPreviewSize(List<Camera.Size> list, int minWidth) {
        return pick(list, minWidth);
    }

    public Camera.Size getPictureSize(List<Camera.Size> list, int minWidth) {
        return pick(list, minWidth);
    }

    /**
     * Sizes are compared by width, ascending. With none wider than minWidth at 4:3, the largest
     * size is used.
     */
    private Camera.Size pick(List<Camera.Size> list, int minWidth) {
        List<Camera.Size> sorted = new ArrayList<>(list);
        Collections.sort(sorted, (a, b) -> Integer.compare(a.width, b.width));
        for (Camera.Size size : sorted) {
            if (size.width > minWidth && Math.abs((float) size.width / size.height - RATE) <= 0.2f) {
                return size;
            }
        }
        return sorted.get(sorted.size() - 1);
    }
}
