/*
 * Lists the cascade choices: none, get, insert, update, insert-and-update, delete, or all.
 */
package com.jalvalor.dao.annotation;

public  enum CaseCade {
    NONE,
    GET,
    INSERT,
    UPDATE,
    INSERT_UPDATE,
    DELETE,
    ALL
}
