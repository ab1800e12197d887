package com.jalvalor.dao.core;

import com.jalvalor.dao.util.DaoConstant;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * 路由Dao实现:每次调用先由router将路由键转换为表名,再交给MysqlAgileDao同名方法处理
 * 
 * @param <K>
 *            路由键类型
 */
public class MysqlRouterDao<K> extends MysqlAgileDao implements IRouterDao<K> {

	private ITableRouter<K> router;

	public MysqlRouterDao(Class<?> clazz, String propertyName,
			ITableRouter<K> router) {
		super(clazz, propertyName);
		this.router = router;
	}

	public MysqlRouterDao(Class<?> clazz, ITableRouter<K> router) {
		this(clazz, DaoConstant.CONST_DATA_SOURCE, router);
	}

	/**
	 * Points this thread's calls at the routed table; it stays set after the call. The router is
	 * asked before anything is written, so an IllegalArgumentException from it reaches the caller
	 * with the tables untouched.
	 */
	private void route(K key) {
		setTableName(router.router(key));
	}

	public <T> int createNewEntity(K key, T entity) throws SQLException {
		route(key);
		return super.createNewEntity(entity);
	}

	public int deleteEntity(K key, Map<String, Object> mapCondition)
			throws SQLException {
		route(key);
		return super.deleteEntity(mapCondition);
	}

	public int updateEntity(K key, Map<String, Object> markColumns,
			Map<String, Object> updateColumns) throws SQLException {
		route(key);
		return super.updateEntity(markColumns, updateColumns);
	}

	public <T> List<T> findEntityByFields(K key,
			Map<String, Object> mapCondition, Map<String, Object> mapOrders,
			String... fields) throws SQLException {
		route(key);
		return super.findEntityByFields(mapCondition, mapOrders, fields);
	}

	public <T> List<Integer> batchCreateEntity(K key, List<T> entities)
			throws SQLException {
		route(key);
		return super.batchCreateEntity(entities);
	}

}
