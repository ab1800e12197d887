package com.jalvalor.dao.util;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Just a easy SQL builder.
 */
public class SqlBuilder {

    protected String sql;
    protected String orderClause;
    protected String pageClause;
    protected StringBuilder builder;
    protected List<Object> params;

    /**
     * The first condition is written without a leading and, unless the base text's where already
     * has a predicate.
     */
    private boolean isFirstCondition = true;

    
    public SqlBuilder(String sql) {
        builder = new StringBuilder();
        builder.append(sql);
        appendWhere();
        params = new ArrayList<Object>();
    }

    private SqlBuilder appendWhere() {
        // " where" is added only if the base text has no lowercase "where" in it. A base whose where
        // is followed by a predicate joins the first condition to it with and.
        if (builder.indexOf("where") == -1) {
            builder.append(" where");
        } else if (StringUtils.isNotBlank(StringUtils.substringAfterLast(builder.toString(), "where"))) {
            isFirstCondition = false;
        }
        
        return this;
    }


    public SqlBuilder appendCondition(String propertyName, Object param) {
        if (isFirstCondition) {
            builder.append(" ");
            isFirstCondition = false;
        } else {
            builder.append(" and ");
        }
        builder.append(propertyName + " = ?");
        params.add(param);
        return this;
    }

    public SqlBuilder appendCondition(String propertyName, Object param, String condition) {
        if (isFirstCondition) {
            builder.append(" ");
            isFirstCondition = false;
        } else {
            builder.append(" and ");
        }
        // The operator goes between the name and the placeholder, for example age > ?.
        builder.append(propertyName + " " + condition + " ?");
        params.add(param);
        return this;
    }


    public SqlBuilder orderBy(boolean asc, String... propertyNames) {
        if (ArrayUtils.isEmpty(propertyNames)) {
            return this;
        }

        String orderType = asc ? "asc" : "desc";
        // One sort direction applies to every listed column.
        orderClause = " order by " + StringUtils.join(propertyNames, ",") + " " + orderType;

        return this;
    }


    public SqlBuilder page(int firstResult, int maxResults) {
        // MySQL-style limit offset,count. For example, page(0, 100) gives limit 0,100.
        pageClause = " limit " + firstResult + "," + maxResults;
        return this;
    }

    public String build() {
        // Once built, the same string is returned. This stops repeated build or print calls from
        // appending order and limit twice.
        if (!Helper.isBlank(sql))return sql;

        // A where that no condition follows is dropped, with the one space before it.
        if(isFirstCondition)builder.setLength(builder.lastIndexOf("where") - 1);

        if(orderClause !=null)builder.append(orderClause);
        if(pageClause !=null)builder.append(pageClause);

        this.sql = builder.toString();

        return this.sql;
    }

    public List<Object> getParams() {
        return params;
    }

    public void print() {
        StringBuilder sb = new StringBuilder(build());
        int index;
        // For display only: each ? is replaced in order by the text of its parameter, with strings
        // left unquoted.
        for (Object param : params) {
            index = sb.indexOf("?");
            if(index != -1){
                sb.replace(index, index + 1, String.valueOf(param));
            }
        }
        System.out.println(sb.toString());
    }

    public static void main(String[] args) {
        SqlBuilder b = new SqlBuilder("select * from user");
        // Prints select * from user where name = leon and age > 22 order by age asc limit 0,100,
        // and the same line on the second call.
        b.appendCondition("name", "leon").appendCondition("age", 22, ">").orderBy(true, "age").page(0, 100);
        b.print();
        b.print();
    }

}
