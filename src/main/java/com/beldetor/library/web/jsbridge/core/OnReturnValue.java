package com.beldetor.library.web.jsbridge.core;

/**
 * Receives one value of type T handed back by the other side.
 */
public interface OnReturnValue<T> {
    //Define data types based on native needs
    void onValue(T retValue);
}
