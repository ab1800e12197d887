/*
 * A test entity whose fields map to user_info columns by underscore naming, except balance, which
 * names balance_amount explicitly. createTable returns DDL with matching columns for any table
 * name, so the tests can build several tables of the same shape. The package-private constructor
 * leaves id unset, so auto_increment assigns it on insert.
 */
package com.jalvalor.dao.core;

import com.jalvalor.dao.annotation.Column;
import com.jalvalor.dao.annotation.GenerationType;
import com.jalvalor.dao.annotation.Id;
import com.jalvalor.dao.annotation.Table;

import java.util.Date;

@Table(name = "user_info", mapping = GenerationType.COLUMN_UNDERLINE)
public class User {
    @Id
    @Column
    private Integer id;
    @Column
    private String userName;
    @Column
    private Integer age;
    @Column
    private Date createTime;
    /**
     * Overrides the underscore mapping, which would give a different column name.
     */
    @Column(name = "balance_amount")
    private Double balance;

    public User() {
    }

    User(String userName, Integer age, Date createTime, Double balance) {
        this.userName = userName;
        this.age = age;
        this.createTime = createTime;
        this.balance = balance;
    }

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public Integer getAge() { return age; }
    public void setAge(Integer age) { this.age = age; }
    public Date getCreateTime() { return createTime; }
    public void setCreateTime(Date createTime) { this.createTime = createTime; }
    public Double getBalance() { return balance; }
    public void setBalance(Double balance) { this.balance = balance; }

    static String createTable(String name) {
        // decimal(10,2) keeps two decimals, so test values such as 1.5 and 9.0 read back exactly.
        return "create table " + name + " (id int auto_increment primary key, user_name varchar(64),"
                + " age int, create_time datetime, balance_amount decimal(10,2))";
    }
}
