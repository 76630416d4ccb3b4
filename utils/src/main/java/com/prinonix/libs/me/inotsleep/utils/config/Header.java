/*
 * Annotation for types, kept at run time so reflection can read its array of strings.
 */
package com.prinonix.libs.me.inotsleep.utils.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Header {
    String[] value();
}
