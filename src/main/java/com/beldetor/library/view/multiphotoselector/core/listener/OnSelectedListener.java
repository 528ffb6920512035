/*
 * Callback that delivers a selection as a list of Uris and a list of path strings.
 */
package com.beldetor.library.view.multiphotoselector.core.listener;

import android.net.Uri;

import java.util.List;

public interface OnSelectedListener {
	void onSelected(List<Uri> uriList, List<String> pathList);
}
