package com.beldetor.library.service;

import org.xutils.http.HttpMethod;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a service method that ApiServiceFactory sends: value is a full URL or a path under the
 * host string.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Api {
    String value();

    HttpMethod method() default HttpMethod.POST;
}
