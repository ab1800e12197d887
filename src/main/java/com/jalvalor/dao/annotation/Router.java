/*
 * Runtime annotation on a type naming one routing column, which is "id" unless routerColumn is
 * given.
 */
package com.jalvalor.dao.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 如果一份全量数据根据不同的id有不同的数据库分布，则需要使用该注解，并定义路由字段
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Router {
    String routerColumn() default "id";
}
