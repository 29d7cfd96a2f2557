/*
 * Marks a field as a table column. An empty name or type, or a length of -1, makes the builder and
 * SqlScript fall back to derived defaults.
 */
package org.bravevel.bilbodai.common.jdbc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String value() default "";
    int len() default -1;
    String jdbcType() default "";
    boolean required() default false;
}
