/*
 * Runs SQL through one connection manager shared by all instances. Each public method wraps its
 * JDBC work in an IInnerExecutor callback and hands it to an executeSQL overload, which borrows
 * the connection, binds parameters and closes the statement and connection. Queries pass their
 * ResultSet to a caller-supplied IResultDecoder before it is closed. Single updates report the
 * first generated key or the affected row count, while batch updates use the manual-commit
 * overload and collect every generated key. The methods need a connManager left set by a
 * constructor whose init did not throw.
 */
package com.jalvalor.dao.core;

import com.jalvalor.dao.util.Helper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

public class EntitySQLExecutor {

    private static final Logger logger = Logger.getLogger(EntitySQLExecutor.class);

    /**
     *  Connection Manager
     */
    static IConnManager connManager;

    private static final Lock LOCK = new ReentrantLock(false);

    /**
     * connManager is static, so the properties file given to the first executor configures every
     * instance, and later arguments are ignored. If init throws, the error is logged and the
     * manager is dropped, so the next executor tries init again.
     */
    public EntitySQLExecutor(String properties) {
        if (null == connManager) {
            try {
                LOCK.lock();
                if (null == connManager) {
                    try {
                        connManager = new ConnectionManager();
                        connManager.init(properties);
                    } catch (Exception e) {
                        logger.error("init connection manager fail !", e);
                        connManager = null;
                    }
                }
            } finally {
                LOCK.unlock();
            }
        }
    }

    /**
     *  执行sql, 当更改的是DDL/DML时使用
     * @param sql 原始sql
     * @param params 绑定的参数
     * @return 更新时返回自动生成的主键(没有则为-1)，查询时返回0
     * @throws SQLException 底层数据库异常
     */
    public int executeRawSQL(String sql, Object... params) throws SQLException {
        // params arrives as an Object[], so the single-statement overload with auto-commit on is
        // chosen.
        return connManager.executeSQL(sql, new IConnManager.IInnerExecutor<PreparedStatement, Integer>() {
            public Integer innerExecute(PreparedStatement statement
            ) throws SQLException {
                // execute returns false when the first result is an update count or nothing, true
                // for a result set; so an INSERT yields its first generated key or -1, and a
                // SELECT yields 0 without reading rows.
                boolean isUpdate = !statement.execute();
                if (isUpdate){
                    return fetchGeneratedKeys(statement);
                }
                return 0;
            }
        }, params);
    }

    public <T> T executeQuery(final String sql, final IResultDecoder<T> result) throws SQLException{
        // A plain Statement runs sql as given, with no bound parameters and auto-commit on.
        return connManager.executeSQL(new IConnManager.IInnerExecutor<Statement, T>() {
            @Override
            public T innerExecute(Statement statement) throws SQLException {
                Date start = new Date();
                ResultSet resultSet = statement.executeQuery(sql);
                try {
                    // Timing is logged right after executeQuery and before decoding, so it covers
                    // the query alone.
                    if (connManager.isShowSQL()) {
                        Helper.logTiming(logger, start, sql);
                    }
                    // The ResultSet is closed as soon as the decoder returns, so the decoder must
                    // copy out all it needs.
                    return result.decodeResult2Entity(resultSet);
                } finally {
                    if (resultSet != null) {
                        resultSet.close();
                    }
                }

            }
        }, true);
    }

    /**
     * 批量执行SQL更新
     *
     * @param sql    要批量执行的执行sql, eg. insert into xx_table(x,y,z)values(?,?,?);
     * @param params 参数列表
     * @return 返回执行的自动增长列的结果集
     * @throws SQLException 数据库执行异常
     */
    public List<Integer> batchExecuteUpdate(String sql, List<Object[]> params) throws SQLException {
        IConnManager.IInnerExecutor<PreparedStatement, List<Integer>> executor = new IConnManager.IInnerExecutor<PreparedStatement, List<Integer>>() {
            public List<Integer> innerExecute(PreparedStatement statement) throws SQLException {
                // Update counts from executeBatch are dropped; only generated keys are returned,
                // one per row the driver reports, e.g. three ids after a three-row insert into an
                // auto-increment table, or an empty list when nothing is generated.
                statement.executeBatch();
                ResultSet rs = statement.getGeneratedKeys();
                List<Integer> genIds = new ArrayList<Integer>();
                while (rs.next()) {
                    genIds.add(rs.getInt(1));
                }
                return genIds;
            }
        };

        // The List overload runs with auto-commit off and commits the whole batch once.
        return connManager.executeSQL(sql, executor, params);
    }

    /**
     * 执行更新语句，比如insert语句，更新语句
     *
     * @param sql   预编译的sql
     * @param param sql参数
     * @return 自动生成的主键，没有则返回-1
     */
    public int executeUpdateByCompileSQL(String sql, Object[] param) throws SQLException {
        IConnManager.IInnerExecutor<PreparedStatement, Integer> executor = new IConnManager.IInnerExecutor<PreparedStatement, Integer>() {
            public Integer innerExecute(PreparedStatement statement) throws SQLException {
                statement.execute();
                return fetchGeneratedKeys(statement);
            }
        };

        return connManager.executeSQL(sql, executor, param);
    }

    /**
     * 执行更新语句，比如删除语句，更新语句
     *
     * @param sql   预编译的sql
     * @param param sql参数
     * @return 更新的记录数
     */
    protected int executeUpdateCountByCompileSQL(String sql, Object[] param) throws SQLException {
        IConnManager.IInnerExecutor<PreparedStatement, Integer> executor = new IConnManager.IInnerExecutor<PreparedStatement, Integer>() {
            public Integer innerExecute(PreparedStatement statement) throws SQLException {
                // Returns the affected row count, e.g. 3 for a DELETE that removed three rows;
                // generated keys are not read.
                return statement.executeUpdate();
            }
        };

        return connManager.executeSQL(sql, executor, param);
    }

    private Integer fetchGeneratedKeys(PreparedStatement statement) throws SQLException {
        // -1 stands for no key; only the first column of the first key row is read, e.g. a single
        // insert that got id 42 returns 42.
        int generatedKey = -1;
        ResultSet rs = statement.getGeneratedKeys();
        if (rs.next()) {
            generatedKey = rs.getInt(1);
        }
        return generatedKey;
    }

    /**
     * Binds params by position through setParameter; a call with no params binds nothing.
     */
    public <T> T executeQueryByCompileSQL(final String compileSQL, final IResultDecoder<T> result, Object ...params) throws SQLException {
        return connManager.executeSQL(compileSQL, new IConnManager.IInnerExecutor<PreparedStatement, T>() {
            @Override
            public T innerExecute(PreparedStatement statement) throws SQLException {
                Date start = new Date();
                ResultSet resultSet = statement.executeQuery();

                try {
                    if (connManager.isShowSQL()) {
                        Helper.logTiming(logger, start, compileSQL);
                    }
                    return result.decodeResult2Entity(resultSet);
                } finally {
                    if (resultSet != null) {
                        resultSet.close();
                    }
                }
            }
        }, params);
    }

    /**
     * 结果集的转换接口
     * @param <T>
     */
    protected interface IResultDecoder<T>{
        /**
         * Called with the open ResultSet positioned before its first row; the executor closes it
         * after this returns.
         */
        T decodeResult2Entity(ResultSet resultSet) throws SQLException;
    }
}
