package com.jalvalor.dao.core;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * 灵活Dao提供基础的CRUD操作
 * <i>大多数场合下,无需为了在对象内添加一条数据撰写SQL语句,使用该接口即可实现基本的CRUD操作</i>
 */
public interface IAgileDao {

	/**
	 * 设置表名
	 * 
	 * @param tableName
	 */
	void setTableName(String tableName);

	/**
	 * 获取指定表名
	 * 
	 * @return
	 */
	String getTableName();

	/**
	 * 将对象插入到表中<br>
	 * <strong>entity </strong>中禁止为空,否则将触发NPE<br>
	 * 该方法默认将对象的ID插入到表中
	 * 
	 * @param entity
	 *            待插入到表中的对象
	 * @return 插入表中对象的主键<br>若未获取到主键,返回0<br>
	 */
	<T> int createNewEntity(T entity) throws SQLException;

	/**
	 * 将指定字段值匹配的记录删除
	 * 
	 * @param mapCondition
	 *            字段-值对应关系映射<br>
	 *            会抽取其中的每一个字段-值对构成删除的Where语句
	 * @return 所删除的记录数
	 * @throw SQLException<br>
	 *        拒绝没有WHERE语句的删除操作</br>
	 */
	int deleteEntity(Map<String, Object> mapCondition) throws SQLException;

	/**
	 * 更新表中指定匹配字段的记录
	 * 
	 * @param markColumns
	 *            待更新的列置顶标识,即更新操作的就是这些列,同时将构成SQL语句中WHERE部分的匹配列
	 * @param updateColumns
	 *            最终待更新的字段和新值
	 * @return 更新的记录条数
	 */
	int updateEntity(Map<String, Object> markColumns,
			Map<String, Object> updateColumns) throws SQLException;

	/**
	 * 通过单表查询获取对象
	 * 
	 * @param querySql
	 *            原始查询SQL,该API允许查询包含多列
	 * @param buildInstArgs
	 *            组织查询结果为List<T>时,对所需要构造类的特殊构造方法<br>
	 *            <i>目前只支持多个String的构造</i>
	 * @return 满足指定SQL的数据列表,不会出现多表关联的复杂<br>
	 *         查询{@link com.jalvalor.dao.core.MysqlAgileDao#findFieldValuesByRawSQL}
	 *         复杂查询
	 * @throw SQLException
	 */
	<T> List<T> findEntityByRawSQL(String querySql, String... buildInstArgs)
			throws SQLException;

	/**
	 * 执行原始SQL,获取到原始SQL中涉及到的每个字段的返回值
	 * 
	 * @param querySql
	 *            字段名和字段值的映射关系,这里并不试图将这种字段间、字段-值相关性绑定在一起<br/>
	 *            <i>可以用于多表查询</i>
	 * @return 返回结果中的每一个列对应的值所组成的List
	 * @throw SQLException
	 */
	Map<String, List<Object>> findFieldValuesByRawSQL(String querySql)
			throws SQLException;

	/**
	 * 返回指定字段的值列表
	 * 
	 * @param field
	 *            指定某个字段
	 * @param mapCondition
	 *            字段和字段值的匹配关系
	 * @param mapOrders
	 *            字段和字段值的前后排序情况
	 * @return 返回字段值列表,若没有符合指定字段`mapCondition`的记录<br>
	 *         返回一个空的List
	 * @throw SQLException
	 */
	<T> List<T> findSingleFieldValue(String field,
			Map<String, Object> mapCondition, Map<String, Object> mapOrders)
			throws SQLException;

	/**
	 * 返回指定字段/列的值列表,其作用与{@link #findSingleFieldValue}一致,<br>
	 * 不同之处是可以查询多个字段,{@link #findSingleFieldValue}每次只能查询一个
	 * 
	 * @param fields
	 *            指定的字段
	 * @param mapCondition
	 *            字段和字段值的匹配关系
	 * @param mapOrders
	 *            字段和字段值的前后排序情况
	 * @return 返回字段值列表,若没有符合指定字段`mapCondition`的记录<br>
	 *         返回一个空的Map或者Map中Value引用一个空的List
	 * @throw SQLException
	 */
	<T> Map<String, List<Object>> findFieldValues(String[] fields,
			Map<String, Object> mapCondition, Map<String, Object> mapOrders)
			throws SQLException;

	/**
	 * 根据指定的某个字段的匹配关系取满足条件的对象
	 * 
	 * @param mapCondition
	 *            字段和字段值的匹配关系
	 * @param mapOrders
	 *            字段和字段值的前后排序情况
	 * @param fields
	 *            仅查询指定的字段/列
	 * @return 满足条件的对象
	 * @throw SQLException
	 */
	<T> List<T> findEntityByFields(Map<String, Object> mapCondition,
			Map<String, Object> mapOrders, String... fields) throws SQLException;

	/**
	 * 返回满足条件的某些对象
	 * 
	 * @param mapCondition
	 *            字段和字段值的匹配关系
	 * @param mapOrders
	 *            字段和字段值的前后排序情况
	 * @param start
	 *            指定查询的起始数
	 * @param span
	 *            指定查询的范围
	 * @return 符合条件的对象结果集
	 * @throw SQLException
	 */
	<T> List<T> pageFindEntity(Map<String, Object> mapCondition,
			Map<String, Object> mapOrders, int start, int span)
			throws SQLException;

	/**
	 * 返回匹配条件的所有表对应对象
	 * 
	 * @param mapCondition
	 *            字段和字段值的匹配关系
	 * @param mapOrders
	 *            字段和字段值的前后排序情况
	 * @return 满足条件的对象列表
	 * @throw SQLException
	 */
	<T> List<T> findEntity(Map<String, Object> mapCondition,
			Map<String, Object> mapOrders) throws SQLException;

}
