package com.beldetor.library.img;

/**
 * A memory cache of loaded images by URL.
 */
public interface ImageCache<T> {
    T get(String key);

    void put(String key, T value);
}
