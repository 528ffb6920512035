package com.beldetor.library.web;

/**
 * 网页中的图片（地址），即 library 的图片封装
 */
public class ImageInfo extends com.beldetor.library.entity.ImageInfo {
}
