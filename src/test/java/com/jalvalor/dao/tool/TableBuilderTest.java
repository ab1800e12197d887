/*
 * Checks that TableBuilder reads column metadata for tables in the database reached through
 * ConnectionManager. A fixture creates one table, gen_order, once before all tests, with known
 * column types, defaults and nullability. The first test compares each metadata list against that
 * DDL, position by position. Convertor's parsing of MySQL type names is checked without a
 * database.
 */
package com.jalvalor.dao.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvalor.dao.TestDb;
import com.jalvalor.dao.core.ConnectionManager;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class TableBuilderTest {

    @BeforeClass
    public static void createTables() throws Exception {
        // Dropping the table first lets the fixture run against a database left over from an
        // earlier run. The code default and the auto_increment primary key are what the assertions
        // below rely on.
        TestDb.exec("drop table if exists gen_order",
                "create table gen_order (order_id bigint not null auto_increment primary key,"
                        + " code varchar(64) not null default 'none', amount decimal(10,2),"
                        + " created datetime, qty int)");
    }

    @Test
    public void buildReadsTablesOfTheConfiguredPattern() throws Exception {
        List<Table> tables = new TableBuilder(new ConnectionManager()).build();

        // Exactly one table is expected, so the no-argument build must pick up gen_order alone.
        assertEquals(1, tables.size());
        Table t = tables.get(0);
        assertEquals("gen_order", t.getTableName());
        assertEquals("jalvalor_dao", t.getDatabaseName());
        // All column lists share the declaration order of the DDL, so index 1 is code and index 2
        // is amount in the lists below.
        assertEquals(Arrays.asList("order_id", "code", "amount", "created", "qty"), t.getColumns());
        assertEquals(Arrays.asList("bigint", "varchar", "decimal", "datetime", "int"), t.getColumnMysqlTypes());
        assertEquals(Arrays.<Class<?>>asList(Long.class, String.class, BigDecimal.class, Date.class, Integer.class),
                t.getColumnJavaTypes());
        // order_id is not null through its primary key declaration, and code through its explicit
        // not null.
        assertEquals(Arrays.asList(false, false, true, true, true), t.getColumnNullables());
        assertEquals(64, (int) t.getColumnsMaxLength().get(1));
        // For decimal(10,2) the recorded length is the precision, 10, not the scale.
        assertEquals(10, (int) t.getColumnsMaxLength().get(2));
        assertEquals("none", t.getColumnsDefaultValue().get("code"));
        // The default map holds only columns with a declared default; amount has none, so it has
        // no key at all rather than a null value.
        assertFalse(t.getColumnsDefaultValue().containsKey("amount"));
        assertEquals("order_id", t.getPrimaryKey());
        assertTrue(t.isAutoIncrement());
    }

    @Test
    public void patternThatMatchesNothingGivesNoTables() throws Exception {
        ConnectionManager connManager = new ConnectionManager();
        // Here the manager is initialised explicitly before a name pattern is passed to build.
        connManager.init();
        assertTrue(new TableBuilder(connManager).build("no_such_table_%").isEmpty());
    }

    @Test
    public void convertorReadsMysqlColumnTypes() {
        // The length in parentheses and the unsigned modifier are both dropped, leaving the bare
        // type name.
        assertEquals("int", Convertor.getMysqlDataType("int(10) unsigned"));
        // A type without a length gives 0.
        assertEquals(0, Convertor.getColumnLength("datetime"));
        // Unknown type names map to Object.
        assertEquals(Object.class, Convertor.getJavaType("geometry"));
    }
}
