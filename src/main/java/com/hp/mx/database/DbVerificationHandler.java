package com.hp.mx.database;

import java.util.ResourceBundle;

/**
 * Vendor specific checks of a database definition. DatabaseManagerInfo picks the handler from
 * the JDBC driver named in its property file: MsSqlVerificationHandler,
 * OracleVerificationHandler or PgSQLVerificationHandler.
 *
 * @see com.hp.mx.database.DatabaseManagerInfo
 */
public interface DbVerificationHandler
{
    /**
     * Messages of the database layer; handlers build their DbVerificationException texts from it.
     */
    ResourceBundle rb = ResourceBundle.getBundle("com.hp.mx.database.databaseText");

    /**
     * Checks that the database described by myDbInfo can be reached.
     *
     * @return true when access is verified
     * @exception DbVerificationException when the database cannot be reached
     */
    boolean verifyDbAccess(DatabaseManagerInfo myDbInfo) throws DbVerificationException;

    /**
     * @return true if the database is the Microsoft Data Engine
     */
    boolean isMSDE(DatabaseManagerInfo myDbInfo);

    /**
     * @return the vendor's version string of the database server, or null when the vendor has
     *         none or it cannot be read
     */
    String getDbVersionString(DatabaseManagerInfo myDbInfo);
}
