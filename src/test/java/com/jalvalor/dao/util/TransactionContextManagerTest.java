/*
 * Checks that a transaction context commits and rolls back work done on its one connection. A row
 * inserted before commitContext survives; a row inserted after it and then rolled back does not.
 * Rows are counted through TestDb, so the checks see only what has reached the table, not the
 * context's pending work.
 */
package com.jalvalor.dao.util;

import static org.junit.Assert.assertEquals;

import com.jalvalor.dao.TestDb;
import com.jalvalor.dao.core.ConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.junit.Test;

public class TransactionContextManagerTest {

    @Test
    public void committedRowStaysAndRolledBackRowDoesNot() throws Exception {
        TestDb.exec("drop table if exists tx_item", "create table tx_item (name varchar(32))");
        TransactionContextManager tm = TransactionContextManager.instance(new ConnectionManager());
        try {
            Connection connection = tm.getContextConnection();
            try (PreparedStatement s = connection.prepareStatement("insert into tx_item values (?)")) {
                s.setString(1, "kept");
                s.executeUpdate();
                tm.commitContext();
                // The same prepared statement is reused after the commit, so this second insert
                // falls in a new transaction on the same connection.
                s.setString(1, "dropped");
                s.executeUpdate();
                // Before rollback, the uncommitted row must not be visible to TestDb.count.
                assertEquals(0, TestDb.count("tx_item", "name = ?", "dropped"));
                tm.rollbackContext();
            }
        } finally {
            // Closing in finally releases the context even when an assertion or a statement fails.
            tm.closeContext();
        }
        assertEquals(1, TestDb.count("tx_item", "name = ?", "kept"));
        assertEquals(0, TestDb.count("tx_item", "name = ?", "dropped"));
    }
}
