/*
 * Exercises MysqlRouterDao with a router that sends even keys to user_even and odd keys to
 * user_odd, and rejects negative keys. Both tables are rebuilt before each test, so each keeps its
 * own id sequence from 1. The first test sends every kind of call through different keys and
 * counts rows per table with TestDb. The second shows that a router exception leaves both tables
 * empty.
 */
package com.jalvalor.dao.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.jalvalor.dao.TestDb;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class MysqlRouterDaoTest {

    private MysqlRouterDao<Integer> dao;

    @Before
    public void setUp() throws Exception {
        TestDb.exec("drop table if exists user_even", User.createTable("user_even"),
                "drop table if exists user_odd", User.createTable("user_odd"));
        dao = new MysqlRouterDao<Integer>(User.class, key -> {
            if (key < 0) {
                throw new IllegalArgumentException("no table for " + key);
            }
            // Key 4 gives user_even, key 3 gives user_odd; only parity matters.
            return key % 2 == 0 ? "user_even" : "user_odd";
        });
    }

    private static Map<String, Object> where(String field, Object value) {
        return Collections.<String, Object>singletonMap(field, value);
    }

    @Test
    public void eachCallGoesToTheRoutedTable() throws Exception {
        Date now = new Date();
        // The even table's ids run 1, 2, 3 across keys 2 and 4, while the odd table starts again
        // at 1.
        assertEquals(1, dao.createNewEntity(2, new User("ann", 30, now, 1.0)));
        assertEquals(Arrays.asList(2, 3), dao.batchCreateEntity(4, Arrays.asList(
                new User("bob", 30, now, 1.0), new User("ann", 40, now, 1.0))));
        assertEquals(1, dao.createNewEntity(1, new User("ann", 30, now, 1.0)));
        assertEquals(3, TestDb.count("user_even", "true"));
        assertEquals(1, TestDb.count("user_odd", "true"));

        List<User> odd = dao.findEntityByFields(3, where("userName", "ann"), where("id", "asc"));
        assertEquals(1, odd.size());
        // Key 6 reaches the even table, which holds two anns (ids 1 and 3).
        assertEquals(2, dao.<User>findEntityByFields(6, where("userName", "ann"), where("id", "asc")).size());

        // Key 0 is even: ann (id 1) and bob are aged 30 there, so two rows change, while the odd
        // ann stays at 30.
        assertEquals(2, dao.updateEntity(0, where("age", 30), where("age", 31)));
        assertEquals(2, TestDb.count("user_even", "age = ?", 31));
        assertEquals(1, TestDb.count("user_odd", "age = ?", 30));
        // Both even anns go, leaving bob as the only even row.
        assertEquals(2, dao.deleteEntity(8, where("userName", "ann")));
        assertEquals(1, TestDb.count("user_odd", "user_name = ?", "ann"));
        assertEquals(1, TestDb.count("user_even", "true"));
    }

    @Test
    public void routerErrorReachesCallerWithNothingWritten() throws Exception {
        try {
            // The router throws for -1 before any table is chosen or written.
            dao.createNewEntity(-1, new User("ann", 30, new Date(), 1.0));
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("no table for -1", expected.getMessage());
        }
        assertEquals(0, TestDb.count("user_even", "true") + TestDb.count("user_odd", "true"));
    }
}
