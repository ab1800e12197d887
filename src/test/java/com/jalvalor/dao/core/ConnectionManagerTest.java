/*
 * Checks ConnectionManager against the database named in datasource.properties. managerOfType
 * copies those settings with a different dao.connection_type into a temp file and loads them by
 * path. assertRunsStatements then runs a plain and a parameter-bound statement, and each
 * connection type must yield 42 from both. Further tests cover a missing properties file, a commit
 * before any connection exists, and the reuse of the connection a manager holds until it is
 * closed.
 */
package com.jalvalor.dao.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import org.junit.Test;

public class ConnectionManagerTest {

    /** datasource.properties with another connection type, written to a file and loaded by path. */
    private ConnectionManager managerOfType(String connType) throws Exception {
        Properties p = new Properties();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("datasource.properties")) {
            p.load(in);
        }
        p.setProperty("dao.connection_type", connType);
        // A temp file lies outside the classpath, so init must find it on the file system;
        // deleteOnExit removes it when the JVM exits.
        File file = File.createTempFile("dao-" + connType, ".properties");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            p.store(out, null);
        }
        ConnectionManager manager = new ConnectionManager();
        assertTrue(manager.init(file.getPath()));
        return manager;
    }

    private void assertRunsStatements(ConnectionManager manager, String connectionPackage) throws Exception {
        int answer = manager.executeSQL(statement -> {
            // The connection's class package shows which provider built it.
            assertTrue(statement.getConnection().getClass().getName().startsWith(connectionPackage));
            ResultSet rs = statement.executeQuery("select 40 + 2");
            rs.next();
            return rs.getInt(1);
        }, true);
        assertEquals(42, answer);
        // Binding 40 and 2 to the two placeholders must give 42, which proves the values go in, in
        // order.
        int bound = manager.executeSQL("select ? + ?", statement -> {
            ResultSet rs = statement.executeQuery();
            rs.next();
            return rs.getInt(1);
        }, new Object[]{40, 2});
        assertEquals(42, bound);
    }

    @Test
    public void jdbcConnectionTypeRunsStatements() throws Exception {
        assertRunsStatements(managerOfType("JDBC"), "org.mariadb.jdbc");
    }

    @Test
    public void dbcpConnectionTypeRunsStatements() throws Exception {
        assertRunsStatements(managerOfType("DBCP"), "org.apache.commons.dbcp");
    }

    @Test
    public void missingPropertiesFileIsNamed() throws Exception {
        try {
            new ConnectionManager().init("no-such-settings.properties");
            fail();
        } catch (FileNotFoundException e) {
            assertTrue(e.getMessage().contains("no-such-settings.properties"));
        }
    }

    @Test(expected = SQLException.class)
    public void commitWithoutConnectionFails() throws Exception {
        ConnectionManager manager = new ConnectionManager();
        // With default settings and no connection yet taken, commit is expected to throw
        // SQLException.
        manager.init();
        manager.commit();
    }

    @Test
    public void heldConnectionIsReusedUntilClosed() throws Exception {
        ConnectionManager manager = managerOfType("JDBC");
        Connection first = manager.getConnection(false);
        // The second request, with true, hands back the held connection and leaves it in
        // auto-commit mode.
        assertEquals(first, manager.getConnection(true));
        assertTrue(first.getAutoCommit());
        first.close();
        // Once the held connection is closed, the manager must give out a new one.
        assertTrue(first != manager.getConnection(true));
    }
}
