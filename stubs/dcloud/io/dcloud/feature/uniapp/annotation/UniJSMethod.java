// Stand-in for the DCloud uni-app mini-program engine (no engine here): marks a method callable from uni-app JS.
package io.dcloud.feature.uniapp.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface UniJSMethod {
    /** Whether the method is to run on the UI thread. */
    boolean uiThread() default true;
}
