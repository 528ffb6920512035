/*
 * Pairs an image's URL with its original and compressed local paths.
 */
package com.beldetor.detection.data.entity

class ImgDataResult {
    // 图片访问路径
    var imageUrl: String? = null
    // 本地原始文件路径
    var localOriginalPath: String? = null
    // 压缩后的本地文件路径
    var localCompressPath: String? = null
}
