/*
 * Maps the nested Member bean onto a MySQL table through annotations, then drives MysqlAgileDao
 * end to end. The table is dropped and rebuilt by hand-written DDL whose column names, user_name
 * and join_time, are the underscore forms of the bean's field names. Both inserts leave id unset
 * for the auto_increment key to fill in. The final read uses an empty condition map and an id
 * sort, so rows print in insert order.
 */
import com.jalvalor.dao.annotation.Column;
import com.jalvalor.dao.annotation.GenerationType;
import com.jalvalor.dao.annotation.Id;
import com.jalvalor.dao.annotation.Table;
import com.jalvalor.dao.core.MysqlAgileDao;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Creates a table, inserts two members and prints them back, through MysqlAgileDao and the
 * shipped datasource.properties. See README.md for the command that runs it.
 */
public class Example {

    /**
     * The name here matches the DDL in main, so the DAO's statements hit the table built there.
     */
    @Table(name = "example_member", mapping = GenerationType.COLUMN_UNDERLINE)
    public static class Member {
        @Id
        @Column
        private Integer id;
        @Column
        private String userName;
        @Column
        private Date joinTime;

        public Member() {
        }

        /**
         * Leaves id null so that the auto_increment column assigns it on insert.
         */
        Member(String userName) {
            this.userName = userName;
            this.joinTime = new Date();
        }

        @Override
        public String toString() {
            return "Member{id=" + id + ", userName=" + userName + ", joinTime=" + joinTime + "}";
        }
    }

    public static void main(String[] args) throws Exception {
        MysqlAgileDao dao = new MysqlAgileDao(Member.class);
        // Dropping first lets the example be rerun; the fresh table restarts ids at 1, so ann gets
        // 1 and bob gets 2.
        dao.executeRawSQL("drop table if exists example_member");
        dao.executeRawSQL("create table example_member (id int auto_increment primary key,"
                + " user_name varchar(64), join_time datetime)");
        dao.createNewEntity(new Member("ann"));
        dao.createNewEntity(new Member("bob"));
        // An empty condition map selects every row, and the id/asc order map sorts ann before bob.
        List<Member> members = dao.findEntity(Collections.<String, Object>emptyMap(),
                Collections.<String, Object>singletonMap("id", "asc"));
        for (Member member : members) {
            System.out.println(member);
        }
    }
}
