/*
 * Runtime annotation on entity classes; DaoEntity takes the table name from name, which has no
 * default, and compares mapping with COLUMN_UNDERLINE to decide whether field names are converted.
 */
package com.jalvalor.dao.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标识一个表，和实体相对应
 * name : 可以指定数据库表名称，默认为小写的entity的名称
 * mapping : 可以指定该实体的字段名称和表字段的映射方式，默认使用entity中filed字段名称，
 *          可以指定mapping为column_underline，使用骆驼法转换字段命名法，eg.fieldName -> field_name
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    String name();
    GenerationType mapping() default GenerationType.DEFAULT;
}
