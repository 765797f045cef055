package com.hp.mx.core.tools.identification.associations;

import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * This class is used to get the WBEM algorithm information from the
 * database.
 * 
 */
public class WbemAlgorithmsFromDB implements Serializable, Cloneable {
	private static DebugSubsystem debugOut = new DebugSubsystem(WbemAlgorithmsFromDB.class);
    private String m_strAlgorithmClassName =  null ;
    private Integer m_aIntegerSequence = null;

    /**
     * Default Constructor
     */
    public WbemAlgorithmsFromDB() {
        m_strAlgorithmClassName =  null  ;
        m_aIntegerSequence = null;
    }
    /**
     * Constructor used internally by this class
     * @param rSet This is the ResultSet to load the class from DB
     * @throws SQLException
     */
    private WbemAlgorithmsFromDB(ResultSet rSet) throws SQLException{
        // The value is trimmed because the column may be padded with trailing blanks; a NULL
        // column here throws before the row is added.
        String strClassName = rSet.getString("WBEMAlgorithmClassName");
        if (strClassName == null)
            throw new SQLException("WBEMAlgorithmClassName is NULL");
        m_strAlgorithmClassName = strClassName.trim();
        m_aIntegerSequence = new Integer(rSet.getInt("Sequence"));
    }

    /**
     * @param strDBTable This is the table to get the data from
     * @return A vector filled with elements of type WbemAlgorithmsFromDB, or null on an SQL error
     */
    public static Vector getAllWBEMAlgoritmsFromDB(String strDBTable){
        Vector algorithmTypesFromDB = new Vector();
        Connection aConnection = null;
        Statement aStatement = null;
        ResultSet aResultSet = null;
        String strSQLSelect = null;
        // A null table name yields an empty vector rather than null, so callers can tell "no
        // table" from an SQL failure.
        if (strDBTable == null)
            return algorithmTypesFromDB;

        // The table name is concatenated into the SQL text as is, so it must be a plain table
        // identifier.
        strSQLSelect = new String("select * from " + strDBTable);
        try{
			DebugOutput.log(debugOut, 20, "WbemAlgorithmFromDB::getAllWBEMAlgorithmsFromDB - attempting to get data from DB.");
            aConnection = DatabaseManager.getDefaultDatabase().getConnection("WbemAlgorithmFromDB::getAllWBEMAlgorithmsFromDB");
            aStatement = aConnection.createStatement();
            aResultSet = aStatement.executeQuery(strSQLSelect);
            while(aResultSet.next()){
                algorithmTypesFromDB.addElement(new WbemAlgorithmsFromDB(aResultSet));
            }
            // These closes run only on success; the catch block repeats them because an exception
            // skips this path.
            aResultSet.close();
            aStatement.close();
            DatabaseManager.getDefaultDatabase().releaseConnection(aConnection);
        }catch(SQLException aSqlException){
			DebugOutput.log(debugOut, 20, "WBemAlgorithmsFromDB::getAllWEMAlgrithmsFromDB - SQL Exception: " + aSqlException);
            // On any SQL error the caller gets null, not a partial list, even if some rows were
            // already read.
            algorithmTypesFromDB = null;
            try{
                if(aResultSet != null)
                    aResultSet.close();
                if(aStatement != null)
                    aStatement.close();
                if(aConnection != null)
                    DatabaseManager.getDefaultDatabase().releaseConnection(aConnection);
            }catch(Exception e){}
        }
        return algorithmTypesFromDB;
    }

    /**
     * @return The identification sequence
     */
    public Integer  getSequence() {
        return   m_aIntegerSequence;
    }
    /**
     * @return The class name of this WbemAlgorithm
     */
    public String getAlgorithmClassName() {
        return   m_strAlgorithmClassName;
    }

}
