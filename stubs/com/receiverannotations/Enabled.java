// Stand-in for the receiver-annotations library (not served): whether the annotated receiver is enabled.
package com.receiverannotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Enabled {
    boolean value();
}
