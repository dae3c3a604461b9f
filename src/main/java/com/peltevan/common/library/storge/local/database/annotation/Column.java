package com.peltevan.common.library.storge.local.database.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field stored as a table column. A null text field is stored as defaultValue; number
 * fields take defaultLong when the column has no value.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String defaultValue() default "";

    long defaultLong() default 0L;
}
