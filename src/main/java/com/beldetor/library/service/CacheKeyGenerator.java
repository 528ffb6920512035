package com.beldetor.library.service;

import java.lang.reflect.Method;

/**
 * Makes the cache key of a @Cacheable call from the method and its arguments. CacheServiceFactory
 * creates the implementation through its no-argument constructor.
 */
public interface CacheKeyGenerator {
    String generate(Method method, Object[] args);
}
