package com.beldetor.library.img;

import android.graphics.drawable.Drawable;
import android.util.LruCache;

import java.lang.ref.WeakReference;

/**
 * Memory cache of drawables held through weak references. An entry lasts only while something else
 * still holds the drawable strongly.
 */
public class LruCacheHelper implements ImageCache<Drawable> {
	private LruCache<String, WeakReference<Drawable>> innerCache = null;

	public LruCacheHelper() {
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// The budget is one eighth of the maximum heap, but sizeOf counts pixels. With a 64 MiB
		// heap that gives 8,388,608 units, and a 1000x750 drawable costs 750,000.
		int cacheSize = maxMemory / 8;
		innerCache = new LruCache<String, WeakReference<Drawable>>(cacheSize) {
			@Override
			protected int sizeOf(String key, WeakReference<Drawable> value) {
				if (value != null && value.get() != null) {
					return value.get().getIntrinsicWidth() * value.get().getIntrinsicHeight();
				} else {
					// A cleared reference counts as 1 so that it still takes a slot until it is
					// evicted.
					return 1;
				}
			}
		};
	}

	@Override
	public Drawable get(String key) {
		WeakReference<Drawable> d = innerCache.get(key);
		if (d == null) {
			return null;
		}
		
		Drawable dr = d.get();
		if (dr != null) {
			return dr;
		} else {
			// A cleared entry is dropped so the next lookup misses at once.
			innerCache.remove(key);
		}
		
		return null;
	}

	@Override
	public void put(String key, Drawable value) {
		WeakReference<Drawable> wd = new WeakReference<Drawable>(value);
		innerCache.put(key, wd);
	}
}
