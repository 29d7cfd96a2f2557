/*
 * Marks a class as a table definition. An empty value makes the builder derive the table name from
 * the simple class name.
 */
package org.bravevel.bilbodai.common.jdbc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    String value() default "";
    String charset() default "utf8";
    String engine() default "InnoDB";
}
