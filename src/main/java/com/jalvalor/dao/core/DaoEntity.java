/*
 * Builds, once for the entity class given to the constructor, the reflection metadata the DAO
 * layer needs. It collects the table name from @Table or the lowercased simple class name, a
 * field-to-column map for @Column fields, and the id field, column and generation strategy. It
 * also keeps Field and type lookups for every declared field. prepareInsertSQL and
 * prepareParameters both walk the mapped field names alphabetically and skip the id, so columns
 * and values line up by position. The table name can be overridden per thread with setTableName,
 * while the maps are shared and filled only during construction.
 */
package com.jalvalor.dao.core;

import com.jalvalor.dao.annotation.Column;
import com.jalvalor.dao.annotation.GeneratedValue;
import com.jalvalor.dao.annotation.GenerationType;
import com.jalvalor.dao.annotation.Id;
import com.jalvalor.dao.annotation.Table;
import com.jalvalor.dao.util.Helper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

public class DaoEntity {

    private Logger LOG = Logger.getLogger(DaoEntity.class);

    private String tableName;
    /**
     * 锁
     */
    private final Lock LOCK = new ReentrantLock(false);

    /**
     * 是否已经初始化好了
     */
    private volatile boolean inited = false;

    /**
     * 分表策略
     */
    private final ThreadLocal<String> tableNameTL = new ThreadLocal<String>() {
        // Evaluated on a thread's first get, after the constructor has set tableName, so every
        // thread starts with the class's default table name.
        protected String initialValue() {
            return tableName;
        }
    };

    private String idFieldName;

    private String idColumnName;

    private GenerationType idGenerateType;

    private Map<String, String> fieldColumnMapping = new HashMap<String, String>();

    private Map<String, Class<?>> fieldsType = new HashMap<String, Class<?>>();

    private Class<?> entityClazz;

    /**
     * 字段名和列名对应关系类型，是否需要转换
     */
    private GenerationType fieldColumnMappingType;

    /**
     * 是否显示sql
     */
    private boolean showSql;

    private final Map<String, Field> hashFields = new HashMap<String, Field>();


    public DaoEntity(Class<?> entityClazz) {
        if (!inited) {
            try {
                LOCK.lock();
                if (!inited) {
                    this.entityClazz = entityClazz;
                    initialize();
                }
            } finally {
                LOCK.unlock();
            }
        }
    }

    public void setShowSql(boolean showSql) {
        this.showSql = showSql;
    }

    /**
     * Affects only the calling thread; e.g. setTableName("order_01") on one thread leaves other
     * threads on the default name.
     */
    public void setTableName(String tableName) {
        tableNameTL.set(tableName);
    }

    public Class<?> getFieldClassByName(String fieldName) {
        return fieldsType.get(fieldName);
    }

    /**
     * 通过字段名获取对应的Field
     *
     * @param fieldName
     * @return
     */
    public Field hashGetFieldByName(String fieldName) {
        // hashFields holds every declared field, with or without @Column, so unmapped fields
        // resolve too; unknown names throw.
        Field field = hashFields.get(fieldName);
        if (null == field) {
            throw new IllegalArgumentException("no field mapping fieldName " + fieldName);
        }
        return field;
    }

    /**
     * 获取这个实体对象对应的表名称
     *
     * @return
     */
    public String getTableName() {
        // A null override, as after setTableName(null), falls back to the default, which is stored
        // back for this thread.
        String tableName = tableNameTL.get();
        if (null == tableName) {
            setTableName(this.tableName);
            tableName = this.tableName;
        }
        return tableName;
    }

    public String getIdColumnName() {
        return idColumnName;
    }

    public String getIdFieldName() {
        return idFieldName;
    }

    public GenerationType getIdGenerateType() {
        return idGenerateType;
    }


    public Object getFieldValue(Object obj, String fieldName) throws Exception {
        checkInstance(obj);
        // Looks the field up on every call with getDeclaredField, so only fields declared by the
        // entity class itself are found, not inherited ones; an unknown name throws
        // NoSuchFieldException.
        Field field = entityClazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(obj);
    }

    public void setFieldValue(Object obj, String fieldName, Object value) throws Exception {
        checkInstance(obj);
        Field field = entityClazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(obj, value);
    }

    public String getColumnByField(String field) {
        return fieldColumnMapping.get(field);
    }

    public String getFieldByColumn(String column) {
        // Linear scan comparing column names ignoring case; the first match wins, and no match
        // throws.
        for (Map.Entry<String, String> entry : fieldColumnMapping.entrySet()) {
            if (entry.getValue().equalsIgnoreCase(column)) {
                return entry.getKey();
            }
        }
        throw new IllegalArgumentException("no column matches field");
    }


    public Map<String, String> getFieldColumnMapping() {
        return fieldColumnMapping;
    }

    public Map<String, String> getFieldColumnWithoutID() {
        // Works on a copy, so the shared map keeps the id entry; with no id field, removing the
        // null key changes nothing.
        Map<String, String> mapping = new HashMap<String, String>(fieldColumnMapping);
        mapping.remove(idFieldName);
        return mapping;
    }

    public Class<?> getEntityClazz() {
        return entityClazz;
    }

    public boolean isShowSql() {
        return showSql;
    }

    private void initialize() {
        //默认为显示
        showSql = true;

        //初始化表名称
        initializeTableName();
        //初始化列名称
        initializeColumnFieldMapping();
    }

    private void initializeTableName() {
        // The lowercased simple name is kept only without @Table; then fieldColumnMappingType
        // stays null and no underline conversion happens.
        tableName = entityClazz.getSimpleName().toLowerCase();
        Table table = entityClazz.getAnnotation(Table.class);

        if (table != null) {
            tableName = table.name();
            fieldColumnMappingType = table.mapping();
        }
    }

    private void initializeColumnFieldMapping() {
        Field idField = null;
        Field[] fields = entityClazz.getDeclaredFields();
        for (Field field : fields) {

            //定义一个column的名字是field名字，
            String columnName = field.getName();

            // Every declared field is registered here, before the @Column check, so lookups by
            // name also work for unmapped fields.
            hashFields.put(field.getName(), field);

            //驼峰风格转换成下划线格式，数据库中使用下划线分割
            if (fieldColumnMappingType == GenerationType.COLUMN_UNDERLINE) {
                columnName = Helper.convertToUnderline(columnName);
            }

            //只有带@Column注解的字段才加入映射
            if (field.isAnnotationPresent(Column.class)) {
                // The id is recognised only on a field that also has @Column; with several, the
                // last in getDeclaredFields order wins.
                if (field.isAnnotationPresent(Id.class)) {
                    idField = field;
                }

                Column column = field.getAnnotation(Column.class);

                // A non-empty @Column name takes precedence over the converted or plain field
                // name.
                if (column != null && !"".equals(column.name())) {
                    columnName = column.name();
                }
                //将属性和字段的对应关系加入
                fieldColumnMapping.put(field.getName(), columnName);

            }

            fieldsType.put(field.getName(), field.getType());
        }

        if (idField != null) {
            idFieldName = idField.getName();

            // Recomputed with the same precedence as in the loop, so idColumnName equals the id
            // field's entry in fieldColumnMapping.
            idColumnName = idFieldName;
            //驼峰法，idUser -> id_user
            if (fieldColumnMappingType == GenerationType.COLUMN_UNDERLINE) {
                idColumnName = Helper.convertToUnderline(idColumnName);
            }

            Column column = idField.getAnnotation(Column.class);
            if (column != null && !"".equals(column.name())) {
                idColumnName = column.name();
            }

            GeneratedValue gv = idField.getAnnotation(GeneratedValue.class);
            if (gv != null) {
                // Without @GeneratedValue, idGenerateType stays null.
                idGenerateType = gv.strategy();
            }
        }
    }

    /**
     * 检查对象和实体是否一致
     *
     * @param obj
     * @return
     */
    private boolean checkInstance(Object obj) {
        // Requires the exact class: an instance of a subclass is rejected too.
        if (obj.getClass().equals(entityClazz)) {
            return true;
        }
        throw new IllegalArgumentException(" entity " + obj.getClass() + "dose not match " + entityClazz);
    }

    /**
     * Returns only the comma-separated column list, not a full statement.
     */
    public String prepareInsertSQL(Object obj) {

        checkInstance(obj);
        StringBuilder sb = new StringBuilder();

        List<String> fieldNameList = new ArrayList<String>(fieldColumnMapping.keySet());
        //按照字母顺序排序
        Collections.sort(fieldNameList);

        // index counts emitted columns from 1, and a comma follows each but the last. E.g. fields
        // age, id and name with id as the id: the limit is 3 - 1 = 2, age at index 1 gets a comma
        // and name at index 2 does not, giving "age,name".
        int index = 1;
        for (String field : fieldNameList) {
            // The id is matched by field name, ignoring case.
            if (field.equalsIgnoreCase(idFieldName)) {
                LOG.info("ignore id field name : " + idFieldName);
                continue;
            }

            sb.append(fieldColumnMapping.get(field));
            // The id field, when there is one, is among the names but gets no column.
            if (index < fieldNameList.size() - (null == idFieldName ? 0 : 1)) {
                sb.append(",");
            }
            index++;
        }
        return sb.toString();
    }


    /**
     * Collects values in the same sorted order as prepareInsertSQL, so the i-th value binds to the
     * i-th column.
     */
    public List<Object> prepareParameters(Object obj) {
        checkInstance(obj);

        List<Object> params = new ArrayList<Object>();

        List<String> fieldNameList = new ArrayList<String>(fieldColumnMapping.keySet());
        //按照字母顺序排序
        Collections.sort(fieldNameList);

        for (String fieldName : fieldNameList) {
            try {
                String columnName = fieldColumnMapping.get(fieldName);
                // Here the id is skipped by comparing column names, case-sensitively.
                if (columnName.equals(idColumnName)) {
                    continue;
                }

                Field field = hashFields.get(fieldName);
                field.setAccessible(true);
                Object value = field.get(obj);
                addParameter(obj, fieldName, value, params);
            } catch (Throwable e) {
                // A field that cannot be read is logged and left out, making the list one shorter
                // than the column list.
                LOG.error("Skip property '" + fieldName + "' of class '"
                        + obj.getClass()
                        + "' processing when executing method 'prepareParameters' due to: ", e);
            }
        }


        LOG.debug("param length:" + params.size() + "|" + params.toArray());
        return params;
    }

    private void addParameter(Object obj, String fieldName, Object value, List<Object> params) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException, SecurityException, NoSuchFieldException {

        // Every value, null included, is passed on unchanged, so that positions still follow the
        // sorted field order; ConnectionManager.setParameter binds each by its type, and any other
        // type (a byte[], say) through the driver's setObject.
        params.add(value);
    }
}
