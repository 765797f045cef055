package com.hp.mx.database;

/**
 * Class PgSQLVerificationHandler handles verification of connections to the PostgreSQL Database.
 *   
 * @see com.hp.mx.database.DatabaseManager
 * @see com.hp.mx.database.MsSqlVerificationHandler
 * 
 */
public class PgSQLVerificationHandler 
    implements DbVerificationHandler
{
    /**
     * Constructor of PgSQLVerificationHandler.
     */
    public PgSQLVerificationHandler()
    {
        
    }


    /**
     * Verification of PostgreSQL database access; always succeeds.
     * <br>
     * @return status - always true
     * @exception DbVerificationException - Cannot verify access to the PostgreSQL Database.
     * @see com.hp.mx.database.DbVerificationHandler#verifyDbAccess(DatabaseManagerInfo)
     */
    public boolean verifyDbAccess(DatabaseManagerInfo myDbInfo) throws DbVerificationException 
    {
        // No connection is tried; PostgreSQL access is reported as verified and
        // DbVerificationException is never thrown.
        boolean initDbSuccess = true;
        
        return initDbSuccess;
    }


    /**
     * Return true if the database is the Microsoft Data Engine.
     * @param myDbInfo
     * @return always false
     */
    public boolean isMSDE (DatabaseManagerInfo myDbInfo)
    {
        // Not applicable to PostgreSQL.
        return false;
    }


    /**
     * Return the database version string.
     * @param myDbInfo
     * @return always null
     */
    public String getDbVersionString (DatabaseManagerInfo myDbInfo)
    {
        // Not applicable to PostgreSQL.
        return null;
    }
    
   
}
