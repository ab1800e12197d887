package com.jalvalor.dao.tool;

import com.jalvalor.dao.util.Helper;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

/**
 * Convertor<br/>
 *
 * Converts values to the text that SQL needs, and MySQL column types (the Type, Key and Extra
 * columns of a desc row) to what a bean needs.
 */
public class Convertor {

    /**
     * MySQL type name -> Java type of the bean field for that column
     */
    private static final Map<String, Class<?>> JAVA_TYPES = new HashMap<String, Class<?>>();

    static {
        for (String type : new String[]{"tinyint", "smallint", "mediumint", "int", "integer", "year"}) {
            JAVA_TYPES.put(type, Integer.class);
        }
        JAVA_TYPES.put("bigint", Long.class);
        JAVA_TYPES.put("float", Float.class);
        JAVA_TYPES.put("double", Double.class);
        JAVA_TYPES.put("decimal", BigDecimal.class);
        JAVA_TYPES.put("numeric", BigDecimal.class);
        JAVA_TYPES.put("bit", Boolean.class);
        JAVA_TYPES.put("boolean", Boolean.class);
        for (String type : new String[]{"char", "varchar", "tinytext", "text", "mediumtext", "longtext", "enum", "set", "json"}) {
            JAVA_TYPES.put(type, String.class);
        }
        for (String type : new String[]{"date", "datetime", "timestamp", "time"}) {
            JAVA_TYPES.put(type, Date.class);
        }
        for (String type : new String[]{"binary", "varbinary", "tinyblob", "blob", "mediumblob", "longblob"}) {
            JAVA_TYPES.put(type, byte[].class);
        }
    }

    /**
     * @param value any value
     * @return null for null, "yyyy-MM-dd HH:mm:ss" for a java.util.Date, else toString()
     */
    public static String getStringValue(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Date) {
            return Helper.formatDateString((Date) value);
        }
        return value.toString();
    }

    /**
     * @param columnType e.g. "varchar(64)" or "int(10) unsigned"
     * @return the type name without its length, e.g. "varchar"
     */
    public static String getMysqlDataType(String columnType) {
        String type = StringUtils.substringBefore(columnType.trim(), "(");
        return StringUtils.substringBefore(type, " ").toLowerCase();
    }

    /**
     * @param columnType e.g. "bigint(20)"
     * @return the Java type of a bean field for the column, e.g. Long; Object for an unknown type
     */
    public static Class<?> getJavaType(String columnType) {
        Class<?> javaType = JAVA_TYPES.get(getMysqlDataType(columnType));
        return javaType == null ? Object.class : javaType;
    }

    /**
     * @param columnType e.g. "varchar(64)" or "decimal(10,2)"
     * @return the (first) length in parentheses, e.g. 64 or 10; 0 when there is none
     */
    public static int getColumnLength(String columnType) {
        String length = StringUtils.substringBetween(columnType, "(", ")");
        return NumberUtils.toInt(StringUtils.substringBefore(length, ","), 0);
    }

    public static boolean isPriKey(String key) {
        return "PRI".equalsIgnoreCase(key);
    }

    public static boolean isAutoIncrement(String extra) {
        return "auto_increment".equalsIgnoreCase(extra);
    }
}
