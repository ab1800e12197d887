package com.jalvalor.dao.util;

/**
 * DaoConstant<br/>
 * configuration keys, configuration file names and SQL templates.<br/>
 */
@SuppressWarnings({"JavaDoc", "WeakerAccess"})
public final class DaoConstant {

    // <external config file>
    /**
     * table type. its value can be 'TABLE','VIEW','SYSTEM TABLE', etc.
     */
    public static final String CONST_TABLE_TYPE = "dao.TableType";
    /**
     * table name pattern such as 't_o_%'
     */
    public static final String CONST_TABLE_NAME_PATTERN = "dao.TableNamePattern";
    /**
     * generated code file post fix.
     */
    public static final String CONST_FILE_POSTFIX = "dao.filePostFix";
    /**
     * source code generated in this path
     */
    public static final String CONST_OUTPUT_PATH = "dao.outputPath";
    /**
     * whether the generated Bean is serializable
     */
    public static final String CONST_ENABLE_SERIALIZABLE = "dao.enableSerializable";
    /**
     * JDBC Driver class
     */
    public static final String CONST_DRIVER_NAME = "dao.jdbc.driver";
    /**
     * packageName is {package}. You may feel confused that it's in the middle of the string.
     * generated code will be put into the
     * under folder
     * {sourcePath}/{the package name generated automatically based on the table name}/{package}
     */
    public static final String CONST_PACKAGE_NAME = "dao.packageName";
    /**
     * jdbc username
     */
    public static final String CONST_JDBC_USER = "dao.jdbc.username";
    /**
     * jdbc password
     */
    public static final String CONST_JDBC_PWD = "dao.jdbc.password";
    /**
     * table name separator
     * used while the package name generated automatically based on the table name,
     * for example: t_o_default_version will be parsed as
     * {sourcePath}/{to/default/version}/{package}, and the Bean is TODefaultVersion
     */
    public static final String CONST_TABLE_NAME_SEP = "dao.tableNameSeparator";
    /**
     * output file extension
     */
    public static final String CONST_OUT_FILE_EXTENSION = "dao.outputFileExtension";

    // </external config file>

    // <dao.config file>
    public static final String CONST_JDBC_URL = "dao.jdbc.url";// url
    public static final String CONST_CONN_TYPE = "dao.connection_type";// connection pool
    public static final String CONST_SHOW_SQL = "dao.show.sql";// log sql
    public static final String CONST_CONN_COUNT = "dao.conn.count";// pool size
    // Read by TransactionContextManager.instance to initialise the connection manager.
    public static final String CONST_DATA_SOURCE = "datasource.properties";
    // Read by TableBuilder.build to initialise the connection manager before reading metadata.
    public static final String CONST_DAO_PROP = "dao_generator.properties";
    // </dao.config file>

    public static final String SIGN_ORDER_ASC = " ASC ";
    public static final String SIGN_ORDER_DESC = " DESC ";
    public static final String SIGN_ORDER_BY_ID = " id ";


    // Numbered placeholders filled by position. The templates below depend on these exact indexes,
    // not on the constant names.
    public static final String SIGN_SQL_FIELDS = "{0}";
    public static final String SIGN_SQL_TABLE = "{1}";
    public static final String SIGN_SQL_CONDITION = "{2}";
    public static final String SIGN_SQL_VALUE = "{3}";
    public static final String SIGN_SQL_ORDER_BY = "{4}";
    public static final String SIGN_SQL_INSERT_COLUMNS = "{5}";

    // Spaces on both sides so the clause can be appended directly.
    public static final String SIGN_SQL_LIMIT = " limit ";


    public static final String SQL_ORDER_BY = " order by " + SIGN_SQL_ORDER_BY;

    // sql format
    // {0}-fields {1}-table {2}-condition {3}-values {4}-order by value
    public static final String SQL_QUERY_ALL = " select " + SIGN_SQL_FIELDS + " from " + SIGN_SQL_TABLE;
    public static final String SQL_QUERY_BY_FIELDS = " select " + SIGN_SQL_FIELDS + " from " + SIGN_SQL_TABLE + " where " + SIGN_SQL_CONDITION;
    // The column list uses {5} and the values use {3}, which is why the index list above stops
    // short of it.
    public static final String SQL_INSERT = " insert into " + SIGN_SQL_TABLE + " (" + SIGN_SQL_INSERT_COLUMNS + ") " + " values (" + SIGN_SQL_VALUE + ");";
    // The update and delete templates end with a semicolon, unlike the select templates.
    public static final String SQL_UPDATE_BY_FIELDS = "update " + SIGN_SQL_TABLE + " set " + SIGN_SQL_VALUE + " where " + SIGN_SQL_CONDITION + " ;";
    public static final String SQL_DELETE_BY_FIELDS = "delete from " + SIGN_SQL_TABLE + " where " + SIGN_SQL_CONDITION + " ;";

    // Inserts the row built from {5} into the {0} columns only when no existing row, aliased ori,
    // satisfies {2}. The new row is aliased bak and the table {1} appears twice.
    public static final String SQL_INSERT_IF_ABSENT = "insert into "
                + SIGN_SQL_TABLE + "({0})  select bak.* from (select "
                + SIGN_SQL_INSERT_COLUMNS + " ) bak  where not exists ( select * from "
                + SIGN_SQL_TABLE + " ori where " + SIGN_SQL_CONDITION + " );";
}
