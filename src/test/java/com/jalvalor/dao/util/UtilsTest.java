/*
 * Exercises SqlBuilder, Helper and BeanUtils with fixed inputs and exact expected outputs.
 * SqlBuilder is checked for placeholder SQL, its parameter list and its console demo. Helper is
 * checked for camel-case conversion and command-line parsing. BeanUtils is checked, through the
 * two nested beans, for copying properties and finding an annotated field.
 */
package com.jalvalor.dao.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalvalor.dao.annotation.Id;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void sqlBuilderWritesConditionsOrderAndPage() {
        SqlBuilder b = new SqlBuilder("select * from user");
        // appendCondition defaults to '=' and takes another operator as a third argument.
        // orderBy(false, ...) writes a single desc after the whole column list, and page(10, 5)
        // becomes limit 10,5.
        b.appendCondition("name", "leon").appendCondition("age", 22, ">").orderBy(false, "age", "name").page(10, 5);
        String sql = "select * from user where name = ? and age > ? order by age,name desc limit 10,5";
        assertEquals(sql, b.build());
        // A second build returns the same text, so build must not append its clauses again.
        assertEquals(sql, b.build());
        // Values are kept in condition order and stand in the SQL only as ? placeholders.
        assertEquals(Arrays.<Object>asList("leon", 22), b.getParams());
        // A base already ending in where gets no second where, while a base that already has a
        // condition gets and.
        assertEquals("select * from user where id = ?",
                new SqlBuilder("select * from user where").appendCondition("id", 1).build());
        assertEquals("select * from user where age > 1 and id = ?",
                new SqlBuilder("select * from user where age > 1").appendCondition("id", 1).build());
        assertEquals("select * from user order by age asc limit 0,1",
                new SqlBuilder("select * from user").orderBy(true, "age").page(0, 1).build());
    }

    @Test
    public void sqlBuilderMainPrintsItsSql() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped for a buffer so main's output can be compared, and it is restored
        // in finally so later tests still print.
        System.setOut(new PrintStream(printed, true));
        try {
            SqlBuilder.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // main prints the same statement twice, with values written inline instead of as
        // placeholders.
        String line = "select * from user where name = leon and age > 22 order by age asc limit 0,100";
        assertEquals(line + System.lineSeparator() + line + System.lineSeparator(), printed.toString());
    }

    @Test
    public void convertToUnderline() {
        assertEquals("this_is_an_apple", Helper.convertToUnderline("thisIsAnApple"));
        // A leading capital is lowercased without a leading underscore.
        assertEquals("user_name", Helper.convertToUnderline("UserName"));
        // An uppercase letter after an existing underscore adds no second underscore.
        assertEquals("a_b", Helper.convertToUnderline("a_B"));
    }

    @Test
    public void processParameterReadsFlagsAndOthers() {
        // -o takes the following token as its value, while -v at the end gets null.
        Map<String, Object> p = Helper.processParameter(new String[]{"-o", "out", "x", "-v"});
        assertEquals("out", p.get("o"));
        assertNull(p.get("v"));
        // others collects every token not starting with a dash, including out, which was also
        // taken as the value of -o.
        assertArrayEquals(new String[]{"out", "x"}, (String[]) p.get("others"));
        // mapToString writes a null value as null after =>.
        assertTrue(Helper.mapToString(p).contains("v=>null"));
    }

    public static class Bean {
        @Id
        private Integer id;
        private String name;
        /**
         * A primitive long here against OtherBean's Long gives copyBean a property with the same
         * name but a different type.
         */
        private long count;

        public Integer getId() { return id; }
        public void setId(Integer id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public long getCount() { return count; }
        public void setCount(long count) { this.count = count; }
    }

    public static class OtherBean {
        private String name;
        private Long count;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public Long getCount() { return count; }
        public void setCount(Long count) { this.count = count; }
    }

    @Test
    public void copyBeanCopiesFieldsOfSameNameAndType() throws Exception {
        OtherBean ori = new OtherBean();
        ori.setName("max");
        ori.setCount(7L);
        Bean dest = new Bean();
        dest.setName("leon");
        // The destination comes first. name is copied over leon, while count stays 0 because long
        // and Long do not match.
        BeanUtils.copyBean(dest, ori);
        assertEquals("max", dest.getName());
        assertEquals(0L, dest.getCount());
    }

    @Test
    public void getPropertyNameFindsAnnotatedField() {
        assertEquals("id", BeanUtils.getPropertyName(new Bean(), Id.class));
        // A class with no field carrying the annotation gives null.
        assertNull(BeanUtils.getPropertyName(new OtherBean(), Id.class));
    }
}
