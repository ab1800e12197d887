/*
 * Strategy values; DaoEntity checks Table.mapping against COLUMN_UNDERLINE to convert field names.
 */
package com.jalvalor.dao.annotation;

public enum GenerationType {
    DEFAULT,
    COLUMN_UNDERLINE,//下划线方式
    SEQUENCE,
    UUID
}
