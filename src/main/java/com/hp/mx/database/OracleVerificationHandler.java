package com.hp.mx.database;

/**
 * Class OracleVerificationHandler handles verification of connections to the Oracle Database.
 *   
 * @see com.hp.mx.database.DatabaseManager
 * @see com.hp.mx.database.MsSqlVerificationHandler
 * 
 */
public class OracleVerificationHandler 
    implements DbVerificationHandler
{
    /**
     * Constructor of OracleVerificationHandler.
     */
    public OracleVerificationHandler()
    {
        
    }


    /**
     * Verification of Oracle database access; always succeeds.
     * <br>
     * @return status - always true
     * @exception DbVerificationException - Cannot verify access to the Oracle Database.
     * @see com.hp.mx.database.DbVerificationHandler#verifyDbAccess(DatabaseManagerInfo)
     */
    public boolean verifyDbAccess(DatabaseManagerInfo myDbInfo) throws DbVerificationException 
    {
        // No connection is tried; Oracle access is reported as verified and
        // DbVerificationException is never thrown.
        boolean initDbSuccess = true;
        
        return initDbSuccess;
    }


    /**
     * Return true if the database is the Microsoft Data Engine.
     * 
     * @param myDbInfo
     * @return always false
     */
    public boolean isMSDE (DatabaseManagerInfo myDbInfo)
    {
        // Not applicable to Oracle.
        return false;
    }



    /**
     * Always null, so callers that compare the result with a SQL Server version must handle null.
     */
    public String getDbVersionString (DatabaseManagerInfo myDbInfo)
    {
        // Not applicable to Oracle.
        return null;
    }
}
