/*
 * Integration tests for MysqlAgileDao against a real MySQL database. Before each test, setUp
 * rebuilds two identically shaped tables, so auto_increment ids start at 1. Most tests build on
 * insertThree's fixed rows and their known ids. Results are checked through TestDb's plain JDBC,
 * so the library never verifies itself. Conditions and orders are passed as field-name maps, built
 * by the map helper.
 */
package com.jalvalor.dao.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalvalor.dao.TestDb;
import com.jalvalor.dao.annotation.Column;
import com.jalvalor.dao.annotation.Table;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.junit.Before;
import org.junit.Test;

public class MysqlAgileDaoTest {

    /**
     * Its millisecond part is zero, so the value survives a datetime column and compares equal
     * when read back.
     */
    private static final Date CREATED = new Date(1767225600000L); // 2026-01-01 00:00:00 UTC

    private MysqlAgileDao dao;

    @Before
    public void setUp() throws Exception {
        TestDb.exec("drop table if exists user_info", User.createTable("user_info"),
                "drop table if exists user_info_2", User.createTable("user_info_2"));
        dao = new MysqlAgileDao(User.class);
        // Set explicitly so every test starts on user_info, even though one test later moves the
        // dao to user_info_2.
        dao.setTableName("user_info");
    }

    /**
     * Takes alternating key and value; a null value is kept as a real map entry.
     */
    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** ann 30, bob 25, cid 30 with ids 1, 2, 3 */
    private void insertThree() throws SQLException {
        // createNewEntity is expected to answer the generated id, and batchCreateEntity the ids in
        // list order.
        assertEquals(1, dao.createNewEntity(new User("ann", 30, CREATED, 1.5)));
        assertEquals(Arrays.asList(2, 3), dao.batchCreateEntity(Arrays.asList(
                new User("bob", 25, CREATED, 2.0), new User("cid", 30, CREATED, null))));
    }

    private static List<String> names(List<User> users) {
        List<String> names = new ArrayList<String>();
        for (User u : users) {
            names.add(u.getUserName());
        }
        return names;
    }

    @Test
    public void createdRowsAreFoundWithEveryField() throws Exception {
        insertThree();
        // age 30 picks ann and cid; userName desc puts cid first, so ann is at index 1.
        List<User> users = dao.findEntity(map("age", 30), map("userName", "desc"));
        assertEquals(Arrays.asList("cid", "ann"), names(users));
        User ann = users.get(1);
        assertEquals(Integer.valueOf(1), ann.getId());
        assertEquals(Integer.valueOf(30), ann.getAge());
        assertEquals(CREATED, ann.getCreateTime());
        // Stored in a decimal(10,2) column yet read back as the Double 1.5.
        assertEquals(Double.valueOf(1.5), ann.getBalance());
    }

    @Test
    public void createEntityIfAbsentAnswersNewOrExistingId() throws Exception {
        insertThree();
        String[] unique = {"userName", "createTime"};
        // bob with this userName and createTime exists as id 2, so 2 comes back and nothing is
        // written even though age differs. Dan is new and gets id 4, and the second dan matches
        // it. Eve gets 5, for five rows in all.
        assertEquals(2, dao.createEntityIfAbsent(new User("bob", 99, CREATED, 0.0), unique));
        assertEquals(4, dao.createEntityIfAbsent(new User("dan", 40, CREATED, 0.0), unique));
        assertEquals(4, dao.createEntityIfAbsent(new User("dan", 41, CREATED, 0.0), unique));
        assertEquals(5, dao.createEntityIfAbsent(new User("eve", null, CREATED, null), unique));
        // Eve's null age and balance must be stored as SQL NULL.
        assertEquals(1, TestDb.count("user_info", "user_name = ? and age is null and balance_amount is null", "eve"));
        assertEquals(5, TestDb.count("user_info", "true"));
    }

    @Test
    public void findsByRawSqlFieldsAndPage() throws Exception {
        insertThree();
        // Sorting by age, then id, gives bob (25), ann (30, id 1), cid (30, id 3).
        assertEquals(Arrays.asList("bob", "ann", "cid"), names(dao.<User>findEntityByRawSQL("select * from user_info order by age, id")));
        // Raw-SQL values are keyed by column label, while findFieldValues below keys them by the
        // field names passed in.
        Map<String, List<Object>> raw = dao.findFieldValuesByRawSQL("select user_name, age from user_info order by id");
        assertEquals(Arrays.<Object>asList("ann", "bob", "cid"), raw.get("user_name"));
        assertEquals(Arrays.<Object>asList(30, 25, 30), raw.get("age"));

        assertEquals(Arrays.asList("ann", "cid"), dao.findSingleFieldValue("userName", map("age", 30), map("id", "asc")));
        Map<String, List<Object>> values = dao.findFieldValues(new String[]{"userName", "balance"}, map("age", 25), null);
        assertEquals(Arrays.<Object>asList("bob"), values.get("userName"));
        assertEquals(Arrays.<Object>asList(2.0), values.get("balance"));
        // The aggregate goes through as a field expression: the max of 1.5, 2.0 and null is 2.0.
        assertEquals(Arrays.asList(2.0), dao.findSingleFieldValue("max(balance)", map(), null));
        // Only id and userName are selected, so age stays null on the result.
        List<User> partial = dao.findEntityByFields(map("userName", "ann"), null, "id", "userName");
        assertEquals("ann", partial.get(0).getUserName());
        assertEquals(null, partial.get(0).getAge());
        // From ann, bob and cid sorted by id, arguments 1 and 5 answer bob and cid, so the first
        // number skips one row.
        assertEquals(Arrays.asList("bob", "cid"), names(dao.<User>pageFindEntity(map(), map("id", "asc"), 1, 5)));
    }

    @Test
    public void updateAndDeleteChangeMatchingRowsAndAnswerCounts() throws Exception {
        insertThree();
        // ann and cid match age 30, so two rows change.
        assertEquals(2, dao.updateEntity(map("age", 30), map("age", 31, "balance", 9.0)));
        assertEquals(2, TestDb.count("user_info", "age = ? and balance_amount = ?", 31, 9));
        assertEquals(1, dao.deleteEntity(map("userName", "bob")));
        assertEquals(Arrays.asList("ann", "cid"), names(dao.<User>findEntity(map(), map("id", "asc"))));
        dao.createNewEntity(new User("dan", 0, CREATED, 0.0));
        // No row has a null age; dan's 0 must not match a null condition.
        assertEquals(0, dao.findEntity(map("age", null), null).size());
    }

    @Test
    public void failedBatchWritesNoRow() throws Exception {
        try {
            dao.batchCreateEntity(Arrays.asList(new User("ann", 30, CREATED, 1.0),
                    new User(StringUtils.repeat("x", 65), 30, CREATED, 1.0)));
            fail();
        } catch (SQLException expected) {
        }
        assertEquals(0, TestDb.count("user_info", "true"));
    }

    @Table(name = "note")
    public static class Note {
        @Column
        private byte[] body;
        @Column
        private String title;
    }

    @Test
    public void entityWithoutIdAndWithBytesIsCreated() throws Exception {
        TestDb.exec("drop table if exists note", "create table note (body blob, title varchar(64))");
        Note note = new Note();
        note.body = new byte[]{1, 2};
        note.title = "hi";
        new MysqlAgileDao(Note.class).createNewEntity(note);
        assertEquals(1, TestDb.count("note", "body = ? and title = ?", new byte[]{1, 2}, "hi"));
    }

    @Test
    public void findAndCallBackStopsWhenCallbackAnswersFalse() throws Exception {
        insertThree();
        final List<Object> seen = new ArrayList<Object>();
        dao.findAndCallBack("select user_name from user_info order by id", row -> seen.add(row.get("user_name")));
        assertEquals(Arrays.<Object>asList("ann", "bob", "cid"), seen);
        seen.clear();
        // The callback answers false once two names are seen, so cid is never reached.
        dao.findAndCallBack("select user_name from user_info order by id", row -> seen.add(row.get("user_name")) && seen.size() < 2);
        assertEquals(Arrays.<Object>asList("ann", "bob"), seen);
    }

    @Test
    public void setTableNamePointsAtSecondTable() throws Exception {
        // Both the insert and the find must follow the new name, leaving user_info empty.
        dao.setTableName("user_info_2");
        dao.createNewEntity(new User("eve", 20, CREATED, 0.0));
        assertEquals(1, TestDb.count("user_info_2", "user_name = ?", "eve"));
        assertEquals(0, TestDb.count("user_info", "true"));
        assertEquals(Arrays.asList("eve"), names(dao.<User>findEntity(map(), null)));
    }

    @Test
    public void quoteAndBackslashInWhereValueAreEscaped() throws Exception {
        // One real backslash follows the quote. The plain "O'Neil" row would also match if the
        // backslash were lost, so getting exactly one row proves both characters are escaped.
        String name = "O'Neil\\x";
        dao.createNewEntity(new User(name, 20, CREATED, 0.0));
        dao.createNewEntity(new User("O'Neil", 20, CREATED, 0.0));
        assertEquals(Arrays.asList(name), names(dao.<User>findEntity(map("userName", name), null)));
        assertEquals(1, dao.createEntityIfAbsent(new User(name, 20, CREATED, 0.0), new String[]{"userName"}));
    }

    @Test
    public void refusedCalls() throws Exception {
        try {
            dao.deleteEntity(Collections.<String, Object>emptyMap());
            fail();
        } catch (SQLException expected) {
        }
        try {
            dao.updateEntity(null, map("age", 1));
            fail();
        } catch (SQLException expected) {
        }
        try {
            dao.batchCreateEntity(Collections.emptyList());
            fail();
        } catch (SQLException expected) {
        }
        try {
            dao.createEntityIfAbsent(new User("x", 1, CREATED, 0.0), new String[0]);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            dao.findEntity(map("nickName", "x"), null);
            fail();
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("nickName"));
        }
        try {
            dao.findEntity(map(), map("age", "asc; drop table user_info"));
            fail();
        } catch (IllegalArgumentException expected) {
        }
        assertEquals(0, TestDb.count("user_info", "true"));
    }
}
