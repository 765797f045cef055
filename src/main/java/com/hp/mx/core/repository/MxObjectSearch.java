/*
 * Finds the GUIDs of stored objects that match a two-level filter by building and running a
 * case-insensitive SQL query. getFilterObject takes the table and key column from the object being
 * searched and gets a connection from the persistent data manager. It turns the filter into a
 * WHERE clause of OR-joined groups of AND-joined conditions and wraps each returned GUID string in
 * an MxGUID. The manager and connection live in static fields shared by every call.
 */
package com.hp.mx.core.repository;

import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.toolmanager.filter.MxFilterOperator_t;
import com.hp.mx.core.toolmanager.filter.MxNameValueOperator;
import com.hp.mx.utilities.debug.MxTracer;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * MxObjectSearch implements functionality for searching objects in 
 * backend database.
 */
 
public class MxObjectSearch
{
  private final static MxTracer DEBUG = new MxTracer( MxObjectSearch.class );
  
  /**
   * Name of the GUID column, used both to test whether the object can be searched and as a
   * selected column.
   */
  private final static String GUID_STRING = "GUID";
  /**
   * The manager is looked up once and reused; the connection is fetched again from it on each
   * search and overwrites this field.
   */
  private static Connection ourConnection = null;
  private static MxSQLPersistentDataManager ourManager = null; 

  /**
   * Get a list of MxGUIDs using the filter.
   *
   * @param 	objectToSearch 	Object to search keys.
   * @param 	filter 	   	Search filter.
   * @return			List of MxGUIDs.
   */
  public static List getFilterObject(MxPersistentObjectIfc objectToSearch, List filter)
      throws MxConnectionException, MxDBOperationFailedException, MxObjectOperationFailedException
  {
    final String METHOD_NAME = "getFilterObject";
    DEBUG.enter(METHOD_NAME);

    String tableName = objectToSearch.getCategoryName();
    String keyName = objectToSearch.getKeyName();

    //connect to MXAS repository for searching object
    try
    {
      if (null == ourManager)
      {
        ourManager = (MxSQLPersistentDataManager)MxPersistentDataManager.getInstance();
      }
      ourConnection = ourManager.getConnection();  
      DEBUG.log("Got the repository connection.");    
    }
    catch (MxPersistentDataException e)
    {
      DEBUG.exception(e);
      DEBUG.exit(METHOD_NAME);
      throw new MxConnectionException();
    }
    ArrayList keyList = new ArrayList();

    // Objects without a persistent GUID attribute give an empty list without any query being run.
    if(!MxSQLPersistentDataManager.isPersistentAttr(GUID_STRING, objectToSearch))
    {
      DEBUG.log("Search of the object is not supported.");
      DEBUG.exit(METHOD_NAME);
      return keyList;
    }

    //parse the filter generate SQL string
    String filterSQL = "";
    // The filter is a list of groups, each a list of MxNameValueOperator items. For example,
    // [[name EQ "O'Hara", os INCLUDES "Lin"], [name EQ "x"]] becomes (lower(name) = 'o''hara' AND
    // lower(os) LIKE '%lin%') OR (lower(name) = 'x').
    if ((null != filter))
    {
      DEBUG.log("Filter has nubmer of items:" + filter.size());
      for(int i = 0; i < filter.size(); i++)
      {
        DEBUG.log("Get sub filters");
        List subfilter = (List)filter.get(i);
        if(null != subfilter)
        {
          String subFilterSQL = "";
          DEBUG.log("Sub filter has number of items:" + subfilter.size());
          for(int j = 0; j < subfilter.size(); j++)
          {
            DEBUG.log("Get Name Value Operator");
            MxNameValueOperator filterItem = (MxNameValueOperator)subfilter.get(j);
            //check if field is a support object attritue
            if(!MxSQLPersistentDataManager.isPersistentAttr(filterItem.getName(), objectToSearch))
            {
              // Items naming an attribute that the object does not persist are skipped silently,
              // as are operators other than EQ and INCLUDES.
              continue;
            }
            MxFilterOperator_t theOperator = filterItem.getOperator();
            if(MxFilterOperator_t.OPERATOR_EQ == theOperator)
            {
              if(subFilterSQL.length() > 0)
              {
                subFilterSQL += " AND ";
              }
              // The column is lowered with SQL lower() and the value with toLowerCase, so the
              // match ignores case, and each single quote is doubled so it stays inside the
              // literal.
              subFilterSQL += "lower(" + filterItem.getName() + ") = '" + filterItem.getValue().toLowerCase().replace("'", "''") + "'";
            }
            else if(MxFilterOperator_t.OPERATOR_INCLUDES == theOperator)
            {
              if(subFilterSQL.length() > 0)
              {
                subFilterSQL += " AND ";
              }
              subFilterSQL += "lower(" + filterItem.getName() + ") LIKE '%" + filterItem.getValue().toLowerCase().replace("'", "''") + "%'";
            }
          }
          // A group whose items were all skipped adds nothing, so no empty parentheses or stray OR
          // appear.
          if(subFilterSQL.length() > 0)
          {
            if(filterSQL.length() > 0)
            {
              filterSQL += " OR ";
            }
            filterSQL += "(" + subFilterSQL + ")";
          }
        }
      }  
    }
    DEBUG.log(filterSQL);
    //connect to MXAS repository, retrieve the expected objects
    try
    {
      Statement stmt = ourConnection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
      String selectStat;
      // With no usable condition the query has no WHERE clause and returns the GUID of every row
      // in the table.
      if (filterSQL.length() > 0)
      {
        selectStat = "Select " + keyName + "," + GUID_STRING + " from " + tableName + " where " + filterSQL + ";";
      }
      else
      {
        selectStat = "Select " + keyName + "," + GUID_STRING + " from " + tableName + ";";
      }
      DEBUG.log(selectStat);

      ResultSet rs = stmt.executeQuery(selectStat);
      while (rs.next())
      {
        String guidString;
        // When the key column name contains "GUID", the GUID is read from the key column instead
        // of the separate GUID column.
        if (keyName.indexOf(GUID_STRING) >=0)
        {
          guidString = rs.getString(keyName);
        }
        else
        {
          guidString = rs.getString(GUID_STRING);
        }
        MxGUID guidValue = new MxGUID(guidString);
        keyList.add(guidValue);
      }
      rs.close();
      stmt.close();
    }
    catch (SQLException ex)
    {
      DEBUG.exception(ex);
      MxDBOperationFailedException e = new MxDBOperationFailedException(21, ex);
      DEBUG.exit(METHOD_NAME);
      throw e;
    }

    DEBUG.exit(METHOD_NAME);
    return keyList;
  }
  
}
