package com.jalvalor.dao.core;

/**
 * 路由处理接口
 * @param <T> 路由信息载体
 */
public interface ITableRouter<T> {

	/**
	 * 路由方法,将路由键转换为记录对应表名或表名后缀信息
	 * @param tableKey
	 *            路由所携带的信息
	 * @return
	 */
	String router(T tableKey) throws IllegalArgumentException;

}
