package com.prinonix.libs.me.inotsleep.utils.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * One comment line, used inside {@link Comments}.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Comment {
    String value();
}
