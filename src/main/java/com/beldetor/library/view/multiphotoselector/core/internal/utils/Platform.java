/*
 * Feature checks whose two methods both return true without reading the device version.
 */
package com.beldetor.library.view.multiphotoselector.core.internal.utils;

public class Platform {
	public static boolean hasICS() {
		return true;
	}

	public static boolean hasKitKat() {
		return true;
	}
}
