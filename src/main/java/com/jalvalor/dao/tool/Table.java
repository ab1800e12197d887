/*
 * Holds one table's schema as table-level facts (database, name, primary key, auto-increment flag)
 * plus one list per column attribute and a default-value map. A builder fills it by calling each
 * chainable add method once per column, in column order. Nothing checks that the lists stay the
 * same length, so a skipped or doubled call shifts every later entry of that list onto the wrong
 * column. Defaults are keyed by column name instead of by position. Every getter returns the live
 * list or map, so callers that change it change this Table.
 */
package com.jalvalor.dao.tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Table<br/>
 *
 * A database table as read by {@link TableBuilder}. The column lists are kept in the order of the
 * table's columns, so the n-th entry of each list belongs to the n-th column.
 */
public class Table {

    private String databaseName;
    private String tableName;
    /**
     * A single column name, null until set.
     */
    private String primaryKey;
    /**
     * False unless a builder sets it.
     */
    private boolean autoIncrement;

    private List<String> columns = new ArrayList<String>();
    private List<String> columnMysqlTypes = new ArrayList<String>();
    private List<Class<?>> columnJavaTypes = new ArrayList<Class<?>>();
    private List<Boolean> columnNullables = new ArrayList<Boolean>();
    private List<Integer> columnsMaxLength = new ArrayList<Integer>();
    /**
     * column name -> default value; only columns that have a default are present
     */
    private Map<String, String> columnsDefaultValue = new HashMap<String, String>();

    /**
     * Returns this so the five add calls for one column can be chained.
     */
    public Table addColumn(String column) {
        columns.add(column);
        return this;
    }

    public Table addColumnMysqlType(String mysqlType) {
        columnMysqlTypes.add(mysqlType);
        return this;
    }

    public Table addColumnJavaType(Class<?> javaType) {
        columnJavaTypes.add(javaType);
        return this;
    }

    public Table addColumnNullable(boolean nullable) {
        columnNullables.add(nullable);
        return this;
    }

    public Table addColumnsMaxLength(int maxLength) {
        columnsMaxLength.add(maxLength);
        return this;
    }

    /**
     * A second put for the same column replaces the first default. Unlike the add methods it
     * returns nothing, so it can't be chained.
     */
    public void putColumnsDefaultValue(String column, String defaultValue) {
        columnsDefaultValue.put(column, defaultValue);
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public boolean isAutoIncrement() {
        return autoIncrement;
    }

    public void setAutoIncrement(boolean autoIncrement) {
        this.autoIncrement = autoIncrement;
    }

    /**
     * The list returned is the field itself, so adding to it here skews the per-column alignment
     * that the add methods keep.
     */
    public List<String> getColumns() {
        return columns;
    }

    public List<String> getColumnMysqlTypes() {
        return columnMysqlTypes;
    }

    public List<Class<?>> getColumnJavaTypes() {
        return columnJavaTypes;
    }

    public List<Boolean> getColumnNullables() {
        return columnNullables;
    }

    public List<Integer> getColumnsMaxLength() {
        return columnsMaxLength;
    }

    public Map<String, String> getColumnsDefaultValue() {
        return columnsDefaultValue;
    }
}
