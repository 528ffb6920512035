package com.beldetor.library.img;

/**
 * A cache of loaded images by key (URL or path).
 */
public interface ImageCache<T> {

    T get(String key);

    void put(String key, T value);
}
