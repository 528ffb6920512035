package com.beldetor.library.service;

import android.content.Context;

import com.beldetor.library.service.impl.ApiServiceFactory;
import com.beldetor.library.service.impl.CacheServiceFactory;
import com.beldetor.library.service.impl.ServiceFactory;

/**
 * Service objects for the @Api interfaces: network calls, cached where a method is @Cacheable.
 */
public class ServiceUtils {

    private static final ServiceFactory factory = new CacheServiceFactory(new ApiServiceFactory());

    public static <T> T getService(Context context, Class<T> clazz) {
        return factory.createService(context, clazz);
    }
}
