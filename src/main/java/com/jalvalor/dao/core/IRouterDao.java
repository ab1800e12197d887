package com.jalvalor.dao.core;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * 路由Dao,允许不同的路由键将数据路由到不同的表或者库中
 * 
 * @param <K>
 *            路由键类型
 */
public interface IRouterDao<K> {

	/**
	 * 根据指定的key和对象实例负责迁入数据
	 * 
	 * @param key
	 *            路由键
	 * @param entity
	 *            迁入的对象
	 * @return
	 * @throws SQLException
	 */
	<T> int createNewEntity(K key, T entity) throws SQLException;

	/**
	 * 删除路由key对应表/库中满足条件的对象
	 * 
	 * @param key
	 *            路由键
	 * @param mapCondition
	 *            where子句
	 * @return
	 * @throws SQLException
	 */
	int deleteEntity(K key, Map<String, Object> mapCondition)
			throws SQLException;

	/**
	 * 更新路由键`key`对到满足`where`子句对象中的字段为`updateColumns`指定的值
	 * 
	 * @param key
	 *            路由键
	 * @param markColumns
	 *            where子句
	 * @param updateColumns
	 *            将更新的字段集合
	 * @return
	 * @throws SQLException
	 */
	int updateEntity(K key, Map<String, Object> markColumns,
			Map<String, Object> updateColumns) throws SQLException;

	/**
	 * 根据路由键`key`对应集合中,映射关系`field-value`,将`fields`指定的字段匹配的对象返回
	 * 
	 * @param key
	 *            路由键
	 * @param mapCondition
	 *            字段和字段值的匹配关系
	 * @param mapOrders
	 *            字段和字段值的前后排序情况
	 * @param fields
	 *            查询指定字段
	 * @return
	 * @throws SQLException
	 */
	<T> List<T> findEntityByFields(K key, Map<String, Object> mapCondition,
			Map<String, Object> mapOrders, String... fields) throws SQLException;

	<T> List<Integer> batchCreateEntity(K key, List<T> entities)
			throws SQLException;

}
