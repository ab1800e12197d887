package com.jalvalor.dao;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

/**
 * Plain JDBC to the database of datasource.properties, so that tests set up and check tables
 * without going through the library.
 */
public class TestDb {

    static Connection open() throws Exception {
        Properties p = new Properties();
        try (InputStream in = TestDb.class.getClassLoader().getResourceAsStream("datasource.properties")) {
            p.load(in);
        }
        return DriverManager.getConnection(p.getProperty("dao.jdbc.url"),
                p.getProperty("dao.jdbc.username"), p.getProperty("dao.jdbc.password"));
    }

    public static void exec(String... sqls) throws Exception {
        try (Connection c = open(); Statement s = c.createStatement()) {
            for (String sql : sqls) {
                s.execute(sql);
            }
        }
    }

    /** rows of table that match where, whose ? take params */
    public static long count(String table, String where, Object... params) throws Exception {
        try (Connection c = open();
             PreparedStatement s = c.prepareStatement("select count(*) from " + table + " where " + where)) {
            for (int i = 0; i < params.length; i++) {
                s.setObject(i + 1, params[i]);
            }
            try (ResultSet rs = s.executeQuery()) {
                rs.next();
                return rs.getLong(1);
            }
        }
    }
}
