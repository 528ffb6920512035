/*
 * Hands out at most two lazily created AsyncImageLoaders, one per suffix flag, each backed by a
 * RealNameImageStore. Only the context from the first call per flag is used; later contexts are
 * ignored.
 */
package com.beldetor.library.img;

import android.content.Context;

@Deprecated
public class AsyncImageLoaderFactory {

	private static AsyncImageLoader instance;
	private static AsyncImageLoader instanceSuffix;


	public static AsyncImageLoader getImageLoader(Context context) {
		return getImageLoader(context, false);
	}

	public static AsyncImageLoader getImageLoader(Context context, boolean suffix) {
		if(suffix){
			if (instanceSuffix == null) {
				RealNameImageStore store = new RealNameImageStore(context,suffix);
				instanceSuffix = new AsyncImageLoader(store);
			}
			return instanceSuffix;
		}else{
			if (instance == null) {
				RealNameImageStore store = new RealNameImageStore(context);
				instance = new AsyncImageLoader(store);
			}
			return instance;
		}
	}
	
}
