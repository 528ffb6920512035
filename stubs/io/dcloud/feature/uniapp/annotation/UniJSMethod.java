// Stand-in for io.dcloud.feature.uniapp.annotation.UniJSMethod of the DCloud uni-MP SDK.
package io.dcloud.feature.uniapp.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a module method that the mini program may call; uiThread runs it on the main thread, else on the JS thread. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface UniJSMethod {
    boolean uiThread() default true;
}
