// Stand-in for the receiver-annotations library (not served): a data scheme of a receiver's intent filter.
package com.receiverannotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DataScheme {
    String value();
}
