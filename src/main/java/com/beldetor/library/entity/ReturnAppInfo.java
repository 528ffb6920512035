package com.beldetor.library.entity;

/**
 * Answer of AddAppDeviceInfo; the app reads nothing from it.
 */
public class ReturnAppInfo {
}
