package com.jalvalor.dao.tool;

/**
 * DBConfig<br/>
 *
 * Connection settings read by ConnectionManager and handed to the connection providers.
 */
public class DBConfig {

    private String dbDriver;
    private String dbUrl;
    private String username;
    private String dbPwd;
    /**
     * pool size, used by DBCPConnProvider as the limit of active connections
     */
    private int coreConnCount;

    public DBConfig(String dbDriver, String dbUrl, String username, String dbPwd, int coreConnCount) {
        this.dbDriver = dbDriver;
        this.dbUrl = dbUrl;
        this.username = username;
        this.dbPwd = dbPwd;
        this.coreConnCount = coreConnCount;
    }

    public String getDbDriver() {
        return dbDriver;
    }

    public String getDbUrl() {
        return dbUrl;
    }

    public String getUsername() {
        return username;
    }

    public String getDbPwd() {
        return dbPwd;
    }

    public int getCoreConnCount() {
        return coreConnCount;
    }
}
