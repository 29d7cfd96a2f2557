/*
 * Adds the column to a plain index. Fields that give the same name share one composite index,
 * sorted by order.
 */
package org.bravevel.bilbodai.common.jdbc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Index {
    String value() default "";
    int order() default 0;
}
