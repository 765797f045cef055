package com.hp.mx.utilities.simenum;

import com.hp.mx.database.DatabaseManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

/**
 * This class is responsible for providing the functions to store and retrieve 
 * values to/from the database table.
 * <p>
 * The table name is passed in.<p>
 * <p>The format of the table is two columns, ( Ordinal, Label), with no key constraints 
 * but values made unique by the runtime.
 */
 
public class MxDynamicPersistedMapRepository {

    private String myDbTableName = null;
    
    /**
     * Constructor which takes in the table name.
     * @param dbTableName - table which contains Ordinal and Label
     */
    public MxDynamicPersistedMapRepository(String dbTableName)
    {
        myDbTableName = dbTableName;
    }
    
    /**
     * Obtain from the database any existing values.
     * @return a Hashmap of values
     */
    public HashMap loadExisting()
    {
        Connection myConnection = null;
        Statement stmt = null;
        ResultSet rs = null;
        HashMap retHashMap = new HashMap();
        
        try
        {
          myConnection = DatabaseManager.getDefaultDatabase().getConnection("MxDynamicPersistedMapRepository.loadExisting()");
          stmt = myConnection.createStatement();
          // RTRIM strips padding from fixed-width columns; the Java trim also removes leading
          // spaces.
          rs = stmt.executeQuery("select enumOrd, RTRIM(enumLabel) from "+myDbTableName);
          while (rs.next()) 
          {
              int ordVal = rs.getInt(1); 
              String labelVal = rs.getString(2).trim(); 
              MxEnum aEnum = new MxEnum(labelVal, ordVal); 
              // Keyed by label, so rows sharing a label keep only the last one read.
              retHashMap.put(labelVal, aEnum);
          }
        }
        catch(SQLException sqle)
        {
            // On failure the partial map read so far is returned, possibly empty, and startup
            // continues.
            System.out.println("Exception - load enums "+sqle);
        }
        finally
        {
          try 
          {
              if (rs != null) rs.close();
              if (stmt != null) stmt.close();
          } 
          catch (SQLException s)
          {
          }
          
          try	
          {
              if (myConnection != null) 
              DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
          }
          catch(SQLException s)
          {
          }
          
        }
        
        return retHashMap;
    }
    
    /**
     * Store an ordinal and label value in the table.
     *
     * @param ordinal - the integer identifying the item
     * @param label - the string identifying the item
     */
    public void setEnumMap(int ordinal, String label)
    {
      Connection myConnection = null;
      PreparedStatement stmt = null;
      ResultSet rs = null;
      boolean oldAutoCommit = true;
      
      try
      {
          myConnection = DatabaseManager.getDefaultDatabase().getConnection("MxDynamicPersistedMapRepository.setEnumMap()");
          oldAutoCommit = myConnection.getAutoCommit();
          myConnection.setAutoCommit(false);
          // Deletes any row with this label or this ordinal first, keeping both columns unique
          // since the table has no key constraints.
          stmt = myConnection.prepareStatement("delete from "+ myDbTableName + " where enumLabel= ? or enumOrd = ?");
          stmt.setString(1, label);
          stmt.setInt(2, ordinal);
          stmt.executeUpdate();
          // Closed before reuse so the first statement does not leak when stmt is reassigned.
          stmt.close();
          stmt = myConnection.prepareStatement("insert into "+ myDbTableName + " ( enumOrd, enumLabel) " +
                             " values(?, ?)");
          stmt.setInt(1, ordinal);
          stmt.setString(2, label);
          stmt.executeUpdate();
          myConnection.commit();
         }
      catch(SQLException sqle)
      {
          try
          {
              if (myConnection != null) myConnection.rollback();
          }
          catch (SQLException s)
          {
          }
          System.out.println("Exception - store enum "+sqle);
      }
      finally
      {
        try 
        {
            if (rs != null) rs.close();
            if (stmt != null) stmt.close();
        } 
        catch (SQLException s)
        {
        }
        
        try
        {
            if (myConnection != null) myConnection.setAutoCommit(oldAutoCommit);
        }
        catch (SQLException s)
        {
        }
        
        try	
        {
            if (myConnection != null) 
            DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
        }
        catch(SQLException s)
        {
        }
      }
      
    }
    
    
}
