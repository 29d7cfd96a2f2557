/*
 * Works like Index but for a unique key. Fields that give the same name form one composite unique
 * key, sorted by order.
 */
package org.bravevel.bilbodai.common.jdbc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Uniq {
    String value() default "";
    int order() default 0;
}
