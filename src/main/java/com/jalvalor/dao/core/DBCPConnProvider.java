/*
 * Wraps a Commons DBCP BasicDataSource. init copies the driver, URL, credentials and connection
 * count, as max active, from DBConfig and sets the pool options. getConnection then borrows from
 * that data source, logging and rethrowing failures, so init must run first.
 */
package com.jalvalor.dao.core;

import com.jalvalor.dao.tool.DBConfig;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.log4j.Logger;

public class DBCPConnProvider implements IConnProvider {

    private final static Logger logger = Logger.getLogger(DBCPConnProvider.class);

    private BasicDataSource dataSource;

    public BasicDataSource getDataSource() {
        return dataSource;
    }

    @Override
    public boolean init(DBConfig dbConfig) {

        dataSource = new BasicDataSource();
        dataSource.setDriverClassName(dbConfig.getDbDriver());
        dataSource.setUrl(dbConfig.getDbUrl());
        dataSource.setUsername(dbConfig.getUsername());
        dataSource.setPassword(dbConfig.getDbPwd());
        dataSource.setMaxActive(dbConfig.getCoreConnCount());

        // When all maxActive connections are out, a borrower waits up to 10000 ms before getting
        // an SQLException.
        dataSource.setMaxWait(10000);

        // 是否缓存预编译的statement。
        dataSource.setPoolPreparedStatements(true);

        // 自动提交
        // This is only the pool default; ConnectionManager sets auto-commit on every borrow
        // anyway.
        dataSource.setDefaultAutoCommit(true);

        logger.info(" Dbcp data source initialized successfully...");

        // Returns true without opening a connection; BasicDataSource builds its pool on the first
        // getConnection, so bad settings show up there.
        return true;
    }

    @Override
    public Connection getConnection() throws SQLException {
        try {
            return dataSource.getConnection();
        } catch (SQLException e) {
            logger.error("dbcp getConnection Fail !", e);
            throw e;
        }
    }
}
