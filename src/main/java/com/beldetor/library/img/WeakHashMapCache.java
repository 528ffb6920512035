/*
 * Caches images by URL string through weak references only, so the garbage collector may reclaim
 * any value that nothing else still holds. get returns null both for unknown URLs and for
 * reclaimed values, and drops reclaimed entries as it finds them; put replaces any entry for the
 * URL.
 */
package com.beldetor.library.img;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WeakHashMapCache<T> implements ImageCache<T> {
    private Map<String, WeakReference<T>> innerCache = new ConcurrentHashMap<String, WeakReference<T>>();

    @Override
    public T get(String url) {
        WeakReference<T> weakRef = innerCache.get(url);
        if (weakRef == null) {
            return null;
        }

        T cachedImage = weakRef.get();
        if (cachedImage != null) {
            return cachedImage;
        }

        ((ConcurrentHashMap<String, WeakReference<T>>) innerCache).remove(url, weakRef);
        return null;
    }

    @Override
    public void put(String url, T value) {
        WeakReference<T> item = new WeakReference<T>(value);
        innerCache.put(url, item);
    }
}
