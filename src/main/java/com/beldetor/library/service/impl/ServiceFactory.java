/*
 * Builds a service object implementing the given interface for a context.
 */
package com.beldetor.library.service.impl;

import android.content.Context;

public interface ServiceFactory {
    <T> T createService(Context context, Class<T> service);
}
