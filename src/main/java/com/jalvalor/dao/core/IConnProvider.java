package com.jalvalor.dao.core;

import com.jalvalor.dao.tool.DBConfig;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * 获取JDBC标准连接
 */
public interface IConnProvider {

	/**
	 * 外部传入配置信息进行初始化
	 * 
	 * @param dbConfig
	 * @return
	 */
	boolean init(DBConfig dbConfig);

	/**
	 * 获取连接
	 * 
	 * @return
	 * @throws SQLException
	 *             ,Attention:NPE maybe
	 * @see #init(DBConfig dbConfig)
	 */
	Connection getConnection() throws SQLException;

}
