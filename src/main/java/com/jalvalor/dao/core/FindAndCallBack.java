/*
 * Callback interface receiving each found row as a column-to-value map.
 */
package com.jalvalor.dao.core;

import java.util.Map;

public interface FindAndCallBack {
    /**
     * 回调函数，传入查到的每条数据，方便逻辑处理该条数据
     * @param row
     */
    boolean callback( Map<String,Object> row );
}
