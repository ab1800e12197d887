package com.jalvalor.dao.util;

import com.jalvalor.dao.core.IConnManager;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * TransactionContextManager<br/>
 *
 * Singleton,You can use it this way:<br/>
 *
 * <pre>
 * <code>
 * try{
 *     TransactionContextManager tm = TransactionContextManager.instance(new ConnectionManager());
 *     TransactionContext tx = tm.getContext();//jdbc context
 *     [tx.getConnection() may cause NPE because datasource.properties is not configured. it does not matter. you can ignore it.]
 *     //[fill something here -->
 *     // do some DataAccess operation within a jdbc transaction context here
 *     //do sth. here <--]
 *     tm.commitContext();//commit to database
 * }catch(Exception exception){
 *     tm.rollbackContext();
 * }
 * </code>
 * </pre>
 * 
 */
public class TransactionContextManager {

    private static final Logger logger = Logger.getLogger(TransactionContextManager.class);
    /**
     * Volatile so a thread reading the field sees a fully set instance.
     */
    private static volatile TransactionContextManager INSTANCE = null;
    /**
     * Static and per thread, so every thread gets its own context from the one shared manager.
     */
    private static ThreadLocal<TransactionContext> contextMap = new ThreadLocal<TransactionContext>();
    private IConnManager connManager;

    private TransactionContextManager(IConnManager connManager) {
        this.connManager = connManager;
    }

    /**
     * get singleton instance. thread safety.
     * 
     * @return TransactionContextManager
     * @throws Exception throws exception when initializing failed. see
     *             {@link IConnManager#init(String)}
     */
    public static synchronized TransactionContextManager instance(IConnManager connManager) throws Exception {
        // The manager is initialised only on the first call. Later calls ignore their argument,
        // including its initialisation.
        if (null == INSTANCE) {
            connManager.init(DaoConstant.CONST_DATA_SOURCE);
            INSTANCE = new TransactionContextManager(connManager);
        }
        return INSTANCE;
    }

    /**
     * get transaction context of current thread.
     * 
     * @return TransactionContext
     */
    public TransactionContext getContext() {
        // A context is created lazily the first time a thread asks for one.
        if (contextMap.get() == null) {
            TransactionContext context = new TransactionContext(connManager);
            contextMap.set(context);
            return context;
        }

        return contextMap.get();
    }

    /**
     * get current context jdbc connection
     *
     * @return Connection
     * @throws SQLException
     */
    public Connection getContextConnection() throws SQLException {
        return getContext().getConnection();
    }

    /**
     * commit current context's change. don't effect other threads' transactional context.
     * 
     * @throws SQLException
     */
    public void commitContext() throws SQLException {
        getContext().commit();
    }

    /**
     * rollback current context's change. don't effect other threads' transactional context.
     * 
     * @throws SQLException
     */
    public void rollbackContext() throws SQLException {
        getContext().rollback();
    }

    /**
     * close current context's jdbc connection and clear context.
     */
    public void closeContext() {
        TransactionContext ctx = getContext();
        try{
            ctx.close();
        }catch (SQLException e) {
            logger.error("Cannot close jdbc connection in transaction context in thread : "+Thread.currentThread());
        }finally{
            // The thread's slot is cleared even when close fails, so the next getContext builds a
            // fresh context.
            contextMap.remove();
            contextMap.set(null);
        }
    }

}
