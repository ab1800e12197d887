/*
 * Hands out one JDBC connection per thread and runs statements on it. init reads the properties
 * file through ResourceManager, picks a JDBC or DBCP provider and stores it, and must run before
 * any getConnection. Each executeSQL overload borrows the thread's connection and binds parameters
 * with setParameter. It then hands the execute and result reading to an IInnerExecutor callback,
 * and closes the statement and the connection. The batch overload turns auto-commit off and drives
 * rollback and commit itself, and the showSQL flag read in init decides whether statement timings
 * are logged.
 */
package com.jalvalor.dao.core;

import com.jalvalor.dao.tool.DBConfig;
import com.jalvalor.dao.util.DaoConstant;
import com.jalvalor.dao.util.ResourceManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class ConnectionManager implements IConnManager {
    private static Logger logger = Logger.getLogger(ConnectionManager.class);
    /**
     * Provider classes are instantiated by reflection in init, so each needs a public no-argument
     * constructor.
     */
    private static final Class<?> JDBC_PROV_CLAZZ = JDBCConnProvider.class;
    private static final Class<?> DBCP_PROV_CLAZZ = DBCPConnProvider.class;

    private IConnProvider connProvider;
    private boolean showSQL = false;

    /**
     * Holds this thread's current connection; since every executeSQL closes the connection it
     * used, the held one is usually found closed on the next call and replaced by a fresh borrow.
     */
    private ThreadLocal<Connection> connectionHolder = new ThreadLocal<Connection>();


    @Override
    public synchronized boolean init() throws Exception {
        // Delegates with the default properties name from DaoConstant.
        return init(DaoConstant.CONST_DAO_PROP);
    }

    /**
     * 初始化连接池
     *
     * @param propertiesName 根据这个配置文件初始化连接池
     * @return
     * @throws Exception
     */
    @Override
    public boolean init(String propertiesName) throws Exception {

        ResourceManager.init(propertiesName);
        String dbUrl = ResourceManager.getProperty(DaoConstant.CONST_JDBC_URL);
        String userName = ResourceManager.getProperty(DaoConstant.CONST_JDBC_USER);
        String dbPwd = ResourceManager.getProperty(DaoConstant.CONST_JDBC_PWD);
        String dbDriver = ResourceManager.getProperty(DaoConstant.CONST_DRIVER_NAME);
        String connType = ResourceManager.getProperty(DaoConstant.CONST_CONN_TYPE);
        // 100 is passed as the default value; for DBCP the result becomes the pool's maximum
        // active count.
        int coreConnCount = ResourceManager.getIntProperty(DaoConstant.CONST_CONN_COUNT, 100);
        // Boolean.parseBoolean gives false for a missing property or anything other than "true" in
        // any case.
        showSQL = Boolean.parseBoolean(ResourceManager.getProperty(DaoConstant.CONST_SHOW_SQL));

        // DBCP is the fallback: only a connType of "JDBC", in any case, selects the JDBC provider,
        // so a missing property also means DBCP.
        Class<?> connClazz = DBCP_PROV_CLAZZ;
        DBConfig dbConfig = new DBConfig(dbDriver, dbUrl, userName, dbPwd, coreConnCount);
        boolean succ = false;
        try {
            // 初始化连接池
            if ("JDBC".equalsIgnoreCase(connType)) {
                connClazz = JDBC_PROV_CLAZZ;
            }
            connProvider = (IConnProvider) connClazz.newInstance();
            succ = connProvider.init(dbConfig);

        } catch (Exception e) {
            logger.error(" Error occured when initializing ConnectionManager: ", e);
            throw e;
        }


        // Returns whatever the provider's init reports; false is not turned into an exception.
        return succ;
    }

    @Override
    public boolean isShowSQL() {
        return showSQL;
    }


    @Override
    public Connection getConnection(boolean autoCommitted) throws SQLException {
        Connection conn = connectionHolder.get();
        // A held connection that is still open is reused, and only its auto-commit mode is
        // switched to the one requested.
        if (null != conn && !conn.isClosed()) {
            conn.setAutoCommit(autoCommitted);
        } else {
            try {
                conn = connProvider.getConnection();
                conn.setAutoCommit(autoCommitted);
            } finally {
                // Runs in finally, so even a failed borrow leaves the holder set, then to the
                // previous closed connection or null.
                connectionHolder.set(conn);
            }
        }

        return conn;
    }

    @Override
    public void commit() throws SQLException {

        Connection conn = connectionHolder.get();
        // Commit needs a connection already held by this thread and throws without one, whereas
        // rollback then does nothing.
        if (conn != null) {
            conn.commit();
            logger.info("Connection commit!");
        } else {
            throw new SQLException("illeagal");
        }
    }

    @Override
    public void rollback() throws SQLException {
        Connection conn = connectionHolder.get();
        if (conn != null){
            conn.rollback();
            logger.info("Connection rollback!");
        }
    }

    @Override
    public void closeConnection() throws SQLException {

        // Only clears this thread's holder; close is not called on the held connection here, and
        // the next getConnection borrows a new one.
        try {
            Connection conn = connectionHolder.get();

        } finally {
            connectionHolder.remove();
            connectionHolder.set(null);
        }
    }

    public <T> T executeSQL(String compileSQL, IInnerExecutor<PreparedStatement, T> innerExecutor, Object[] param) throws SQLException {

        // Auto-commit on, so each single statement is committed as soon as it executes.
        Connection connection = getConnection(true);

        try {
            Date start = new Date();
            try {
                // Generated keys are requested for every statement so callbacks such as
                // fetchGeneratedKeys can read them; query callbacks ignore them.
                PreparedStatement statement = connection.prepareStatement(compileSQL, Statement.RETURN_GENERATED_KEYS);
                try {
                    // JDBC parameters are 1-based: param[0] binds to index 1. param must not be
                    // null; an empty array binds nothing.
                    for (int i = 0; i < param.length; i++) {
                        setParameter(statement, i + 1, param[i]);
                    }
                    return innerExecutor.innerExecute(statement);
                } finally {
                    if (statement != null) {
                        statement.close();
                    }
                }
            } catch (SQLException e) {
                throw e;
            } finally {
                // Logged in finally, so failed statements are timed too; cost is the milliseconds
                // since start.
                if (isShowSQL()) {
                    logger.info("executeSQL|" + compileSQL + "|cost:" + (System.currentTimeMillis() - start.getTime()));
                }
            }
        } finally {
            if (connection != null) {
                // Closing at the end of every call returns a DBCP connection to its pool, and the
                // thread holder keeps only a closed reference.
                connection.close();
            }
        }
    }

    /**
     * 使用手动提交的方式，批量更新
     *
     * @param compileSQL
     * @param innerExecutor
     * @param params
     * @param <T>
     * @return
     * @throws SQLException
     */
    public <T> T executeSQL(String compileSQL, IInnerExecutor<PreparedStatement, T> innerExecutor, List<Object[]> params) throws SQLException {

        // Auto-commit is off so the whole batch commits once, in the finally block below; a failed
        // batch is rolled back first, so that commit writes none of its rows.
        Connection connection = getConnection(false);

        try {
            Date start = new Date();
            try {
                PreparedStatement statement = connection.prepareStatement(compileSQL, Statement.RETURN_GENERATED_KEYS);
                try {
                    for (Object[] param : params) {
                        for (int i = 0; i < param.length; i++) {
                            setParameter(statement, i + 1, param[i]);
                        }
                        // Each param array becomes one batch entry, bound by position as in the
                        // single-row overload.
                        statement.addBatch();
                    }
                    return innerExecutor.innerExecute(statement);
                } finally {
                    if (statement != null) {
                        statement.close();
                    }
                }
            } catch (SQLException e) {
                rollback();
                throw e;
            } finally {
                commit();
                // Auto-commit is restored before close, so the connection is released in
                // auto-commit mode.
                connection.setAutoCommit(true);
                if (isShowSQL()) {
                    logger.info("batch executeSQL|" + compileSQL + "|cost:" + (System.currentTimeMillis() - start.getTime()));
                }
            }
        } finally {
            if (connection != null) {
                connection.close();
            }
        }
    }

    /**
     * Runs a plain Statement with no parameter binding; the caller chooses auto-commit, and no
     * commit or rollback is issued here.
     */
    public <T> T executeSQL(IInnerExecutor<Statement, T> innerExecutor, boolean autoCommitted) throws SQLException {

        Connection connection = getConnection(autoCommitted);
        try {
            Statement statement = connection.createStatement();
            try {
                return innerExecutor.innerExecute(statement);
            } finally {
                if (statement != null) {
                    statement.close();
                }
            }
        } finally {
            if (connection != null) {
                connection.close();
            }
        }
    }

    protected void setParameter(PreparedStatement pstmt, int i, Object param) throws SQLException {
        // Null is bound with setNull and Types.NULL, since there is no Java type to choose a SQL
        // type from.
        if (param == null) {
            pstmt.setNull(i, Types.NULL);
            return;
        }

        if (param instanceof String) {
            pstmt.setString(i, (String) param);
        }
        if (param instanceof Integer) {
            pstmt.setInt(i, (Integer) param);
        } else if (param instanceof Long) {
            pstmt.setLong(i, (Long) param);
        } else if (param instanceof Float) {
            pstmt.setFloat(i, (Float) param);
        } else if (param instanceof Double) {
            pstmt.setDouble(i, (Double) param);
        } else if (param instanceof Boolean) {
            pstmt.setBoolean(i, (Boolean) param);
        } else if (param instanceof java.util.Date && !(param instanceof java.sql.Date)) {
            pstmt.setTimestamp(i, new Timestamp(((java.util.Date) param).getTime()));
        } else if (param instanceof java.sql.Date) {
            pstmt.setDate(i, (java.sql.Date) param);
        } else {
            // Types not matched above, such as BigDecimal or byte[], are left to the driver's
            // setObject.
            pstmt.setObject(i, param);
        }
    }
}
