/*
 * Implements table-level CRUD on top of EntitySQLExecutor, using a DaoEntity that maps the entity
 * class's fields to the columns of its table. Every field name put into SQL passes through
 * checkFieldValid to become a known column. Delete, update and plain inserts bind values as ?
 * parameters, while query conditions and createEntityIfAbsent inline them as escaped literals.
 * Every query ends in findEntityByRawSQL or findFieldValuesByRawSQL, whose decoders turn each
 * ResultSet row into a new entity or into per-column value lists. Insert SQL is built once per
 * table name and shared through SQL_CACHE.
 */
package com.jalvalor.dao.core;

import com.google.common.base.Preconditions;
import com.jalvalor.dao.tool.Convertor;
import com.jalvalor.dao.util.DaoConstant;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 灵活处理Dao Impl
 */
public class MysqlAgileDao extends EntitySQLExecutor implements IAgileDao {

	protected static final Logger logger = Logger
			.getLogger(MysqlAgileDao.class);

	/**
	 * Field-column metadata for the entity class. setTableName changes the table name it holds,
	 * which every generated statement and the SQL_CACHE key use.
	 */
	private DaoEntity daoEntity;

	/**
	 * Insert SQL per table name, held as a FutureTask so that concurrent first inserts on one
	 * table build it only once and the others wait for that result.
	 */
	private ConcurrentMap<String, FutureTask<String>> SQL_CACHE = new ConcurrentHashMap<String, FutureTask<String>>(
			20);

	public MysqlAgileDao(Class<?> clazz, String propertyName) {
		super(propertyName);
		this.daoEntity = new DaoEntity(clazz);
	}

	public MysqlAgileDao(Class<?> clazz) {
		this(clazz, DaoConstant.CONST_DATA_SOURCE);
	}

	void setDaoEntity(DaoEntity daoEntity) {
		this.daoEntity = daoEntity;
	}

	public String getTableName() {
		return daoEntity.getTableName();
	}

	public void setTableName(String tableName) {
		this.daoEntity.setTableName(tableName);
	}
	
	/**
	 * Reads a raw query in pages of 10000 rows by appending a LIMIT offset, count to sql, so sql
	 * must not carry its own LIMIT. It stops at the first empty page or when the callback returns
	 * false; e.g. 25000 rows run queries at offsets 0, 10000 and 20000, and a last one at 30000
	 * that comes back empty.
	 */
	public void findAndCallBack(String sql,FindAndCallBack callBack) throws SQLException{
		
		int start = 0;
		int limit = 10000;
		while(true){
			Map<String, List<Object>> map = this.findFieldValuesByRawSQL(sql+DaoConstant.SIGN_SQL_LIMIT+start+", "+limit);
			start+=limit;
			List<Map<String,Object>> list = this.convertResult(map);
			if(CollectionUtils.isEmpty(list))
				return ;
			for(Map<String,Object> record:list){
				if(!callBack.callback(record))
					return ;
			}
		}
	}
	
	/**
	 * Turns column-wise lists into one map per row. The row count comes from whichever key the map
	 * yields first, so all lists must have equal length, as findFieldValuesByRawSQL builds them;
	 * an empty map yields an empty list.
	 */
	public List<Map<String,Object>> convertResult(Map<String, List<Object>> map){
		
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		int size = 0;
		for(Iterator<String> keyIterator = map.keySet().iterator();keyIterator.hasNext();){
			String key=keyIterator.next();
			size = map.get(key).size();
			break;
		}
		for(int i =0;i<size;i++){	
			Map<String,Object> record = new HashMap<String,Object>();
			for(String key:map.keySet()){
				record.put(key, map.get(key).get(i));
			}
			list.add(record);
		}
		
		return list;
	}

	/**
	 * All entities share the insert SQL built for the first one, and each entity adds one
	 * parameter row for the batch run; a null or empty list is rejected with SQLException.
	 */
	public <T> List<Integer> batchCreateEntity(List<T> entities)
			throws SQLException {
		if (CollectionUtils.isNotEmpty(entities)) {
			String compileSQL = genInsertCompileSQL(entities.get(0));
			List<Object[]> entityParams = new ArrayList<Object[]>();
			for (T entity : entities) {
				Object[] objects = daoEntity.prepareParameters(entity)
						.toArray();
				entityParams.add(objects);
			}

			return batchExecuteUpdate(compileSQL, entityParams);
		}
		throw new SQLException("no entity for creating ");
	}

	public <T> int createNewEntity(T entity) throws SQLException {

		String compileSQL = genInsertCompileSQL(entity);
		// The values are bound to the ? marks by position, so prepareParameters must give them in
		// the column order that prepareInsertSQL wrote.
		Object[] objects = daoEntity.prepareParameters(entity).toArray();
		logger.info("createNewEntity,SQL->" + compileSQL + "|values:"
				+ ArrayUtils.toString(objects));

		return executeUpdateByCompileSQL(compileSQL, objects);

	}

	/**
	 * Non-fair lock that serialises createEntityIfAbsent's insert and its follow-up lookup within
	 * this instance.
	 */
	private final Lock LOCK = new ReentrantLock(false);

	/**
	 * Inserts only when no row matches uniqueFields, via "insert ... select ... where not exists".
	 * Every non-ID value is inlined as a quoted literal, and a null field as SQL null. uniqueFields
	 * must name non-ID fields, because only those appear in the select.
	 */
	public <T> int createEntityIfAbsent(T entity, String[] uniqueFields)
			throws SQLException {
		Preconditions.checkArgument((ArrayUtils.isNotEmpty(uniqueFields)),
				" PROVIDE uniqueFields");

		// Unknown field names throw here, before any SQL is built; the resulting columns decide
		// which select columns join the not-exists test.
		List<String> columns = checkFieldValid(uniqueFields);

		StringBuilder sb = new StringBuilder();
		StringBuilder notExist = new StringBuilder();
		StringBuilder insertColumns = new StringBuilder();
		Map<String, Object> existClause = new HashMap<String, Object>();
		try {
			Set<Entry<String, String>> entries = daoEntity
					.getFieldColumnWithoutID().entrySet();
			// usedIndex counts matched unique columns so "and" goes only between them, and
			// entryIndex puts commas between columns but not after the last. E.g. with name a and
			// age 3 in that order and uniqueFields {name}, sb gets 'a' as <name column> , '3' as
			// <age column>, and notExist gets bak.<name column>=ori.<name column>.
			int usedIndex = 0, entryIndex = 0;
			for (Entry<String, String> entry : entries) {
				String fieldStr = entry.getKey();
				String columnStr = entry.getValue();
				Object fieldValue = daoEntity.getFieldValue(entity, fieldStr);
				sb.append(" ").append(sqlLiteral(fieldValue)).append(" as ").append(columnStr).append(" ");
				if (columns.contains(columnStr)) {
					notExist.append(" bak.").append(columnStr).append("=")
							.append("ori.").append(columnStr).append(" ");
					if (usedIndex < columns.size() - 1) {
						notExist.append(" and ");
					}
					usedIndex++;
					// Kept to find the existing row by the same values when the insert adds
					// nothing.
					existClause.put(fieldStr, fieldValue);
				}

				insertColumns.append(columnStr);
				if (entryIndex < entries.size() - 1) {
					sb.append(",");
					insertColumns.append(",");
				}
				entryIndex++;

			}
		} catch (Exception e) {
			// Reflection failures while reading field values surface as SQLException.
			throw new SQLException(e);
		}
		String compileSQL = DaoConstant.SQL_INSERT_IF_ABSENT;
		compileSQL = compileSQL.replace(DaoConstant.SIGN_SQL_TABLE, getTableName());
		compileSQL = compileSQL.replace(DaoConstant.SIGN_SQL_INSERT_COLUMNS, sb.toString());
		compileSQL = compileSQL.replace(DaoConstant.SIGN_SQL_FIELDS, insertColumns.toString());
		compileSQL = compileSQL.replace(DaoConstant.SIGN_SQL_CONDITION, notExist.toString());

		logger.info("createEntityIfAbsent,SQL->" + compileSQL);
		int entityId = -1;

		try {
			LOCK.lock();

			// A result of zero or less is taken to mean that the not-exists test blocked the
			// insert, so the id is read from the matching row instead.
			entityId = executeRawSQL(compileSQL);
			if (entityId <= 0) {

				List<T> entities = findEntity(existClause,
						Collections.<String, Object> emptyMap());
				// Exactly one row must match; none or several throw, and that SQLException is
				// rewrapped by the catch below like any other. An id whose type is neither Integer
				// nor Long leaves entityId unchanged.
				if (CollectionUtils.isNotEmpty(entities) && entities.size() == 1) {
					Object idValue = daoEntity.getFieldValue(entities.get(0),
							daoEntity.getIdFieldName());
					if (idValue instanceof Integer) {
						entityId = (Integer) idValue;
					} else if (idValue instanceof Long) {
						entityId = ((Long) idValue).intValue();
					}
				} else {
					throw new SQLException("too much entity for :"
							+ ArrayUtils.toString(uniqueFields));
				}
			}
		} catch (Exception e) {
			throw new SQLException("createEntityIfAbsent|GEN ID FAIL|"
					+ ArrayUtils.toString(uniqueFields), e);
		} finally {
			LOCK.unlock();
		}

		return entityId;

	}

	/**
	 * Returns the parameterised insert SQL for the current table, built from the entity of
	 * whichever call first stores a task for that table and reused for later entities. The
	 * placeholder count follows the column list: columns name,age give ?,?.
	 */
	private <T> String genInsertCompileSQL(final T entity) throws SQLException {

		FutureTask<String> tmpTask = new FutureTask<String>(
				new Callable<String>() {

					public String call() throws Exception {
						String columns = daoEntity.prepareInsertSQL(entity);
						String compileSQL = DaoConstant.SQL_INSERT;
						compileSQL = compileSQL.replace(DaoConstant.SIGN_SQL_TABLE, getTableName());
						compileSQL = compileSQL.replace(DaoConstant.SIGN_SQL_INSERT_COLUMNS, columns);

						StringBuilder sb = new StringBuilder();
						int length = columns.split(",").length;
						for (int i = 0; i < length; i++) {
							sb.append("?");
							if (i < length - 1) {
								sb.append(",");
							}
						}
						compileSQL = compileSQL.replace(DaoConstant.SIGN_SQL_VALUE, sb.toString());
						return compileSQL;
					}

				});
		String tablename = getTableName();
		FutureTask<String> existTask = SQL_CACHE.putIfAbsent(tablename,
				tmpTask);
		// Only the caller whose task got stored runs it; others find an existing task and wait on
		// it for at most 5000 ms, where a timeout counts as a failure.
		if (null == existTask) {
			existTask = tmpTask;
			existTask.run();
		}

		try {
			return existTask.get(5000, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
			// A failed build is dropped, so that the next insert on this table builds again.
			SQL_CACHE.remove(tablename, existTask);
			throw new SQLException(e);
		}

	}

	/**
	 * Joins every condition entry with and, in the map's iteration order, and adds values to
	 * argValue in that same order so that each ? matches its column. E.g. {name: a, age: 3} gives
	 * <name column> = ? and <age column> = ? with args [a, 3].
	 */
	public int deleteEntity(Map<String, Object> condition) throws SQLException {

		if (MapUtils.isEmpty(condition)) {
			throw new SQLException("no allow delete without where clause");
		}

		String sql = DaoConstant.SQL_DELETE_BY_FIELDS;
		sql = sql.replace(DaoConstant.SIGN_SQL_TABLE, getTableName());
		StringBuilder sb = new StringBuilder();
		List<Object> argValue = new ArrayList<Object>();
		int index = 1;
		for (Entry<String, Object> entry : condition.entrySet()) {
			sb.append(checkFieldValid(entry.getKey()).get(0)).append(" = ? ");
			if (index < condition.size()) {
				sb.append(" and ");
			}
			argValue.add(entry.getValue());
			index++;
		}
		sql = sql.replace(DaoConstant.SIGN_SQL_CONDITION, sb.toString());
		return executeUpdateCountByCompileSQL(sql, argValue.toArray());
	}

	public int updateEntity(Map<String, Object> markColumns,
			Map<String, Object> updateColumns) throws SQLException {

		String sql = DaoConstant.SQL_UPDATE_BY_FIELDS;
		sql = sql.replace(DaoConstant.SIGN_SQL_TABLE, getTableName());
		StringBuilder sb = new StringBuilder();
		List<Object> updateValue = new ArrayList<Object>();
		// A null or empty markColumns is refused, so an update here always carries a WHERE part.
		if (MapUtils.isEmpty(markColumns)) {
			throw new SQLException("no allow update without where clause");
		}

		// SET values go into updateValue before WHERE values, in the order an UPDATE statement
		// lists its ? marks.
		int index = 1;
		for (Entry<String, Object> entry : updateColumns.entrySet()) {
			sb.append(checkFieldValid(entry.getKey()).get(0)).append(" = ? ");
			if (index < updateColumns.size()) {
				sb.append(" , ");
			}
			updateValue.add(entry.getValue());
			index++;
		}
		sql = sql.replace(DaoConstant.SIGN_SQL_VALUE, sb.toString());
		sb.setLength(0);

		index = 1;
		for (Entry<String, Object> entry : markColumns.entrySet()) {
			sb.append(checkFieldValid(entry.getKey()).get(0)).append(" = ? ");
			if (index < markColumns.size()) {
				sb.append(" and ");
			}
			updateValue.add(entry.getValue());
			index++;
		}
		sql = sql.replace(DaoConstant.SIGN_SQL_CONDITION, sb.toString());

		return executeUpdateCountByCompileSQL(sql, updateValue.toArray());
	}

	/**
	 * Reads each requested field from every entity into one list per field, keyed by the field
	 * string as passed, aggregate text included. Lists keep entity order and each has one value
	 * per entity; no entities give an empty map.
	 */
	private <T> Map<String, List<Object>> columnValue2Map(List<T> entities,
			String[] fields) throws SQLException {
		Map<String, List<Object>> columnValues = new HashMap<String, List<Object>>();
		for (T entity : entities) {
			for (String field : fields) {
				Object obj = null;
				try {
					// An aggregate such as "max(age)" was read into the field that it names.
					obj = PropertyUtils.getProperty(entity, aggregatedField(field));
				} catch (Exception e) {
					logger.error("columnValue2Map getPropertyValue fail", e);
					throw new SQLException("columnValue2Map getPropertyValue fail :" + field, e);
				}
				List<Object> colValue = columnValues.get(field);
				if (null == colValue) {
					colValue = new ArrayList<Object>();
					columnValues.put(field, colValue);
				}
				colValue.add(obj);
			}
		}
		return columnValues;

	}

	/**
	 * Picks SQL_QUERY_ALL when there is no condition and selects * when no fields are given,
	 * adding ORDER BY and LIMIT only when requested. Table and condition markers are replaced
	 * after everything is appended. A startIndex below 0 or a span of 0 or less leaves the query
	 * unlimited.
	 */
	private String wrapQuerySQL(Map<String, Object> whereFields,
			Map<String, Object> orderByFields, int startIndex, int span,
			String... fields) {
		String whereClause = buildWhereClause(whereFields);
		String compileSQL = DaoConstant.SQL_QUERY_BY_FIELDS;
		if (MapUtils.isEmpty(whereFields)) {
			compileSQL = DaoConstant.SQL_QUERY_ALL;
		}

		if (ArrayUtils.isEmpty(fields)) {
			compileSQL = compileSQL.replace(DaoConstant.SIGN_SQL_FIELDS, "*");
		} else {
			StringBuilder sb = new StringBuilder(fields.length);
			for (String field : fields) {
				// An aggregate such as "max(age)" selects max(<age's column>) under that column's
				// name, which is the label that getResultSetColumns reads back.
				if (field.contains("(")) {
					String function = field.substring(0, field.indexOf("("));
					String column = checkFieldValid(aggregatedField(field)).get(0);
					// The function name goes into the SQL text as written, so only word characters
					// are accepted.
					if (!function.matches("\\w+")) {
						throw new IllegalArgumentException("invalid aggregate :" + field);
					}
					sb.append(function).append("(").append(column).append(") as ").append(column).append(" , ");
					continue;
				}
				sb.append(checkFieldValid(field).get(0)).append(" , ");
			}
			// Removes the comma of the trailing " , " separator.
			sb.deleteCharAt(sb.lastIndexOf(","));
			compileSQL = compileSQL.replace(DaoConstant.SIGN_SQL_FIELDS, sb.toString());
		}

		if (MapUtils.isNotEmpty(orderByFields)) {
			compileSQL = compileSQL + DaoConstant.SQL_ORDER_BY;
			String orderClause = buildOrderClause(orderByFields);
			compileSQL = compileSQL.replace(DaoConstant.SIGN_SQL_ORDER_BY, orderClause);
		}

		if (startIndex >= 0 && span > 0) {
			compileSQL = compileSQL + DaoConstant.SIGN_SQL_LIMIT + startIndex + " , " + span;
		}

		compileSQL = compileSQL.replace(DaoConstant.SIGN_SQL_TABLE, getTableName());
		compileSQL = compileSQL.replace(DaoConstant.SIGN_SQL_CONDITION, whereClause);
		return compileSQL;
	}

	/**
	 * Decodes rows into new instances of the entity class through its public no-argument
	 * constructor; a class without one fails with SQLException. When buildInstArgs are given they
	 * limit the fields read to those named; otherwise every result column is mapped to a field
	 * through daoEntity.
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> findEntityByRawSQL(final String querySql,
			final String... buildInstArgs) throws SQLException {

		return executeQuery(querySql,
				new IResultDecoder<List<T>>() {

					public List<T> decodeResult2Entity(ResultSet rs)
							throws SQLException {

						Class<?> clazz = daoEntity.getEntityClazz();
						Constructor<?> constructor = null;
						try {
							constructor = clazz.getConstructor();
							constructor.setAccessible(true);
						} catch (NoSuchMethodException e) {
							logger.error("no default construct for :"
									+ clazz.getName(), e);
							throw new SQLException("no default construct for :"
									+ clazz.getName());
						}
						return (List<T>) resultSet2Entity(constructor, rs,
								buildInstArgs);

					}
				});

	}

	/**
	 * Collects each result column into a list keyed by its label, with no entity mapping, so it
	 * works for joins too. Lists are created on the first row only, so an empty result gives an
	 * empty map rather than empty lists.
	 */
	public Map<String, List<Object>> findFieldValuesByRawSQL(final String querySql)
			throws SQLException {

		return executeQuery(querySql,
				new IResultDecoder<Map<String, List<Object>>>() {

					public Map<String, List<Object>> decodeResult2Entity(
							ResultSet rs) throws SQLException {

						Map<String, String> field2Column = getResultSetColumns(
								rs, null, null);
						Map<String, List<Object>> result = new HashMap<String, List<Object>>();
						while (rs.next()) {
							for (Entry<String, String> entry : field2Column
									.entrySet()) {
								List<Object> colVal = result
										.get(entry.getKey());
								if (null == colVal) {
									colVal = new ArrayList<Object>();
									result.put(entry.getKey(), colVal);
								}
								colVal.add(rs.getObject(entry.getValue()));
							}
						}
						return result;

					}
				});
	}

	/**
	 * Returns an immutable empty list when the field has no values; otherwise the list from
	 * findFieldValues is cast unchecked to List<T>.
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> findSingleFieldValue(String field,
			Map<String, Object> whereFields, Map<String, Object> orderByFields)
			throws SQLException {

		Map<String, List<Object>> map = findFieldValues(
				new String[] { field }, whereFields, orderByFields);
		List<T> finalValue = Collections.emptyList();
		List<Object> fieldValue = map.get(field);
		if (CollectionUtils.isNotEmpty(fieldValue)) {
			finalValue = (List<T>) fieldValue;
		}

		return finalValue;
	}

	/**
	 * Also passes fields to findEntityByRawSQL, so only those fields are set on the entities
	 * before they are read back column-wise.
	 */
	public <T> Map<String, List<Object>> findFieldValues(String[] fields,
			Map<String, Object> whereFields, Map<String, Object> orderByFields)
			throws SQLException {

		String compileSQL = wrapQuerySQL(whereFields, orderByFields, -1, -1,
				fields);
		List<T> entity = this.findEntityByRawSQL(compileSQL, fields);
		return columnValue2Map(entity, fields);
	}

	/**
	 * No field names go to the decoder, so each selected column is mapped back to a field by its
	 * label.
	 */
	public <T> List<T> findEntityByFields(Map<String, Object> whereFields,
			Map<String, Object> orderByFields, String... fields)
			throws SQLException {
		String compileSQL = wrapQuerySQL(whereFields, orderByFields, -1, -1,
				fields);

		return this.findEntityByRawSQL(compileSQL);
	}

	/*
	 * 暂未针对大量数据的返回进行处理
	 * 
	 * @see
	 * com.jalvalor.dao.core.IAgileDao#pageFindEntity(java.util.Map, java.util.Map,
	 * int, int)
	 */
	public <T> List<T> pageFindEntity(Map<String, Object> whereFields,
			Map<String, Object> orderByFields, int start, int span)
			throws SQLException {

		// No field list is passed, so whole rows are selected; a start below 0 or a span of 0 or
		// less returns every matching row.
		String compileSQL = wrapQuerySQL(whereFields, orderByFields, start,
				span);
		return findEntityByRawSQL(compileSQL);
	}

	public <T> List<T> findEntity(Map<String, Object> whereFields,
			Map<String, Object> orderByFields) throws SQLException {
		return findEntityByFields(whereFields, orderByFields);
	}

	/**
	 * Joins column-direction pairs with commas in map order; e.g. {age: DESC} gives <age column>
	 * DESC, and an empty direction leaves the database's default order.
	 */
	private String buildOrderClause(Map<String, Object> orderFields) {
		StringBuilder sb = new StringBuilder();

		int index = 1;
		for (Entry<String, Object> entry : orderFields.entrySet()) {
			sb.append(" ").append(checkFieldValid(entry.getKey()).get(0))
					.append(" ").append(checkOrderDirection(entry.getValue()));
			if (index < orderFields.size()) {
				sb.append(" , ");
			}
			index++;
		}

		return sb.toString();

	}

	/**
	 * Values are inlined as escaped literals rather than bound, so queries built from this clause
	 * take no argument array. Entries are joined with and in map order.
	 */
	private String buildWhereClause(Map<String, Object> fieldCondition) {
		StringBuilder sb = new StringBuilder();

		int index = 1;
		for (Entry<String, Object> entry : fieldCondition.entrySet()) {
			// A null value is compared as SQL null, so that it matches no row, as in updateEntity.
			sb.append(" ").append(checkFieldValid(entry.getKey()).get(0)).append(" =")
					.append(sqlLiteral(entry.getValue())).append(" ");
			if (index < fieldCondition.size()) {
				sb.append(" and ");
			}
			index++;
		}

		return sb.toString();
	}

	// 聚合字段如 max(age) 返回其中的字段名 age，其他字段原样返回
	private static String aggregatedField(String field) {
		return field.contains("(") ? field.substring(field.indexOf("(") + 1, field.lastIndexOf(")")) : field;
	}

	// 排序方向仅允许 asc / desc 或为空
	private static String checkOrderDirection(Object value) {
		// The value is trimmed before the check, so " desc " passes and comes back as desc with
		// its case kept.
		String direction = StringUtils.trimToEmpty(Convertor
				.getStringValue(value));
		if (direction.length() == 0 || "asc".equalsIgnoreCase(direction)
				|| "desc".equalsIgnoreCase(direction)) {
			return direction;
		}
		throw new IllegalArgumentException("invalid order direction :"
				+ direction);
	}

	// 拼接进SQL的值：null 写作 SQL null，其他值写作转义后的字符串字面量
	private static String sqlLiteral(Object value) {
		return null == value ? "null" : "'" + escapeSqlValue(Convertor.getStringValue(value)) + "'";
	}

	// 转义拼接进SQL字符串字面量中的值
	private static String escapeSqlValue(Object value) {
		// sqlLiteral handles null before this is called. Quotes are doubled and backslashes
		// escaped, e.g. O'a\b becomes O''a\\b.
		String str = String.valueOf(value);
		return str.replace("\\", "\\\\").replace("'", "''");
	}

	private List<Object> resultSet2Entity(final Constructor<?> constructor,
			ResultSet rs, String... fieldNames) throws SQLException {

		// Field-column pairs come from the requested names when given, otherwise from the result's
		// own labels.
		Map<String, String> columns = getResultSetColumns(rs, fieldNames,
				daoEntity);

		Object obj = null;
		List<Object> resultObj = new ArrayList<Object>();
		try {
			while (rs.next()) {
				// One new instance per row, built with the constructor that findEntityByRawSQL
				// looked up.
				obj = constructor.newInstance();

				for (Entry<String, String> entry : columns.entrySet()) {

					Object columnValue = rs.getObject(entry.getValue());
					// Null columns are skipped, so those fields keep their default values. Other
					// values are converted to the field's own type before being set.
					if (null != columnValue) {
						Field field = daoEntity.hashGetFieldByName(entry
								.getKey());
						Object objValue = ConvertUtils.convert(columnValue, field.getType());
						field.setAccessible(true);
						field.set(obj, objValue);
					}

				}
				resultObj.add(obj);
			}

		} catch (Exception e) {
			logger.error(" ResultSet 2 obj fail ", e);
			// A reflection or conversion failure on any row aborts the whole read as SQLException.
			throw new SQLException(e);
		}

		return resultObj;

	}

	/**
	 * Maps field names to result column names. With fieldNames, the pairs come from daoEntity
	 * alone and aggregates are reduced to their field; without them, each column label is
	 * translated to a field through this instance's daoEntity when the argument is non-null, and
	 * kept as the key when it is null.
	 */
	private Map<String, String> getResultSetColumns(ResultSet rs,
			String[] fieldNames, DaoEntity daoEntity) throws SQLException {
		Map<String, String> columns = new HashMap<String, String>();

		if (!ArrayUtils.isEmpty(fieldNames)) {
			for (String field : fieldNames) {
				field = aggregatedField(field);
				String column = checkFieldValid(field).get(0);
				columns.put(field, column);
			}
		} else {
			int columnCount = rs.getMetaData().getColumnCount();
			for (int i = 1; i <= columnCount; i++) {
				String columnName = rs.getMetaData().getColumnLabel(i);
				String field = columnName;
				if (null != daoEntity) {
					field = this.daoEntity.getFieldByColumn(columnName);
				}
				columns.put(field, columnName);
			}
		}
		return columns;
	}

	/**
	 * Translates field names to column names in order and throws IllegalArgumentException for any
	 * field daoEntity does not know, so only mapped column names are concatenated into SQL text.
	 */
	private List<String> checkFieldValid(String... field) {
		List<String> columns = new ArrayList<String>();
		for (String f : field) {

			String columnByField = daoEntity.getColumnByField(f);
			if (StringUtils.isEmpty(columnByField)) {
				throw new IllegalArgumentException(
						"not exists column for field :" + f);
			}
			columns.add(columnByField);
		}

		return columns;
	}

	/**
	 * After this, any method that reads daoEntity throws NullPointerException.
	 */
	public void close() {
		daoEntity = null;
	}

}
