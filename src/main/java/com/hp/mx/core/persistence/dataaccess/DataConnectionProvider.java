package com.hp.mx.core.persistence.dataaccess;

import java.sql.Connection;

/**
 * Source of the JDBC connections DataOperations opens its Hibernate sessions on (see
 * DataOperations.setConnectionProvider). Every connection obtained is handed back through
 * releaseConnection once its session is closed.
 */
public interface DataConnectionProvider {

    /**
     * @return a connection in autocommit mode, or null if none can be obtained
     */
    Connection getConnection();

    /**
     * Gives back a connection obtained from getConnection; null is ignored.
     *
     * @param conn the connection
     */
    void releaseConnection(Connection conn);
}
