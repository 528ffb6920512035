package com.beldetor.library.web.utils;

/**
 * 应用文件的 content:// 地址（"<包名>.fileprovider"），即 library 的 FileProviderUtils
 */
public class FileProviderUtils extends com.beldetor.library.util.FileProviderUtils {
}
