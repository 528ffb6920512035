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
				// The size taken at put, so removing an entry whose drawable was since collected
				// subtracts what was added.
				return ((SizedReference) value).size;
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
		WeakReference<Drawable> wd = new SizedReference(value);
		innerCache.put(key, wd);
	}

	/** A weak reference that keeps the drawable's pixel count from the time it was cached. */
	private static class SizedReference extends WeakReference<Drawable> {
		final int size;

		SizedReference(Drawable value) {
			super(value);
			size = value.getIntrinsicWidth() * value.getIntrinsicHeight();
		}
	}
}
