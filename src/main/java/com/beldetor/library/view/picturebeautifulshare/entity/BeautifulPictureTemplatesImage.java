package com.beldetor.library.view.picturebeautifulshare.entity;

/**
 * An image slot of a template; nothing reads its fields yet.
 */
public class BeautifulPictureTemplatesImage {
}
