package com.ur.view.gui.threading;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The annotated void method runs on a new daemon thread of the given name, and its caller does not
 * wait for it. {@link WorkerDeamonAspect} weaves this in.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface WorkerDeamon {
    String name();
}
