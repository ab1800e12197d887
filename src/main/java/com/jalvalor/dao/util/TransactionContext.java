package com.jalvalor.dao.util;

import com.jalvalor.dao.core.IConnManager;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * TransactionContext<br/>
 *
 * One thread's JDBC transaction, created by {@link TransactionContextManager#getContext()}. The
 * connection is the one that the connection manager holds for this thread, with auto-commit off.
 */
public class TransactionContext {

    private IConnManager connManager;
    private Connection connection;

    public TransactionContext(IConnManager connManager) {
        this.connManager = connManager;
    }

    public Connection getConnection() throws SQLException {
        connection = connManager.getConnection(false);
        return connection;
    }

    public void commit() throws SQLException {
        connManager.commit();
    }

    public void rollback() throws SQLException {
        connManager.rollback();
    }

    /**
     * close the connection and drop it from the connection manager.
     */
    public void close() throws SQLException {
        try {
            if (connection != null) {
                connection.close();
            }
        } finally {
            connection = null;
            connManager.closeConnection();
        }
    }
}
