/*
 * Runtime field annotation holding a strategy; DaoEntity reads it from the id field into
 * getIdGenerateType.
 */
package com.jalvalor.dao.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface GeneratedValue {
    GenerationType strategy();
}
