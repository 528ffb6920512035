package com.beldetor.library.view.picturebeautifulshare.entity;

/**
 * A text slot of a template; nothing reads its fields yet.
 */
public class BeautifulPictureThemeText {
}
