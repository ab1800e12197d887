package com.jalvalor.dao.util;

import static org.junit.Assert.assertEquals;

import com.jalvalor.dao.TestDb;
import com.jalvalor.dao.core.ConnectionManager;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.Test;

public class TransactionContextManagerTest {

    @Test
    public void committedRowStaysAndRolledBackRowDoesNot() throws Exception {
        TestDb.exec("drop table if exists tx_item", "create table tx_item (name varchar(32))");
        TransactionContextManager tm = TransactionContextManager.instance(new ConnectionManager());
        try {
            Connection connection = tm.getContextConnection();
            try (Statement s = connection.createStatement()) {
                s.executeUpdate("insert into tx_item values ('kept')");
                tm.commitContext();
                s.executeUpdate("insert into tx_item values ('dropped')");
                assertEquals(0, TestDb.count("tx_item", "name = 'dropped'"));
                tm.rollbackContext();
            }
        } finally {
            tm.closeContext();
        }
        assertEquals(1, TestDb.count("tx_item", "name = 'kept'"));
        assertEquals(0, TestDb.count("tx_item", "name = 'dropped'"));
    }
}
