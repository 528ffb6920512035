package com.beldetor.library.web.view.photobrowser;

/**
 * 图片浏览（extras imgUrls 以 | 分隔, selectedIndex），即 filter 的图片浏览页
 */
public class PhotoBrowserActivity extends com.beldetor.filter.util.PhotoBrowserActivity {
}
