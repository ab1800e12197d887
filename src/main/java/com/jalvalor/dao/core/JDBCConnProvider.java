/*
 * Supplies JDBC connections directly from DriverManager. init stores the DBConfig and loads its
 * driver class, and getConnection then opens connections with the stored URL, user name and
 * password, so init must run first.
 */
package com.jalvalor.dao.core;

import com.jalvalor.dao.tool.DBConfig;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class JDBCConnProvider implements IConnProvider {

	private static final Logger logger = Logger
			.getLogger(JDBCConnProvider.class);

	private DBConfig dbConfig;

	public boolean init(DBConfig dbConfig) {
		boolean succ = true;
		try {
			this.dbConfig = dbConfig;
			Class.forName(dbConfig.getDbDriver()).newInstance();
		} catch (Exception e) {
			logger.error("Failed to initialize JDBCConnProvider: ", e);
			// Any failure, such as an unknown driver class, is logged and reported as false rather
			// than thrown, and dbConfig stays set.
			succ = false;
		}
		return succ;
	}

	/**
	 * Opens a new connection on every call; nothing is pooled or reused here.
	 */
	public Connection getConnection() throws SQLException {
		return DriverManager.getConnection(dbConfig.getDbUrl(),
				dbConfig.getUsername(), dbConfig.getDbPwd());
	}

}
