/*
 * Reads table metadata from a database and turns it into Table objects. Names are found first, by
 * matching each comma-separated pattern through JDBC metadata. Then each named table is described
 * one at a time, through its own call on the shared connection manager. The no-argument build()
 * loads the patterns and table types from properties and must initialize the manager before any
 * query runs; build(String) relies on a manager that is already initialized.
 */
package com.jalvalor.dao.tool;

import com.jalvalor.dao.core.IConnManager;
import com.jalvalor.dao.util.DaoConstant;
import com.jalvalor.dao.util.ResourceManager;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;

/**
 * TableBuilder<br/>
 * 
 * It's used to build Table object from database table.
 */
public class TableBuilder {

    private static Logger logger = Logger.getLogger(TableBuilder.class);

    /**
     * Runs every query through executeSQL; build() calls its init before build(String) uses it.
     */
    private IConnManager connManager;

    public TableBuilder(IConnManager conn) {
        connManager = conn;
    }

    /**
     * build Table object by reading config file.
     *
     * @return List&lt;Table&gt;
     * @throws Exception see
     *             {@link ResourceManager#getProperty(String, Object...)}. {@link TableBuilder#build(String)}
     */
    public List<Table> build() throws Exception {
        String tableNamePattern = ResourceManager.getProperty(DaoConstant.CONST_TABLE_NAME_PATTERN);
        // Replaces the default table types with the configured list, split on commas without
        // trimming, so "TABLE,VIEW" gives {"TABLE","VIEW"} but "TABLE, VIEW" keeps the leading
        // space.
        tableType = ResourceManager.getProperty(DaoConstant.CONST_TABLE_TYPE).split(",");
        connManager.init(DaoConstant.CONST_DAO_PROP);
        return build(tableNamePattern);
    }

    /**
     * build Table object according to table name pattern. If there are multiple table
     * names or expression, separate them by ','.
     *
     * @param tableNamePattern
     *            table name pattern
     * @return List&lt;Table&gt;
     * @throws Exception see {@link TableBuilder#buildTable(String)}.
     */
    public List<Table> build(String tableNamePattern) throws Exception {
        List<Table> tables = new ArrayList<Table>();
        // All names are collected before any table is described, so a failure while describing one
        // table discards the tables already built.
        List<String> tabNames = this.getTablesNames(tableNamePattern);
        for (String name : tabNames) {
            tables.add(this.buildTable(name));
        }
        return tables;
    }

    List<String> getTablesNames(final String tableNamePattern) throws SQLException {
        List<String> result = connManager.executeSQL(new IConnManager.IInnerExecutor<Statement, List<String>>() {

            public List<String> innerExecute(Statement statement) throws SQLException {
                List<String> tables = new ArrayList<String>();
                // Pieces that are blank after trimming are skipped, so "t_a, ,t_b" queries only
                // "t_a" and "t_b". A table matched by two patterns is added once for each pattern.
                for (String pattern : tableNamePattern.split(",")) {
                    pattern = pattern.trim();
                    if (pattern.equals("")) {
                        continue;
                    }
                    Connection connection = statement.getConnection();
                    // The catalog comes from the connection and the schema pattern is the empty
                    // string. Column 3 of the getTables result is the table name.
                    ResultSet rs = connection.getMetaData().getTables(connection.getCatalog(), "", pattern, tableType);

                    try {
                        while (rs.next()) {
                            tables.add(rs.getString(3));
                        }// while rs
                    } finally {
                        if (rs != null) {
                            rs.close();
                        }
                    }
                }
                return tables;
            }
        }, true);

        // An empty match is only logged; the result is still returned to the caller.
        if (CollectionUtils.isEmpty(result)) {
            logger.error("there is no tables matching " + tableNamePattern);
        }

        return result;
    }

    public Table buildTable(final String tableName) throws SQLException {
        return connManager.executeSQL(new IConnManager.IInnerExecutor<Statement, Table>() {

            public Table innerExecute(Statement statement) throws SQLException {
                Connection connection = statement.getConnection();
                try {
                    Table table = new Table();
                    // Reads the rows by position: field, type, null, key, default and extra, as
                    // MySQL's DESC returns them.
                    ResultSet rs = statement.executeQuery(" desc " + tableName);
                    try {
                        String dbName = connection.getCatalog();
                        String colName;
                        String colType;
                        String nullable;
                        String isPrimaryKey;
                        String defaultValue;
                        String isAutoIncre;
                        while (rs.next()) {
                            colName = rs.getString(1);
                            colType = rs.getString(2);
                            nullable = rs.getString(3);
                            isPrimaryKey = rs.getString(4);
                            defaultValue = rs.getString(5);
                            isAutoIncre = rs.getString(6);

                            // Type, Java type and maximum length are all derived from the raw type
                            // text, so "varchar(32)" feeds each Convertor call.
                            table.addColumn(colName)
                                    .addColumnMysqlType(Convertor.getMysqlDataType(colType))
                                    .addColumnJavaType(Convertor.getJavaType(colType))
                                    .addColumnNullable("Yes".equalsIgnoreCase(nullable))
                                    .addColumnsMaxLength(Convertor.getColumnLength(colType));

                            // A column whose default is SQL NULL gets no default entry.
                            if (defaultValue != null) {
                                table.putColumnsDefaultValue(colName, defaultValue);
                            }

                            if (Convertor.isPriKey(isPrimaryKey)) {
                                table.setPrimaryKey(colName);
                            }

                            // The auto-increment flag belongs to the table; it is set when any
                            // column qualifies and is never cleared here.
                            if (Convertor.isAutoIncrement(isAutoIncre)) {
                                table.setAutoIncrement(true);
                            }
                        }// while

                        // Set after the loop, so a table with no described columns still gets its
                        // database and table names.
                        table.setDatabaseName(dbName);
                        table.setTableName(tableName);

                    } finally {
                        if (rs != null) {
                            rs.close();
                        }
                    }
                    return table;
                } finally {
                    // The connection taken from the statement is closed once the table is read,
                    // whether or not reading failed.
                    if (connection != null) {
                        connection.close();
                    }
                }
            }

        }, true);
    }

    /**
     * Used as is by build(String) unless build() has replaced it from configuration.
     */
    String[] tableType = { "TABLE" };

}
