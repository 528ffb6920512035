package com.beldetor.lib.photo.utils;

import androidx.core.content.FileProvider;

/**
 * LibPhoto FileProvider
 * <p>
 * 继承 AndroidX 的 FileProvider，用于为文件生成 content:// Uri。
 */
public class LibPhoto_FileProvider extends FileProvider {
    // 无需额外逻辑，仅用于区分标识
}
