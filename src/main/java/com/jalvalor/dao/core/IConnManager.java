package com.jalvalor.dao.core;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

/**
 * 数据库连接管理类
 */
public interface IConnManager {

	/**
	 * 初始化,只会被调用一次
	 * 
	 * @param propertyName
	 *            资源文件名或者其他地址标识
	 * @return
	 * @throws Exception
	 */
	boolean init(String propertyName) throws Exception;

	/**
	 * 使用默认配置文件dao_generator.properties初始化
	 * 
	 * @return
	 * @throws Exception
	 */
	boolean init() throws Exception;

	/**
	 * 是否展示SQL查询语句相关日志
	 * 
	 * @return
	 */
	boolean isShowSQL();

	/**
	 * 获取连接connection
	 * 
	 * @param autoCommitted
	 *            是否自动提交;当前线程已持有未关闭的连接时复用该连接
	 * @return
	 * @throws SQLException
	 */
	Connection getConnection(boolean autoCommitted) throws SQLException;

	/**
	 * 提交事务脚本
	 * 
	 * @throws SQLException
	 */
	void commit() throws SQLException;

	/**
	 * 事务回滚脚本
	 * 
	 * @throws SQLException
	 */
	void rollback() throws SQLException;

	/**
	 * close connection
	 * 
	 * @throws SQLException
	 */
	void closeConnection() throws SQLException;

	<T> T executeSQL(String sql,
			final IInnerExecutor<PreparedStatement, T> innerExecutor,
			final List<Object[]> listValue) throws SQLException;

	<T> T executeSQL(final String compileSQL,
			final IInnerExecutor<PreparedStatement, T> innerExecutor,
			final Object arrValue[]) throws SQLException;

	<T> T executeSQL(final IInnerExecutor<Statement, T> innerExecutor,
			boolean bTransaction) throws SQLException;

	/**
	 * Callback that executeSQL runs against the statement it supplies. S is bounded by Statement
	 * so the same interface fits both the PreparedStatement and plain Statement overloads, and T
	 * is what executeSQL returns.
	 */
	interface IInnerExecutor<S extends Statement, T> {
		T innerExecute(S statement) throws SQLException;
	}

}
