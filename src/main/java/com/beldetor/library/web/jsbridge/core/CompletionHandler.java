package com.beldetor.library.web.jsbridge.core;

/**
 * Methods returning functions
 * @param <T> type of the returned value
 */
public interface CompletionHandler<T> {
    //Define data types based on native needs
    void complete(T retValue);
    /**
     * Variant for completing when there is no value to pass back.
     */
    void complete();
    void setProgressData(T value);
}
