/*
 * Stores, reads, updates and deletes persistent objects in relational tables over JDBC. Each class
 * in an object's MxObject class chain gets its own table, named by that class's getCategoryName
 * and keyed by the object's key attribute. Public operations first call ensureValidConnection,
 * then build SQL text in which scalar values are inlined as literals and the key is bound as a
 * parameter; most of them end with closeRepository, so the next call reopens a connection. Array
 * attributes whose element type is itself persistent are kept as secondary rows in the element
 * class's table, linked through a column named by that class's getKeyName that holds the owner's
 * key value. One connection at a time lives in shared fields, and the public add, modify, delete,
 * read, list and secondary-object methods are synchronized on the instance.
 */
package com.hp.mx.core.repository;

import com.hp.mx.core.nodemanager.MxIPAddress;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectName;
import com.hp.mx.core.toolmanager.filter.MxNameValueOperator;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.database.DatabaseManagerInfo;
import com.hp.mx.database.DbVerificationException;
import com.hp.mx.database.MapleConnection;
import com.hp.mx.utilities.InvalidCharCheck;
import com.hp.mx.utilities.MxCMS;
import com.hp.mx.utilities.debug.MxTracer;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * Builds all of its SQL from attribute metadata supplied by inherited helpers (getKeyName,
 * getKeyValue, getAttrType, getObjectAttrs, setAttrValue, getAttrValue, isPersistentAttr), and
 * converts multi-valued columns through MxVectorString.
 */
public class MxSQLPersistentDataManager extends MxPersistentDataManager
{

  
  /** Database Connection */
  private Connection myConnection;
  /**
   * Pooled wrapper obtained from a DatabaseManager. When it is set, closeRepository hands it back
   * to the pool instead of closing myConnection. It stays null after the constructors that connect
   * straight through getCoreRepository.
   */
  private MapleConnection myMapleConnection;
  /**
   * Fixed at construction. Together with myPassword it decides how ensureValidConnection reopens a
   * cleared connection: directly through getCoreRepository when the instance is admin or has a
   * password, otherwise through openRepository's pooled non-admin path.
   */
  private boolean myIsAdmin;
  /**
   * Password passed to the two-argument constructor. When it is non-null, it replaces the
   * configured password on every reconnect made through getCoreRepository.
   */
  private String myPassword;

  /**
   * Prefix that resolveSQLStandardAttrs prepends to attribute names that clash with SQL words, so
   * an attribute named Index is stored in the column hpmxIndex.
   */
  private static final String SQL_PREFIX = "hpmx";
  /**
   * Name of the optional ordering attribute of secondary objects. When a component class declares
   * it, readSecondaryObjects sorts that class's rows by the resolved column.
   */
  private static final String SQL_INDEX = "Index";

  /**
   * Matched case-insensitively by resolveSQLStandardAttrs. The prefix goes in front of the name
   * exactly as the caller spelled it, so key becomes hpmxkey and Group becomes hpmxGroup.
   */
  private static final String[] SQL_STANDARD_ATTRIBUTES = { SQL_INDEX, "Primary", "Key", "Unique", "Check", "Constraint", "Group" };

  /** Standard debug category for the Repository package */
  private static final MxTracer DEBUG = new MxTracer(MxSQLPersistentDataManager.class);


  /**
   * Open the repository connection
   */
  public MxSQLPersistentDataManager(boolean isAdmin) throws MxConnectionException
  {
    final String METHOD_NAME = "MxSQLPersistentDataManager(boolean)";
    DEBUG.enter(METHOD_NAME);
    // Stored before connecting so that ensureValidConnection can reopen the same kind of
    // connection after closeRepository has cleared the fields.
    myIsAdmin = isAdmin;
    try
    {
      // Makes a direct driver connection with the configured password. myMapleConnection stays
      // null, so closeRepository closes this connection rather than releasing it to a pool.
      myConnection = getCoreRepository(isAdmin, null);
    }
    catch (Exception ex)
    {
      DEBUG.exception(ex);
      DEBUG.exit(METHOD_NAME);
      // Every failure, including a DbVerificationException from the configuration lookup, reaches
      // the caller only as a bare MxConnectionException; the cause appears only in the trace.
      throw new MxConnectionException();
    }

    DEBUG.exit(METHOD_NAME);

  }

  /**
   * Open the repository connection with password
   */
  public MxSQLPersistentDataManager(boolean isAdmin, String password) throws MxConnectionException
  {
    final String METHOD_NAME = "MxSQLPersistentDataManager(boolean)";
    DEBUG.enter(METHOD_NAME);
    try
    {
      myIsAdmin = isAdmin;
      myPassword = password;
      // The given password overrides the configured one. Because myPassword is now non-null, later
      // reconnects always go through getCoreRepository, even when isAdmin is false.
      myConnection = getCoreRepository(isAdmin, password);
    }
    catch (Exception ex)
    {
      DEBUG.exception(ex);
      DEBUG.exit(METHOD_NAME);
      throw new MxConnectionException();
    }

    DEBUG.exit(METHOD_NAME);

  }

  
  /**
   * Open the repository connection
   */
  public MxSQLPersistentDataManager() throws MxConnectionException
  {
    final String METHOD_NAME = "MxSQLPersistentDataManager";
    DEBUG.enter(METHOD_NAME);

    try
    {
      // Uses the default database's pool, with a direct connection as fallback. myIsAdmin stays
      // false and myPassword stays null, so reconnects made by ensureValidConnection take this
      // same route.
      openRepository();
    }
    catch (MxConnectionException ex)
    {
      DEBUG.exception(ex);
      DEBUG.exit(METHOD_NAME);
      throw ex;
    }

    DEBUG.exit(METHOD_NAME);

  }

  /**
   * Open the repository
   */

  public void openRepository() throws MxConnectionException
  {
    // The public entry always takes the non-admin route of the private overload.
    openRepository(false);
  }

  /**
   * Tries a pooled MapleConnection first, from either the admin configuration or the default
   * database, and unwraps its JDBC connection into myConnection. If any step fails, it falls back
   * to a direct connection unless the database manager reports that it is shutting down.
   */
  private void openRepository(boolean isAdmin) throws MxConnectionException
  {
    final String METHOD_NAME = "openRepository(boolean)";
    DEBUG.enter(METHOD_NAME);
    try
    {
      if(isAdmin)
      {
        // A new DatabaseManager on the database.admin configuration is built for every admin open.
        // Its connection URL and user are logged afterwards.
        DatabaseManager adminDM = new DatabaseManager("database.admin", true, false);
        myMapleConnection = (MapleConnection) adminDM.getConnection("com.hp.mx.core.repository.MxSQLPersistentDataManager(true)");
        myConnection = myMapleConnection.getConnection();
        DEBUG.log("Connected to " + adminDM.getDbManagerInfo().getDbUrl());
        DEBUG.log("Connected with user " + adminDM.getDbManagerInfo().getDbUser());
      }
      else
      {
        myMapleConnection = (MapleConnection) DatabaseManager.getDefaultDatabase().getConnection("com.hp.mx.core.repository.MxSQLPersistentDataManager(false)");
        myConnection = myMapleConnection.getConnection();
        DEBUG.log("Connected to " + DatabaseManager.getDefaultDatabase().getDbManagerInfo().getDbUrl());
        DEBUG.log("Connected with user " + DatabaseManager.getDefaultDatabase().getDbManagerInfo().getDbUser());
      }
    }
    catch (Exception e)
    {
      try
      {
	// During shutdown no new connection is attempted. The MxConnectionException thrown here is
	// caught by the handler just below and replaced by a fresh one.
	if(DatabaseManager.getIsDBShuttingDown())
	{
	  DEBUG.error("db shutting down");	
          throw new MxConnectionException();
	}
		
        // Fallback direct connection with the configured password. isAdmin follows the argument,
        // so an admin open falls back to the admin configuration.
        myConnection = getCoreRepository(isAdmin, null);
      }
      catch (Exception ex)
      {
        DEBUG.exception(ex);
	DEBUG.exit(METHOD_NAME);
        throw new MxConnectionException();
      }
    }
    DEBUG.exit(METHOD_NAME);
  }

  /**
   * Close the repository connection if it is one of the connection that is in use.
   */
  public void closeRepository()
  {
    final String METHOD_NAME = "closeRepository()";
    DEBUG.enter(METHOD_NAME);
    // Prefers the pooled wrapper so that the connection goes back to the pool. Only when no
    // wrapper is held is the raw connection closed.
    if(myMapleConnection != null)
    {
      closeRepository(myMapleConnection);
    }
    else
    {
      closeRepository(myConnection);
    }

    // Both fields are cleared even when closing failed. The next ensureValidConnection therefore
    // sees null and reconnects.
    myConnection = null;
    myMapleConnection = null;

    DEBUG.exit(METHOD_NAME);

  }

  /**
   * Close the connection held by parameter
   */
  void closeRepository(Connection con)
  {
    final String METHOD_NAME = "closeRepository(Connection)";
    DEBUG.enter(METHOD_NAME);
    try
    {
      // A null or already closed connection is only logged at severe level; nothing is released or
      // closed.
      if (con == null || con.isClosed())
      {
        DEBUG.severe("Error on repository, told to close and nothing there to close!!");
      }
      else if (MapleConnection.class.isAssignableFrom(con.getClass()))
      {
        // Any MapleConnection, whichever manager produced it, is handed back to the default
        // database's pool instead of being closed.
        DatabaseManager.getDefaultDatabase().releaseConnection(con);
      }
      else
      {
        // Plain driver connections, such as those from getCoreRepository, are closed outright.
        con.close();
      }
    }
    catch (SQLException e)
    {
      // ignore, we are closing this
      DEBUG.exception(e);
    }
    finally
    {
      // Clears only the local parameter; the instance fields are cleared by the no-argument
      // closeRepository.
      con = null;
    }
    DEBUG.exit(METHOD_NAME);
  }

  

  /**
   * The protected method to get the Database connection. The Iterator is used this method to get the Database connection.
   * 
   * @exception MxConnectionException
   *              Database connection fails when created an object iterator.
   */
  Connection getConnection() throws MxConnectionException
  {
    // Reconnects if needed and returns the shared connection without closing it. The connection
    // stays owned by this instance, and the next closeRepository here closes or releases it.
    ensureValidConnection();
    return myConnection;
  }

  /**
   * Implementation of abstract method in class MxPersistentDataManager.
   */
  public synchronized void addObject(MxPersistentObjectIfc obj) throws MxDuplicatePrimaryKeyException,
    MxConnectionException, MxServerBusyException, MxDBOperationFailedException, MxObjectOperationFailedException
  {
    final String METHOD_NAME = "addObject()";
    DEBUG.enter(METHOD_NAME);

    // Key name, value and type are read once from the concrete object and reused for every class
    // level, so the rows of all levels carry the same key value.
    String keyName = getKeyName(obj);
    String keyValue = getKeyValue(obj);
    Class keyType = getAttrType(keyName, obj);

    // Class
    Class clsType = obj.getClass();

    try
    {
      ensureValidConnection();
    }
    catch (MxConnectionException e)
    {
      DEBUG.exception(e);
      DEBUG.exit(METHOD_NAME);
      throw e;
    }

    // The walk below goes up from the concrete class while the superclass is still assignable to
    // MxObject. For Sub extends Mid extends MxObject the list is Sub, Mid, MxObject, and the walk
    // stops at Object.
    ArrayList classList = new ArrayList();
    try
    {

      // saving all the classes in the reverse order
      do
      {
        DEBUG.log("Getting the object with the Class type: " + clsType.toString());
        classList.add(clsType);
        clsType = clsType.getSuperclass();
      }
      while (MxObject.class.isAssignableFrom(clsType));

      // Inserts in reverse order, base table first: the list Sub, Mid, MxObject is written as
      // MxObject, then Mid, then Sub. A failure at one level skips the remaining levels.
      for (int i = classList.size() - 1; i >= 0; i--)
      {
        Class curType = (Class) classList.get(i);
        DEBUG.log("Saving the object with the Class type: " + curType.toString());
        addPrimaryObject(keyName, keyValue, keyType, obj, curType);
      }
      DEBUG.log("Added the object recusively to the Class type:" + clsType.toString());
    }
    catch (MxDBOperationFailedException ex)
    {
      // Only MxDBOperationFailedException triggers this cleanup. A duplicate key or an
      // MxObjectOperationFailedException leaves the method directly, without the deletes and
      // without closeRepository.
      DEBUG.exception(ex);
      // The adding object is failed, remove all the added stuff
      DEBUG.log("Adding object failed, try to remove the added object");
      // A delete is tried for every level in the list, including levels never inserted. Those
      // deletes fail, and because each failure is only logged, every level is still attempted.
      for (int j = 0; j < classList.size(); j++)
      {
        try
        {
          deletePrimaryObject(keyName, keyValue, obj, (Class) classList.get(j));
        }
        catch (Exception e)
        {
          DEBUG.exception(e);
        }
      }
      // The connection is closed on the failure path as well, before the original exception is
      // rethrown.
      closeRepository();

      DEBUG.exit(METHOD_NAME);
      throw ex;
    }

    closeRepository();
    DEBUG.exit(METHOD_NAME);
  }
  
  /**
   * Writes one class level. It checks that the key is free in that level's table, inserts the
   * scalar and simple-array columns with one INSERT, then replaces the secondary rows of each
   * persistent-array attribute.
   */
  private synchronized void addPrimaryObject(String keyName, String keyValue, Class keyType, MxPersistentObjectIfc obj,
    Class clsType) throws MxDuplicatePrimaryKeyException, MxConnectionException, MxDBOperationFailedException, MxObjectOperationFailedException
  {
    final String METHOD_NAME = "addPrimaryObject";
    DEBUG.enter(METHOD_NAME);

    Vector secondaryAttributes = new Vector();
    String tableName = getTableName(clsType);

    PreparedStatement stmt = null;

    try
    {
      StringBuffer selectStat = new StringBuffer("Select * from ");
      selectStat.append(tableName);
      selectStat.append(" where ");
      selectStat.append(keyName);
      selectStat.append("= ?;");

      // The lookup binds the key as a string whatever its type, while the INSERT below binds it
      // through setKeyParameter.
      stmt = myConnection.prepareStatement(selectStat.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      stmt.setString(1, keyValue);

      DEBUG.log("Run SQL script: " + selectStat.toString());
      ResultSet rs = null;

      try
      {
        rs = stmt.executeQuery();
        // A row with this key means the object already exists at this level. The exception passes
        // this SQLException-only catch and is rethrown by the outer duplicate-key handler.
        if (rs.next())
        {
          MxDuplicatePrimaryKeyException ex = new MxDuplicatePrimaryKeyException("Object already exists in the repository");
          throw ex;
        }
      }
      catch (SQLException e)
      {
        // A failing lookup is only logged, and the method goes on to try the INSERT.
        DEBUG.exception(e);
      }
      finally
      {
        if (rs != null)
        {
          try
          {
            rs.close();
          }
          catch (SQLException ex)
          {}
          rs = null;
        }
      }

      selectStat = null;
      // Uses the attributes getObjectAttrs reports for obj at this class level. When the list is
      // empty, no row is inserted and no secondary rows are written for this level.
      Vector vec = getObjectAttrs(obj, clsType);
      if (vec.size() > 0)
      {
        // The column list starts with the key and the value list with a single placeholder. The
        // key is therefore always parameter 1, and every other value is an inline literal.
        StringBuffer nameString = new StringBuffer(keyName);
        StringBuffer valueString = new StringBuffer();

        valueString.append("?");

        Enumeration enumeration = vec.elements();
        while (enumeration.hasMoreElements())
        {
          MxAttribute attrObj = (MxAttribute) enumeration.nextElement();
          String attrName = attrObj.getAttrName();

          Class attrType = attrObj.getAttrType();
          Vector attrList = attrObj.getAttrValue();

          // Scalar attribute: the column name passes through resolveSQLStandardAttrs and the value
          // through saveSingleValue. An empty value vector makes firstElement throw
          // NoSuchElementException, which the general catch turns into
          // MxDBOperationFailedException.
          if (!attrType.isArray())
          {
            DEBUG.log("Add single-valued attribute: " + attrName);
            nameString.append(",");
            nameString.append(resolveSQLStandardAttrs(attrName));
            valueString.append(",");
            valueString.append(saveSingleValue(attrName, attrList, attrType));
          }
          else
          {
            DEBUG.log("Add multi-valued attribute: " + attrName);
            // it is a array, only if something is there...set the value
            if (attrList.size() > 0)
            {
              // An empty array gets no column at all, so the table default applies. Persistent
              // element types are deferred to secondary rows; other element types are flattened
              // into one quoted string by saveMultipleValue.
              Class componentType = attrType.getComponentType();
              if (MxPersistentObjectIfc.class.isAssignableFrom(componentType))
              {
                secondaryAttributes.add(attrObj);
              }
              else
              {
                nameString.append(",");
                nameString.append(resolveSQLStandardAttrs(attrName));
                valueString.append(",");
                valueString.append(saveMultipleValue(attrName, attrList, attrType));
              }
            }
          }
        }
        DEBUG.log("Adding object : " + keyValue);
        try
        {
          // For table T, key name with value n1 and an int attribute port of 80, this builds
          // Insert into T (name,port) VALUES(?,80), with n1 bound to the placeholder.
          StringBuffer insertStat = new StringBuffer("Insert into ");
          insertStat.append(tableName);
          insertStat.append(" (");
          insertStat.append(nameString.toString());
          insertStat.append(") VALUES(");
          insertStat.append(valueString.toString());
          insertStat.append(")");

          DEBUG.log("Run: " + insertStat.toString());
          // The lookup statement is closed before stmt is reused for the INSERT. The finally block
          // closes only whatever stmt refers to last.
          stmt.close();
          stmt = myConnection.prepareStatement(insertStat.toString());
          setKeyParameter(stmt, 1, keyValue, keyType);
          stmt.executeUpdate();

        }
        catch (SQLException ex)
        {
          DEBUG.exception(ex);
          // Any insert failure, a constraint violation included, is reported with code 0 as
          // MxDBOperationFailedException, which makes addObject delete every level again.
          throw new MxDBOperationFailedException(0, ex);
        }
        nameString = null;
        valueString = null;
      }

      Enumeration secondNum = secondaryAttributes.elements();
      // Closed and cleared here because the secondary writes below open their own statements on
      // the same connection.
      stmt.close();
      stmt = null;

      while (secondNum.hasMoreElements())
      {

        MxAttribute secondAttrObj = (MxAttribute) secondNum.nextElement();
        
        Class secondAttrType = secondAttrObj.getAttrType();
        Vector secondAttrList = secondAttrObj.getAttrValue();

        Class componentType = secondAttrType.getComponentType();
        String foreignKeyName = getForeignKeyName(componentType);

        // Passing true first deletes every row in the component's table whose foreign-key column
        // equals this key, then inserts the new rows. The null unique attribute name is read only
        // when the flag is false.
        updateSecondaryObjects(foreignKeyName, keyValue, keyType, secondAttrList, true, null);
      }

    }
    catch (MxObjectOperationFailedException ex)
    {
      DEBUG.exception(ex);
      DEBUG.exit(METHOD_NAME);
      throw ex;
    }
    catch (MxDuplicatePrimaryKeyException ex)
    {
      DEBUG.exception(ex);
      DEBUG.exit(METHOD_NAME);
      throw ex;
    }
    catch (Exception ex)
    {
      DEBUG.exception(ex);
      // Everything else, including runtime failures during value conversion, is wrapped with code
      // 0.
      MxDBOperationFailedException e = new MxDBOperationFailedException(0, ex);
      DEBUG.exit(METHOD_NAME);
      throw e;
    }
    finally
    {
      if (stmt != null)
      {
        try
        {
          stmt.close();
          stmt = null;
        }
        catch (SQLException e)
        {}
      }
    }

    DEBUG.log("Added object " + keyValue + " into table: " + tableName + " successfully");
    DEBUG.exit(METHOD_NAME);
  }

  /**
   * Implementation of abstract method in class MxPersistentDataManager.
   */
  public synchronized void modifyObject(MxPersistentObjectIfc obj) throws MxUndefinedObjectException, MxConnectionException,
    MxServerBusyException, MxDBOperationFailedException, MxObjectOperationFailedException
  {
    final String METHOD_NAME = "modifyObject";
    DEBUG.enter(METHOD_NAME);

    String keyName = getKeyName(obj);
    String keyValue = getKeyValue(obj);
    Class keyType = getAttrType(keyName, obj);
    // reusuive all the classes that whose extend MxObject
    Class clsType = obj.getClass();

    try
    {
      ensureValidConnection();
    }
    catch (MxConnectionException e)
    {
      DEBUG.exception(e);
      DEBUG.exit(METHOD_NAME);
      throw e;
    }

    try
    {
      // Unlike addObject, levels are updated from the concrete class up to MxObject. A failure
      // leaves the levels already updated changed, unless the rollback below undoes them.
      do
      {
        DEBUG.log("Modifying the object with Class: " + clsType.toString());
        modifyPrimaryObject(keyName, keyValue, keyType, obj, clsType);

        clsType = clsType.getSuperclass();
      }
      while (MxObject.class.isAssignableFrom(clsType));
    }
    catch (MxDBOperationFailedException ex)
    {
      DEBUG.exception(ex);
      DEBUG.log("Modify object failed");
      // A rollback only has an effect when auto-commit is off; with auto-commit on, the driver
      // rejects it and the SQLException is just logged. The connection is not closed on this path.
      try
      {
        myConnection.rollback();
      }
      catch (SQLException ep)
      {
        DEBUG.exception(ep);
      }

      DEBUG.exit(METHOD_NAME);
      throw ex;
    }

    try
    {
      // Commits only when the connection runs without auto-commit. A failed commit is logged, and
      // the method still returns normally.
      if (!myConnection.getAutoCommit())
      {
        myConnection.commit();
      }
    }
    catch (SQLException ex)
    {
      DEBUG.exception(ex);
    }

    closeRepository();

    DEBUG.exit(METHOD_NAME);
  }
  
  /**
   * Updates one class level. It confirms that the row exists, issues a single UPDATE of all scalar
   * and simple-array columns, then refreshes or clears the secondary rows of each persistent-array
   * attribute.
   */
  private synchronized void modifyPrimaryObject(String keyName, String keyValue, Class keyType, MxPersistentObjectIfc obj,
      Class clsType) throws MxUndefinedObjectException, MxConnectionException, MxServerBusyException, MxDBOperationFailedException,
      MxObjectOperationFailedException
  {
  final String METHOD_NAME = "modifyPrimaryObject";
  DEBUG.enter(METHOD_NAME);

  Vector secondaryAttributes = new Vector();
  String tableName = getTableName(clsType);

  PreparedStatement stmt = null;

  try
  {
    StringBuffer selectStat = new StringBuffer("Select * from ");
    selectStat.append(tableName);
    selectStat.append(" where ");
    selectStat.append(keyName);
    selectStat.append("= ?;");
    stmt = myConnection.prepareStatement(selectStat.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
    stmt.setString(1, keyValue);

    try
    {
      ResultSet rs = stmt.executeQuery();
      // A missing row throws MxUndefinedObjectException, which passes this SQLException-only catch
      // and is rethrown by the outer handler. A lookup that fails with an SQLException is only
      // logged.
      if (!rs.next())
      {
        MxUndefinedObjectException e = new MxUndefinedObjectException("No object to modify");
        DEBUG.exception(e);
        DEBUG.exit(METHOD_NAME);
        rs.close();
        stmt.close();
        stmt = null;
        throw e;
      }
      rs.close();
    }
    catch (SQLException e)
    {
      DEBUG.exception(e);
    }

    selectStat = null;
    Vector vec = getObjectAttrs(obj, clsType);

    if (vec.size() > 0)
    {
      StringBuffer updateString = new StringBuffer();
      Enumeration enumeration = vec.elements();
      while (enumeration.hasMoreElements())
      {
        MxAttribute attrObj = (MxAttribute) enumeration.nextElement();
        String attrName = attrObj.getAttrName();

        Class attrType = attrObj.getAttrType();
        Vector attrList = attrObj.getAttrValue();

        if (!attrType.isArray())
        {
          DEBUG.log("Modify single-valued attribute: " + attrName);
          // A comma is added once the buffer holds more than one character. Every assignment such
          // as a=1 is longer than that, so a comma separates each pair after the first.
          if (updateString.length() > 1)
          {
            updateString.append(",");
          }
          updateString.append(resolveSQLStandardAttrs(attrName));
          updateString.append("=");
          updateString.append(saveSingleValue(attrName, attrList, attrType));
        }
        else
        {
          DEBUG.log("Modify multi-valued attribute: " + attrName);
          // Unlike addPrimaryObject, non-persistent arrays are written here even when empty, so an
          // emptied array overwrites the stored value.
          Class componentType = attrType.getComponentType();
          if (MxPersistentObjectIfc.class.isAssignableFrom(componentType))
          {
            DEBUG.log("Modify secondary object: " + attrName);
            secondaryAttributes.add(attrObj);
          }
          else
          {
            DEBUG.log("Modify multi-valued attribute: " + attrName);
            if (updateString.length() > 1)
            {
              updateString.append(",");
            }
            updateString = updateString.append(resolveSQLStandardAttrs(attrName));
            updateString.append("=");
            updateString.append(saveMultipleValue(attrName, attrList, attrType));
          }
        }
      }

      if (updateString.length() > 0)
      {
        // With attributes a=1 and b='x' for table T and key name, the text is Update T set
        // a=1,b='x' where name= ?, with the key bound as a string.
        StringBuffer updateStat = new StringBuffer("Update ");
        updateStat.append(tableName);
        updateStat.append(" set ");
        updateStat.append(updateString);
        updateStat.append(" where ");
        updateStat.append(keyName);
        updateStat.append("= ?"); // the key attribut can't be modified

        DEBUG.log("Run: " + updateStat.toString());

        stmt.close();
        stmt = myConnection.prepareStatement(updateStat.toString());
        stmt.setString(1, keyValue);
        stmt.executeUpdate();
      }
      else
      {
        DEBUG.log("No updateable value");
      }
      updateString = null;
    }
    DEBUG.log("Modifying object : " + keyValue);
    // Closes whichever statement stmt holds, which is the lookup when no UPDATE ran, before the
    // secondary writes open their own.
    stmt.close();
    stmt = null;

    Enumeration secondNum = secondaryAttributes.elements();

    DEBUG.log("Modifying secnodary objects");
    while (secondNum.hasMoreElements())
    {
      MxAttribute secondAttrObj = (MxAttribute) secondNum.nextElement();
      Class secondAttrType = secondAttrObj.getAttrType();
      Vector secondAttrList = secondAttrObj.getAttrValue();

      Class componentType = secondAttrType.getComponentType();
      String foreignKeyName = getForeignKeyName(componentType);
      // A non-empty list replaces all rows linked to this key. An empty list needs
      // deleteSecondaryObjects, because updateSecondaryObjects returns early on empty input.
      if (secondAttrList.size() > 0)
      {
        updateSecondaryObjects(foreignKeyName, keyValue, keyType, secondAttrList, true, null);
      }
      else
      {
        // if there no more secondary objects, delete all of previous ones.
        deleteSecondaryObjects(foreignKeyName, keyValue, componentType);
      }
    }
  }
  catch (SQLException ex)
  {
    DEBUG.exception(ex);
    // SQL failures are wrapped with code 3. Undefined-object and object-operation exceptions keep
    // their own types.
    MxDBOperationFailedException e = new MxDBOperationFailedException(3,
      ex);
    DEBUG.exit(METHOD_NAME);
    throw e;
  }
  catch (MxUndefinedObjectException ex)
  {
    DEBUG.exception(ex);
    DEBUG.exit(METHOD_NAME);
    throw ex;
  }
  catch (MxObjectOperationFailedException ex)
  {
    DEBUG.exception(ex);
    DEBUG.exit(METHOD_NAME);
    throw ex;
  }
  catch (Exception ex)
  {
    DEBUG.exception(ex);
    MxDBOperationFailedException e = new MxDBOperationFailedException(3,
      ex);
    DEBUG.exit(METHOD_NAME);
    throw e;
  }

  finally
  {
    if (stmt != null)
    {
      try
      {
        stmt.close();
      }
      catch (SQLException ex)
      {}
    }
  }

  DEBUG.log("Modified object: " + keyValue + " in table: " + tableName + " successfully");
  DEBUG.exit(METHOD_NAME);

  }

  /**
   * Deletes the object's row at every class level from the concrete class up to MxObject, along
   * with each level's secondary rows. It then commits if auto-commit is off and closes the
   * connection.
   */
  public synchronized void deleteObject(MxPersistentObjectIfc obj) throws MxUndefinedObjectException, MxConnectionException,
    MxServerBusyException, MxDBOperationFailedException, MxObjectOperationFailedException
  {
    final String METHOD_NAME = "deleteObject";
    DEBUG.enter(METHOD_NAME);
    String keyName = getKeyName(obj);
    String keyValue = getKeyValue(obj);
    // reusuive all the classes that whose extend MxObject
    Class clsType = obj.getClass();

    try
    {
      ensureValidConnection();
    }
    catch (MxConnectionException e)
    {
      DEBUG.exception(e);
      DEBUG.exit(METHOD_NAME);
      throw e;
    }

    try
    {
      // The walk stops at the first level that fails, and levels already deleted stay deleted. No
      // rollback or close is attempted on that path.
      do
      {
        DEBUG.log("Deleting the object with Class: " + clsType.toString());
        deletePrimaryObject(keyName, keyValue, obj, clsType);
        clsType = clsType.getSuperclass();
      }
      while (MxObject.class.isAssignableFrom(clsType));

      DEBUG.log("Deleted the object, recusive to Class: " + clsType.toString());
    }
    catch (MxDBOperationFailedException ex)
    {
      DEBUG.exception(ex);
      DEBUG.log("Deleting object failed");
      DEBUG.exit(METHOD_NAME);
      throw ex;
    }

    try
    {
      if (!myConnection.getAutoCommit())
      {
        myConnection.commit();
      }
    }
    catch (SQLException ex)
    {
      DEBUG.exception(ex);
    }

    closeRepository();
    DEBUG.exit(METHOD_NAME);
  }

  /**
   * Deletes one class level's row by key, then every secondary row linked to that key. The
   * secondary tables are found from the declared attribute types, not from the current values.
   */
  private synchronized void deletePrimaryObject(String keyName, String keyValue, MxPersistentObjectIfc obj, Class clsType)
    throws MxUndefinedObjectException, MxConnectionException, MxDBOperationFailedException, MxObjectOperationFailedException
  {
    final String METHOD_NAME = "deletePrimaryObject";
    DEBUG.enter(METHOD_NAME);
    String tableName = getTableName(clsType);

    PreparedStatement stmt = null;

    try
    {
      StringBuffer selectStat = new StringBuffer("Select * from ");
      selectStat.append(tableName);
      selectStat.append(" where ");
      selectStat.append(keyName);
      selectStat.append("= ?;");

      stmt = myConnection.prepareStatement(selectStat.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      stmt.setString(1, keyValue);
      ResultSet rs = stmt.executeQuery();
      // A missing row raises MxUndefinedObjectException inside the try. The general catch below
      // turns it into MxDBOperationFailedException with code 4, so callers never see it as an
      // undefined-object error.
      if (!rs.next())
      {
        MxUndefinedObjectException ex = new MxUndefinedObjectException("No object to be deleted.");
        DEBUG.exit(METHOD_NAME);
        rs.close();
        stmt.close();
        throw ex;
      }
      rs.close();

      StringBuffer deleteStat = new StringBuffer("Delete from ");
      deleteStat.append(tableName);
      deleteStat.append(" where ");
      deleteStat.append(keyName);
      deleteStat.append("= ?;");

      stmt.close();
      stmt = myConnection.prepareStatement(deleteStat.toString());
      stmt.setString(1, keyValue);
      stmt.executeUpdate();

      DEBUG.log("Deleting object: " + keyValue);
      stmt.close();
      stmt = null;

      // Only attribute types are consulted here. The secondary tables are cleared whatever the
      // object's arrays currently hold.
      Vector vec = getObjectAttrs(obj, clsType);

      // delete the secondary objects
      if (vec.size() > 0)
      {
        Enumeration enumeration = vec.elements();
        while (enumeration.hasMoreElements())
        {
          MxAttribute attrObj = (MxAttribute) enumeration.nextElement();
          Class attrType = attrObj.getAttrType();

          if (attrType.isArray())
          {
            Class componentType = attrType.getComponentType();
            if (MxPersistentObjectIfc.class.isAssignableFrom(componentType))
            {

              String foreignKeyName = getForeignKeyName(componentType);
              deleteSecondaryObjects(foreignKeyName, keyValue, componentType);

            }
          }
        }
      }
    }
    catch (SQLException ex)
    {
      DEBUG.exception(ex);
      MxDBOperationFailedException e = new MxDBOperationFailedException(3,
        ex);
      DEBUG.exit(METHOD_NAME);
      throw e;
    }
    catch (Exception ex)
    {
      DEBUG.exception(ex);
      // Anything other than an SQLException, the missing-row exception included, is reported with
      // code 4. SQL errors use code 3.
      MxDBOperationFailedException e = new MxDBOperationFailedException(4,
        ex);
      DEBUG.exit(METHOD_NAME);
      throw e;
    }
    finally
    {
      if (stmt != null)
      {
        try
        {
          stmt.close();
        }
        catch (SQLException ex)
        {}
      }
    }
    DEBUG.log("Deleted object " + keyValue + " from table: " + tableName + " successfully");
    DEBUG.exit(METHOD_NAME);
  }

  /**
   * Fills obj in place from every class-level table and returns that same instance. Unlike the
   * other public operations, it leaves the connection open afterwards.
   */
  public synchronized Object readObject(MxPersistentObjectIfc obj) throws MxUndefinedObjectException, MxConnectionException,
    MxServerBusyException, MxDBOperationFailedException, MxObjectOperationFailedException
  {
    final String METHOD_NAME = "readObject(obj)";
    DEBUG.enter(METHOD_NAME);
    try
    {
      ensureValidConnection();
    }
    catch (MxConnectionException ex)
    {
      DEBUG.exception(ex);
      DEBUG.exit(METHOD_NAME);
      throw ex;
    }

    // The key value is read from obj itself, so obj must already carry its key before the call.
    String keyValue = getKeyValue(obj);
    readObject(obj, keyValue);
    DEBUG.exit(METHOD_NAME);
    return obj;
  }

  private void readObject(MxPersistentObjectIfc obj, String keyValue) throws MxUndefinedObjectException, MxConnectionException,
    MxServerBusyException, MxDBOperationFailedException, MxObjectOperationFailedException
  {
    final String METHOD_NAME = "readObject(obj,keyValue)";
    DEBUG.enter(METHOD_NAME);

    String keyName = getKeyName(obj);
    Class clsType = obj.getClass();

    // Reads from the concrete class up to MxObject. The first level without a row throws
    // MxUndefinedObjectException and leaves obj partly filled by the levels already read.
    do
    {
      DEBUG.log("Read the object with Class: " + clsType.toString());
      readPrimaryObject(keyName, keyValue, obj, clsType);
      clsType = clsType.getSuperclass();
    }
    while (MxObject.class.isAssignableFrom(clsType));
    DEBUG.log("Read object, recusive to Class: " + clsType.toString());

    DEBUG.exit(METHOD_NAME);
  }
  
  /**
   * Copies one class level's row into obj. Scalar columns go through getObjectValueFromSQL, simple
   * arrays are rebuilt from their stored string with MxVectorString, and persistent arrays are
   * loaded from linked secondary rows after this result set is closed.
   */
  private void readPrimaryObject(String keyName, String keyValue, MxPersistentObjectIfc obj, Class clsType)
      throws MxUndefinedObjectException, MxConnectionException, MxDBOperationFailedException, MxObjectOperationFailedException
{
  final String METHOD_NAME = "readPrimaryObject";
  DEBUG.enter(METHOD_NAME);

  String tableName = getTableName(clsType);
  Vector secondaryAttributes = new Vector();
  PreparedStatement stmt = null;

  try
  {
    StringBuffer selectStat = new StringBuffer("Select * from ");
    selectStat.append(tableName);
    selectStat.append(" where ");
    selectStat.append(keyName);
    selectStat.append("= ?;");
    // A forward-only statement is enough here because only the first matching row is read.
    stmt = myConnection.prepareStatement(selectStat.toString());
    stmt.setString(1, keyValue);

    ResultSet rs = stmt.executeQuery();
    // The undefined-object exception carries the key value as its message. The dedicated catch
    // below rethrows it unchanged.
    if (!rs.next())
    {
      MxUndefinedObjectException e = new MxUndefinedObjectException(keyValue);
      DEBUG.error("No object in table " + tableName + " by key " + keyValue);
      DEBUG.exit(METHOD_NAME);
      rs.close();
      stmt.close();
      stmt = null;
      throw e;
    }

    Vector vec = getObjectAttrs(obj, clsType);
    if (vec.size() > 0)
    {
      Enumeration enumeration = vec.elements();

      while (enumeration.hasMoreElements())
      {
        MxAttribute attrObj = (MxAttribute) enumeration.nextElement();
        String attrName = attrObj.getAttrName();
        Class attrType = attrObj.getAttrType();
        Vector attrList = attrObj.getAttrValue();

        if (!attrType.isArray())
        {
          DEBUG.log("Read single-valued attribute: " + attrName);
          // TO DO: need to change to vector here and later
          Object argVal = getObjectValueFromSQL(rs, attrName, attrType);
          setAttrValue(attrName, argVal, obj);

        }
        else
        {
          DEBUG.log("Read multi-valued attribute: " + attrName);
          Object argVal = null;

          Class componentType = attrType.getComponentType();
          if (MxPersistentObjectIfc.class.isAssignableFrom(componentType))
          {
            secondaryAttributes.add(attrObj);
          }
          else
          {
            // int and long arrays are rebuilt by the MxVectorString parsers from the single stored
            // column and set directly on obj.
            if (int.class == componentType)
            {
              String valString = rs.getString(attrName);
              int[] attrs = MxVectorString.stringToIntArray(valString);
              argVal = attrs;
              setAttrValue(attrName, argVal, obj);
            }
            else if (long.class == componentType)
            {
              String valString = rs.getString(attrName);
              long[] attrs = MxVectorString.stringToLongArray(valString);
              argVal = attrs;
              setAttrValue(attrName, argVal, obj);
            }
            else if (String.class == componentType)
            {
              String valString = rs.getString(attrName);
              // A null column leaves the attribute as it was. A string that parses to null yields
              // a zero-length array rather than null.
              if (valString != null)
              {
                String[] attrs = MxVectorString.stringToStrArray(valString);
                Object attrValues = null;
                int elemUsed;
                if (null == attrs)
                {
                  elemUsed = 0;
                  DEBUG.log("There is no value.");
                  attrValues = Array.newInstance(componentType, 0);
                }
                else
                {
                  elemUsed = attrs.length;
                  attrValues = Array.newInstance(componentType, elemUsed);
                  DEBUG.log("There are values:" + elemUsed);
                }

                for (int i = 0; i < elemUsed; i++)
                {
                  Array.set(attrValues, i, attrs[i]);
                  DEBUG.log("Add value:" + attrs[i]);
                }
                setAttrValue(attrName, attrValues, obj);
              }
            }
            // true for both IP Address and Complex names
            else if (MxObjectName.class.isAssignableFrom(componentType) || MxIPAddress.class.isAssignableFrom(componentType))
            {
              String valString = rs.getString(attrName);
              if (valString != null)
              {
                String[] attrs = MxVectorString.stringToStrArray(valString);
                Object attrValues = null;
                int elemUsed;
                if (null == attrs)
                {
                  elemUsed = 0;
                  attrValues = Array.newInstance(componentType, 0);
                }
                else
                {
                  elemUsed = attrs.length;
                  attrValues = Array.newInstance(componentType, elemUsed);
                }

                for (int i = 0; i < elemUsed; i++)
                {
                  // Each element is rebuilt through the element type's public String constructor.
                  // A constructor that throws leaves that array slot null, and the remaining slots
                  // are still filled. A missing constructor aborts the read with code 21.
                  Class[] paramType = { String.class };
                  Constructor theCon = componentType.getConstructor(paramType);
                  try
                  {
                    String[] inArgs = { attrs[i] };
                    Object theObj = theCon.newInstance((Object[]) inArgs);
                    Array.set(attrValues, i, theObj);
                  }
                  // if this is a group with excluded members
                  // just log it and ignore the member.
                  // as the member should not be included.
                  catch (InvocationTargetException ite)
                  {
                    DEBUG.log("Member " + attrs[i] + " Could not be included in group.");
                  }

                }
                setAttrValue(attrName, attrValues, obj);
              }
            }
            else
            {
              // Any other element type is refused with code 7.
              MxDBOperationFailedException ex = new MxDBOperationFailedException(7);
              throw ex;
            }
          }
        }
      }
    }
    // The result set and statement are closed before the secondary reads, which run their own
    // queries on the same connection.
    rs.close();
    stmt.close();
    rs = null;
    stmt = null;

    Enumeration secondNum = secondaryAttributes.elements();

    while (secondNum.hasMoreElements())
    {

      MxAttribute secondAttrObj = (MxAttribute) secondNum.nextElement();
      String secondAttrName = secondAttrObj.getAttrName();
      Class secondAttrType = secondAttrObj.getAttrType();

      Class componentType = secondAttrType.getComponentType();
      String foreignKeyName = getForeignKeyName(componentType);
      // The rows linked to this key come back as a typed array, empty when there are none, and are
      // set as the attribute's value.
      Object secondVal = readSecondaryObjects(foreignKeyName, keyValue, componentType);
      setAttrValue(secondAttrName, secondVal, obj);
    }
  }
  catch (SQLException ex)
  {
    DEBUG.exception(ex);
    DEBUG.exit(METHOD_NAME);
    // Driver errors map to code 6; unexpected failures in the general catch below map to code 21.
    throw new MxDBOperationFailedException(6, ex);
  }
  catch (MxUndefinedObjectException ex)
  {
    DEBUG.error("Object not found in database");
    DEBUG.exit(METHOD_NAME);
    throw ex;
  }
  catch (Exception ex)
  {
    DEBUG.exception(ex);
    MxDBOperationFailedException e = new MxDBOperationFailedException(21, ex);
    DEBUG.exit(METHOD_NAME);
    throw e;
  }
  finally
  {
    if (stmt != null)
    {
      try
      {
        stmt.close();
      }
      catch (SQLException ex)
      {}
    }
  }

  DEBUG.log("Read object " + keyValue + " from table: " + tableName + " successfully");
  DEBUG.exit(METHOD_NAME);

  }

  /**
   * get List of objects
   */
  public synchronized String[] listObjects(MxPersistentObjectIfc obj) throws MxUndefinedObjectException, MxConnectionException,
    MxServerBusyException, MxDBOperationFailedException, MxObjectOperationFailedException
  {
    final String METHOD_NAME = "listObjects";
    DEBUG.enter(METHOD_NAME);

    // Lists keys from the concrete class's table only. Each key is converted through its declared
    // type and then to a string, and the connection is closed at the end.
    String tableName = getTableName(obj.getClass());
    String keyName = getKeyName(obj);
    Class keyType = getAttrType(keyName, obj);

    try
    {
      ensureValidConnection();
    }
    catch (MxConnectionException e)
    {
      DEBUG.exception(e);
      DEBUG.exit(METHOD_NAME);
      throw e;
    }

    Vector vec = new Vector();
    Statement stmt = null;

    try
    {
      stmt = myConnection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

      StringBuffer selectStat = new StringBuffer("Select ");
      selectStat.append(keyName);
      selectStat.append(" from ");
      selectStat.append(tableName);
      selectStat.append(";");
      ResultSet rs = stmt.executeQuery(selectStat.toString());
      while (rs.next())
      {
        // Read the object value from SQL and add to the list
        Object keyValue = getObjectValueFromSQL(rs, keyName, keyType);
        // A null key column of String type makes toString throw, which the general catch reports
        // with code 21.
        vec.add(keyValue.toString());
        DEBUG.log("\t\t Key Value: " + keyValue);
      }
      rs.close();
      stmt.close();
    }
    catch (SQLException ex)
    {
      DEBUG.exception(ex);
      MxDBOperationFailedException e = new MxDBOperationFailedException(21,
        ex);
      DEBUG.exit(METHOD_NAME);
      throw e;
    }
    catch (Exception ex)
    {
      DEBUG.exception(ex);
      MxDBOperationFailedException e = new MxDBOperationFailedException(21,
        ex);
      DEBUG.exit(METHOD_NAME);
      throw e;
    }
    finally
    {
      if (stmt != null)
      {
        try
        {
          stmt.close();
        }
        catch (SQLException ex)
        {}
      }
    }
    // copyInto fills the array in the order the query returned the rows.
    String[] valueList = new String[vec.size()];

    vec.copyInto(valueList);

    closeRepository();
    DEBUG.exit(METHOD_NAME);
    return valueList;
  }

  /**
   * Selects the keys in the concrete class's table that match an OR of AND groups, loads each
   * match fully through readObject, and closes the connection.
   */
  private synchronized List getFilterObject(MxPersistentObjectIfc obj, List filters) throws MxUndefinedObjectException,
    MxConnectionException, MxServerBusyException, MxDBOperationFailedException, MxObjectOperationFailedException
  {
    final String METHOD_NAME = "getFilterObject";
    DEBUG.enter(METHOD_NAME);

    String tableName = getTableName(obj.getClass());
    String keyName = getKeyName(obj);
    Class keyType = getAttrType(keyName, obj);

    try
    {
      ensureValidConnection();
    }
    catch (MxConnectionException e)
    {
      DEBUG.exception(e);
      DEBUG.exit(METHOD_NAME);
      throw e;
    }

    ArrayList keyList = new ArrayList();
    boolean addedCondition = false;

    StringBuffer selectStat = new StringBuffer("Select ");
    selectStat.append(keyName);
    selectStat.append(" from ");
    selectStat.append(tableName);

    String filterSQL = null;

    // When filters is null, no where clause is added and every row's object is loaded.
    if (filters != null)
    {
      Class classType = obj.getClass();
      Iterator ir = filters.iterator();
      while (ir.hasNext())
      {
        // Each inner list is one AND group, and groups are joined with OR. For [[a=1, b=x],
        // [c=2]], with a and c of type int and b of type String, the clause is where (a = 1 AND b
        // = 'x') OR (c = 2).
        List subfilter = (List) ir.next();

        if (subfilter != null)
        {
          // put all the items in the sub-filter together with AND
          StringBuffer subFilterSQL = new StringBuffer();

          Iterator subIr = subfilter.iterator();
          while (subIr.hasNext())
          {
            MxNameValueOperator filterItem = (MxNameValueOperator) subIr.next();

            // Items whose name is not a persistent attribute of obj's class are dropped from the
            // group.
            if (isPersistentAttr(filterItem.getName(), classType))
            {
              if (subFilterSQL.length() > 1)
              {
                subFilterSQL.append(" AND ");
              }
              subFilterSQL.append(filterItem.getName());
              subFilterSQL.append(" = ");
              // Values go through saveSingleValue with the attribute's declared type, so strings
              // are quoted and escaped and ints are parsed. String.valueOf turns a null value into
              // the text null.
              subFilterSQL.append(saveSingleValue(filterItem.getName(), String.valueOf(filterItem.getValue()),
                getAttrType(filterItem.getName(), obj)));
            }
          }
          
          // The first non-null group opens the where clause; each later group is prefixed with OR.
          if(!addedCondition)
          {
            selectStat.append(" where (");
            addedCondition = true;
          }
          else
          {
            selectStat.append(" OR (");
          }
          selectStat.append(subFilterSQL);
          selectStat.append(")");
        }
      }
    }
    
    Statement stmt = null;

    try
    {
      stmt = myConnection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      selectStat.append(";");
      DEBUG.log("Run: " + selectStat.toString());
      ResultSet rs = stmt.executeQuery(selectStat.toString());

      while (rs.next())
      {
        // Read the object value from SQL and add to the list
        Object keyValue = getObjectValueFromSQL(rs, keyName, keyType);
        keyList.add(keyValue);
        DEBUG.log("\t\t Key Name: " + keyValue);
      }

      rs.close();
    }
    catch (SQLException ex)
    {
      DEBUG.exception(ex);
      MxDBOperationFailedException e = new MxDBOperationFailedException(21,
        ex);
      DEBUG.exit(METHOD_NAME);
      throw e;
    }
    catch (Exception ex)
    {
      DEBUG.exception(ex);
      MxDBOperationFailedException e = new MxDBOperationFailedException(21,
        ex);
      DEBUG.exit(METHOD_NAME);
      throw e;
    }
    finally
    {
      if (stmt != null)
      {
        try
        {
          stmt.close();
        }
        catch (SQLException ex)
        {}
      }
    }

    ArrayList objList = new ArrayList();

    try
    {
      Class clsType = obj.getClass();
      // Objects are created with the class's public no-argument constructor. If it is missing, the
      // whole call fails with code 21.
      Constructor compCon = clsType.getConstructor((Class[]) null);

      for (int i = 0; i < keyList.size(); i++)
      {
        // Create the component objects and set then to the array
        MxPersistentObjectIfc compObj = (MxPersistentObjectIfc) compCon.newInstance((Object[]) null);

        Object keyValue = keyList.get(i);
        setAttrValue(keyName, keyValue, compObj);
        // A failure reading any single object aborts the whole list with code 21, whereas
        // getObjectList skips such objects.
        readObject(compObj, keyValue.toString());

        objList.add(compObj);
      }
    }
    catch (Exception ex)
    {
      DEBUG.exception(ex);
      MxDBOperationFailedException e = new MxDBOperationFailedException(21,
        ex);
      DEBUG.exit(METHOD_NAME);
      throw e;
    }

    DEBUG.exit(METHOD_NAME);

    closeRepository();

    return objList;
  }

  /**
   * Loads every object stored in the concrete class's table. It collects all keys first and closes
   * that statement, then builds and reads each object, and finally logs the elapsed milliseconds.
   */
  public synchronized List getObjectList(MxPersistentObjectIfc obj) throws MxUndefinedObjectException, MxConnectionException,
    MxServerBusyException, MxDBOperationFailedException, MxObjectOperationFailedException
  {
    final String METHOD_NAME = "getObjectList";
    DEBUG.enter(METHOD_NAME);

    DEBUG.log("Load object class " + obj.getClass().getName());
    long st = System.currentTimeMillis();
    
    String tableName = getTableName(obj.getClass());
    String keyName = getKeyName(obj);
    Class keyType = getAttrType(keyName, obj);

    try
    {
      ensureValidConnection();
    }
    catch (MxConnectionException e)
    {
      DEBUG.exception(e);
      DEBUG.exit(METHOD_NAME);
      throw e;
    }

    ArrayList keyList = new ArrayList();
    Statement stmt = null;

    try
    {
      stmt = myConnection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

      StringBuffer selectStat = new StringBuffer("Select ");
      selectStat.append(keyName);
      selectStat.append(" from ");
      selectStat.append(tableName);
      selectStat.append(";");

      ResultSet rs = stmt.executeQuery(selectStat.toString());

      while (rs.next())
      {
        // Read the object value from SQL and add to the list
        Object keyValue = getObjectValueFromSQL(rs, keyName, keyType);
        keyList.add(keyValue);
      }
      rs.close();
    }
    catch (Exception ex)
    {
      DEBUG.exception(ex);
      MxDBOperationFailedException e = new MxDBOperationFailedException(21,
        ex);
      DEBUG.exit(METHOD_NAME);
      throw e;
    }
    finally
    {
      if (stmt != null)
      {
        try
        {
          stmt.close();
        }
        catch (SQLException ex)
        {}
      }
    }

    ArrayList objList = new ArrayList();

    try
    {
      Class clsType = obj.getClass();
      Constructor compCon = clsType.getConstructor((Class[]) null);

      for (int i = 0; i < keyList.size(); i++)
      {
        // Create the component objects and set then to the array
        MxPersistentObjectIfc compObj = (MxPersistentObjectIfc) compCon.newInstance((Object[]) null);

        Object keyValue = keyList.get(i);
        setAttrValue(keyName, keyValue, compObj);

        // An object whose read ends in MxObjectOperationFailedException or
        // MxUndefinedObjectException is logged and left out of the result. Other failures abort
        // the call with code 21.
        try
        {
          readObject(compObj, keyValue.toString());
          objList.add(compObj);
        }
        // allow failed read of group excluded objects that may be there
        catch (MxObjectOperationFailedException el)
        {
          DEBUG.exception(el);          
        }
        catch (MxUndefinedObjectException el)
        {
          DEBUG.exception(el);          
        }

      }
    }
    catch (Exception ex)
    {
      DEBUG.exception(ex);
      MxDBOperationFailedException e = new MxDBOperationFailedException(21,
        ex);
      DEBUG.exit(METHOD_NAME);
      throw e;
    }
    closeRepository();
    DEBUG.exit(METHOD_NAME);
    
    // The elapsed time is measured from entry, so it covers the key query and every per-object
    // read.
    DEBUG.log("Completed load object class "+obj.getClass().getName() + " in "+(System.currentTimeMillis()-st));
    
    return objList;
  }

  
  
  /**
   * Reopens only when the shared connection is null or reports itself closed. It follows the same
   * route the instance was built with: direct through getCoreRepository if the instance is admin
   * or has a password, otherwise openRepository's pooled non-admin path.
   */
  private void ensureValidConnection() throws MxConnectionException
  {
    final String METHOD_NAME = "ensureValidConnection";
    DEBUG.enter(METHOD_NAME);
    try
    {
      if ((null == myConnection) || myConnection.isClosed())
      {
        if (myIsAdmin || (null != myPassword))
        {
          myConnection = getCoreRepository(myIsAdmin, myPassword);
        }
        else
        {
          openRepository();
        }
      }
    }
    catch (SQLException ex)
    {
      // A failing isClosed check is reported as MxConnectionException, like any other error while
      // reopening.
      DEBUG.exception(ex);
      DEBUG.exit(METHOD_NAME);
      throw new MxConnectionException();
    }
    catch (MxConnectionException ex)
    {
      DEBUG.exception(ex);
      DEBUG.exit(METHOD_NAME);
      throw ex;
    }
    catch (Exception ex)
    {
      DEBUG.exception(ex);
      DEBUG.exit(METHOD_NAME);
      throw new MxConnectionException();
    }
    DEBUG.exit(METHOD_NAME);
  }

  
  /**
   * The table name is the category name of a fresh instance built with the class's public
   * no-argument constructor. A reflection failure or an exception from getCategoryName becomes
   * MxObjectOperationFailedException.
   */
  private String getTableName(Class clsType) throws MxObjectOperationFailedException
  {
    final String METHOD_NAME = "getTableName";
    DEBUG.enter(METHOD_NAME);
    String tableName = null;
    String application = null;
    try
    {
      Constructor compCon = clsType.getConstructor((Class[]) null);
      MxPersistentObjectIfc compObj = (MxPersistentObjectIfc) compCon.newInstance((Object[]) null);

      tableName = compObj.getCategoryName();
    }
    catch (Exception ex)
    {
      DEBUG.exception(ex);
      DEBUG.exit(METHOD_NAME);
      throw new MxObjectOperationFailedException(ex);
    }

    DEBUG.log("Get table name: " + tableName);

    DEBUG.exit(METHOD_NAME);
    return tableName;
  }
  
  
  /**
   * Writes secondary rows for one owner key into the table of the first element's class. With
   * ifDeleteAll true, every row whose keyName column equals keyValue is removed first and each
   * object is then inserted. With it false, each object first has its own row removed, matched on
   * the owner key and its uniqueAttrName value, and is then inserted again.
   */
  private synchronized void updateSecondaryObjects(String keyName, String keyValue, Class keyType, Vector objs,
      boolean ifDeleteAll, String uniqueAttrName) throws MxConnectionException, MxDBOperationFailedException,
      MxObjectOperationFailedException
  {
  final String METHOD_NAME = "updateSecondaryObjects";
  DEBUG.enter(METHOD_NAME);
  String tableName = null;

  try
  {
    // Empty input returns at once. Callers that need existing rows cleared must delete them
    // themselves, as modifyPrimaryObject does.
    if (objs.size() <= 0)
    {
      DEBUG.log("No secondary object to be added/updated!");
      DEBUG.exit(METHOD_NAME);
      return;
    }

    // Every element is written to the table of the first element's class.
    MxPersistentObjectIfc obj = (MxPersistentObjectIfc) objs.firstElement();
    tableName = getTableName(obj.getClass());
  }
  catch (Exception e)
  {
    MxObjectOperationFailedException ex = new MxObjectOperationFailedException(e);
    DEBUG.exception(ex);
    DEBUG.exit(METHOD_NAME);
    throw ex;
  }

  PreparedStatement stmt = null;
  try
  {
    ensureValidConnection();
  }
  catch (MxConnectionException e)
  {
    DEBUG.exception(e);
    DEBUG.exit(METHOD_NAME);
    throw e;
  }

  StringBuffer deleteStat;
  try
  {
    deleteStat = new StringBuffer("Delete from ");
    deleteStat.append(tableName);
    deleteStat.append(" where ");
    deleteStat.append(keyName);
    deleteStat.append("= ?;");

    stmt = myConnection.prepareStatement(deleteStat.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
    stmt.setString(1, keyValue);
    // The statement is prepared in both modes but run only in delete-all mode, and its failure is
    // ignored.
    if (ifDeleteAll)
    {
      try
      {
        stmt.executeUpdate();
      }
      catch (SQLException el)
      {
        // it's possible all secondary objects don't exist yet
      }
    }
  }
  catch (SQLException ex)
  {
    if (stmt != null)
    {
      try
      {
        stmt.close();
      }
      catch (SQLException e)
      {}
    }
    DEBUG.exception(ex);
    DEBUG.exit(METHOD_NAME);
    throw new MxDBOperationFailedException(21, ex);
  }

  deleteStat = null;
  Enumeration em = objs.elements();
  while (em.hasMoreElements())
  {
    MxPersistentObjectIfc obj = (MxPersistentObjectIfc) em.nextElement();
    StringBuffer nameString = new StringBuffer(keyName);
    StringBuffer valueString = new StringBuffer();

    valueString.append("?");

    if (obj != null)
    {
      if (!ifDeleteAll)
      {
        // Replacement by unique attribute: the row matching the owner key and this object's
        // uniqueAttrName value is deleted before the insert. A failed delete is only logged.
        String uniqueValue = getAttrValue(uniqueAttrName, obj);
        PreparedStatement deleteUnique = null;
        try
        {
          StringBuffer deleteStat1 = new StringBuffer("Delete from ");
          deleteStat1.append(tableName);
          deleteStat1.append(" where ");
          deleteStat1.append(keyName);
          deleteStat1.append("= ? and ");
          deleteStat1.append(uniqueAttrName);
          deleteStat1.append("= ?;");

          DEBUG.log("Run: deleteStat" + deleteStat1.toString());
          deleteUnique = myConnection.prepareStatement(deleteStat1.toString());
          deleteUnique.setString(1, keyValue);
          deleteUnique.setString(2, uniqueValue);
          deleteUnique.executeUpdate();
        }
        catch (Exception ex)
        {
          DEBUG.exception(ex);
        }
        finally
        {
          if (deleteUnique != null)
          {
            try
            {
              deleteUnique.close();
            }
            catch (SQLException ex)
            {}
          }
        }
      }
      try
      {
        Vector vec = getObjectAttrs(obj, obj.getClass());
        DEBUG.log("Secondary Object, save key: " + keyValue);
        if (vec.size() > 0)
        {
          Enumeration en = vec.elements();
          while (en.hasMoreElements())
          {
            MxAttribute attrObj = (MxAttribute) en.nextElement();
            String attrName = attrObj.getAttrName();

            // The owner-key column is already first in the column list, with a placeholder. An
            // attribute of the same name is skipped so that the column is not named twice.
            if (attrName.equals(keyName))
            {
              continue;
            }

            Class attrType = attrObj.getAttrType();
            Vector attrList = attrObj.getAttrValue();

            // Empty value lists and a null first value are left out of the INSERT, so those
            // columns take their table defaults.
            if (attrList.size() > 0)
            {
              if (!attrType.isArray())
              {
                // if the item is null then skip it
                DEBUG.log("Add secondary object, attribute: " + attrName);
                Object attObj = attrList.firstElement();
                if (null != attObj)
                {
                  nameString.append(",");
                  nameString.append(resolveSQLStandardAttrs(attrName));
                  valueString.append(",");
                  valueString.append(saveSingleValue(attrName, attrList, attrType));
                }
              }
              else
              {
                // array attributes are not supported in secondary objects
                MxDBOperationFailedException ex = new MxDBOperationFailedException(8);
                throw ex;
              }
            }
          }
        }

        StringBuffer insertStat = new StringBuffer("Insert into ");
        insertStat.append(tableName);
        insertStat.append(" (");
        insertStat.append(nameString);
        insertStat.append(") VALUES(");
        insertStat.append(valueString);
        insertStat.append(")");

        DEBUG.log(insertStat.toString());
        // The owner key is bound as parameter 1 through setKeyParameter, so numeric owner keys are
        // bound as long. The statement is closed even when the insert fails.
        PreparedStatement insertStmt = myConnection.prepareStatement(insertStat.toString());
        try
        {
          setKeyParameter(insertStmt, 1, keyValue, keyType);
          insertStmt.executeUpdate();
        }
        finally
        {
          insertStmt.close();
        }

        nameString = null;
        valueString = null;
      }
      catch (MxDBOperationFailedException ex)
      {
        DEBUG.exception(ex);
        DEBUG.exit(METHOD_NAME);
        throw ex;
      }
      catch (Exception ex)
      {
        DEBUG.exception(ex);
        // A failure on one object stops the loop with code 0; objects already inserted stay in the
        // table.
        MxDBOperationFailedException e = new MxDBOperationFailedException(0, ex);
        DEBUG.exit(METHOD_NAME);
        throw e;
      }
    }
  }
  if (stmt != null)
  {
    try
    {
      stmt.close();
    }
    catch (SQLException ex)
    {}
  }
  DEBUG.exit(METHOD_NAME);
  }

  /**
   * Removes every row of componentType's table whose keyName column equals keyValue. SQL errors
   * are logged and swallowed; reflection failures become code 21.
   */
  private synchronized void deleteSecondaryObjects(String keyName, String keyValue, Class componentType)
    throws MxConnectionException, MxDBOperationFailedException
  {
    final String METHOD_NAME = "deleteSecondaryObjects";
    DEBUG.enter(METHOD_NAME);
    PreparedStatement stmt = null;

    try
    {
      // Instantiating here checks that the class has a usable no-argument constructor.
      // getTableName builds its own instance again.
      Constructor compCon = componentType.getConstructor((Class[]) null);
      MxPersistentObjectIfc compObj = (MxPersistentObjectIfc) compCon.newInstance((Object[]) null);

      if (compObj != null)
      {
        String tableName = getTableName(componentType);

        StringBuffer deleteStat = new StringBuffer("Delete from ");
        deleteStat.append(tableName);
        deleteStat.append(" where ");
        deleteStat.append(keyName);
        deleteStat.append("= ?;");

        stmt = myConnection.prepareStatement(deleteStat.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        stmt.setString(1, keyValue);

        DEBUG.log(deleteStat.toString());
        stmt.executeUpdate();
        DEBUG.log("Deleted secondary object: " + keyValue + " from table: " + tableName);
      }
    }
    catch (SQLException ex)
    {
      // it's possible all the secondary objects don't exsit yet
      DEBUG.exception(ex);

    }
    catch (Exception ex)
    {
      DEBUG.exception(ex);
      DEBUG.exit(METHOD_NAME);
      throw new MxDBOperationFailedException(21, ex);
    }
    finally
    {
      if (stmt != null)
      {
        try
        {
          stmt.close();
        }
        catch (SQLException ex)
        {}
      }
    }
    DEBUG.exit(METHOD_NAME);
  }

  /**
   * Update secondary objects to repository
   * 
   * @param primaryObj
   *          MxPersistentObjectIfc
   * @param uniqueAttrName
   *          String
   * @param objs
   *          Vector
   * @exception MxConnectionException
   * @exception MxDBOperationFailedException
   */
  public synchronized void updateSecondaryObjs(MxPersistentObjectIfc primaryObj, String uniqueAttrName, Vector objs)
    throws MxConnectionException, MxServerBusyException, MxDBOperationFailedException, MxObjectOperationFailedException
  {
    final String METHOD_NAME = "updateSecondaryObjs";
    DEBUG.enter(METHOD_NAME);
    Class keyType = null;
    String keyValue = null;

    String foreignKeyName = null;
    String tableName = null;
    try
    {
      if (objs.size() <= 0)
      {
        DEBUG.log("No secondary object to be added/updated!");
        DEBUG.exit(METHOD_NAME);
        return;
      }

      // The owner key value and type come from primaryObj. The table and the foreign-key column
      // come from the first element's class.
      keyValue = getKeyValue(primaryObj);
      keyType = getAttrType(primaryObj.getKeyName(), primaryObj);

      MxPersistentObjectIfc obj = (MxPersistentObjectIfc) objs.firstElement();
      tableName = getTableName(obj.getClass());
      foreignKeyName = getForeignKeyName(obj.getClass());
    }
    catch (Exception e)
    {
      MxObjectOperationFailedException ex = new MxObjectOperationFailedException(e);
      DEBUG.exception(ex);
      DEBUG.exit(METHOD_NAME);
      throw ex;
    }

    // Passing false selects per-object replacement matched on uniqueAttrName, so rows with other
    // unique values under the same owner stay in place.
    updateSecondaryObjects(foreignKeyName, keyValue, keyType, objs, false, uniqueAttrName);
    closeRepository();
    DEBUG.exit(METHOD_NAME);

  }

  /**
   * Remove secondary objects from repository
   * 
   * @param primaryObj
   *          MxPersistentObjectIfc
   * @param uniqueAttrName
   *          String
   * @param objs
   *          Vector
   * @exception MxConnectionException
   * @exception MxObjectOperationFailedException
   */
  public synchronized void removeSecondaryObjs(MxPersistentObjectIfc primaryObj, String uniqueAttrName, Vector objs)
    throws MxConnectionException, MxServerBusyException, MxObjectOperationFailedException
  {
    final String METHOD_NAME = "removeSecondaryObjs";
    DEBUG.enter(METHOD_NAME);

    try
    {
      ensureValidConnection();
    }
    catch (MxConnectionException ex)
    {
      DEBUG.exception(ex);
      DEBUG.exit(METHOD_NAME);
      throw ex;
    }

    String primaryObjKeyValue = null;
    String foreignKeyName = null;
    String tableName = null;
    PreparedStatement stmt = null;

    try
    {
      // Empty input returns after the connection check but before closeRepository.
      if (objs.size() <= 0)
      {
        DEBUG.log("No secondary objects to be removed!");
        DEBUG.exit(METHOD_NAME);
        return;
      }

      primaryObjKeyValue = getKeyValue(primaryObj);
      MxPersistentObjectIfc obj = (MxPersistentObjectIfc) objs.firstElement();
      tableName = getTableName(obj.getClass());
      foreignKeyName = getForeignKeyName(obj.getClass());
    }
    catch (Exception e)
    {
      MxObjectOperationFailedException ex = new MxObjectOperationFailedException(e);
      DEBUG.exception(ex);
      DEBUG.exit(METHOD_NAME);
      throw ex;
    }

    try
    {
      // One prepared DELETE is reused for every object, with its parameters rebound each time. For
      // owner key p1 and an object whose unique attribute holds 2, it runs with p1 and 2 bound,
      // both as strings.
      StringBuffer deleteStat = new StringBuffer("Delete from ");
      deleteStat.append(tableName);
      deleteStat.append(" where ");
      deleteStat.append(foreignKeyName);
      deleteStat.append("= ? and ");
      deleteStat.append(uniqueAttrName);
      deleteStat.append("= ?;");

      stmt = myConnection.prepareStatement(deleteStat.toString());
      Enumeration em = objs.elements();
      while (em.hasMoreElements())
      {
        MxPersistentObjectIfc obj = (MxPersistentObjectIfc) em.nextElement();

        // Null entries are skipped. A failing delete for one object is logged, and the remaining
        // objects are still processed.
        if (obj != null)
        {
          String uniqueValue = getAttrValue(uniqueAttrName, obj);
          stmt.setString(1, primaryObjKeyValue);
          stmt.setString(2, uniqueValue);

          try
          {
            stmt.executeUpdate();
          }
          catch (SQLException ex)
          {
            // Secondary object is not exist
            DEBUG.log(deleteStat.toString());
            DEBUG.log("It's possible that the secondary object doesn't exist yet");
            DEBUG.exception(ex);
          }
        }
      }
    }
    catch (SQLException ex)
    {
      DEBUG.exception(ex);
    }
    finally
    {
      // stmt is null here if prepareStatement failed. The NullPointerException from close is then
      // caught and logged by this handler.
      try
      {
        stmt.close();
      }
      catch (Exception ex)
      {
        DEBUG.exception(ex);
      }
      DEBUG.exit(METHOD_NAME);
    }
    closeRepository();
  }

  /**
   * Loads all rows linked to one owner key from componentType's table into a new array of that
   * element type, with one fresh instance per row.
   */
  private Object readSecondaryObjects(String keyName, String keyValue, Class componentType) throws MxConnectionException,
    MxDBOperationFailedException, MxObjectOperationFailedException
  {
    final String METHOD_NAME = "readSecondaryObjects";
    DEBUG.enter(METHOD_NAME);
    Constructor compCon;

    String tableName;
    boolean isIndex = false;

    try
    {
      compCon = componentType.getConstructor((Class[]) null);
      MxPersistentObjectIfc compObj = (MxPersistentObjectIfc) compCon.newInstance((Object[]) null);
      tableName = getTableName(componentType);
      String[] persistentAttr = compObj.getPersistentAttrs();
      // If the component declares an Index attribute, in any letter case, rows are sorted by the
      // hpmxIndex column, so the array keeps the stored order.
      for (int i = 0; i < persistentAttr.length; i++)
      {
        if (persistentAttr[i].equalsIgnoreCase(SQL_INDEX))
        {
          isIndex = true;

        }
      }
    }
    catch (Exception ex)
    {
      DEBUG.exception(ex);
      DEBUG.exit(METHOD_NAME);
      throw new MxDBOperationFailedException(21, ex);
    }

    PreparedStatement stmt = null;
    Object newObjs;

    try
    {
      StringBuffer selectStat = new StringBuffer("Select * from ");
      selectStat.append(tableName);
      selectStat.append(" where ");
      selectStat.append(keyName);
      selectStat.append("=");
      selectStat.append(" ? ");

      // With Index present the query reads Select * from T where fk= ?  order by hpmxIndex;
      // otherwise rows come back in whatever order the database returns.
      if (isIndex)
      {
        String indexString = resolveSQLStandardAttrs(SQL_INDEX);
        selectStat.append(" order by ");
        selectStat.append(indexString);
        selectStat.append(";");
      }
      else
      {
        selectStat.append(";");
      }
      DEBUG.log("Run: " + selectStat.toString());
      stmt = myConnection.prepareStatement(selectStat.toString());
      stmt.setString(1, keyValue);
      ResultSet rs = stmt.executeQuery();
      ArrayList objs = new ArrayList();

      while (rs.next())
      {
        MxPersistentObjectIfc obj = (MxPersistentObjectIfc) compCon.newInstance((Object[]) null);
        Vector vec = getObjectAttrs(obj, obj.getClass());

        if (vec.size() > 0)
        {
          Enumeration en = vec.elements();
          while (en.hasMoreElements())
          {
            MxAttribute attrObj = (MxAttribute) en.nextElement();
            String attrName = attrObj.getAttrName();
            Class attrType = attrObj.getAttrType();
            Vector attrList = attrObj.getAttrValue();

            // Secondary objects may only have scalar attributes. An array attribute stops the read
            // with code 8.
            if (attrType.isArray())
            {
              DEBUG.log("Not valid attribute type");
              MxDBOperationFailedException ex = new MxDBOperationFailedException(8);
              throw ex;
            }
            Object argList = getObjectValueFromSQL(rs, attrName, attrType);
            setAttrValue(attrName, argList, obj);
          }
        }
        objs.add(obj);
      }
      int cnt = objs.size();
      // Array.newInstance makes the result assignable to the attribute's array type. With no rows
      // it is a zero-length array, never null.
      newObjs = Array.newInstance(componentType, cnt);
      for (int i = 0; i < cnt; i++)
      {
        Array.set(newObjs, i, objs.get(i));
      }
      rs.close();
    }
    catch (MxDBOperationFailedException ex)
    {
      DEBUG.exception(ex);
      DEBUG.exit(METHOD_NAME);
      throw ex;
    }
    catch (Exception ex)
    {
      // Unexpected failures are logged at panic level and wrapped with code 1.
      DEBUG.panic(ex);
      MxDBOperationFailedException e = new MxDBOperationFailedException(1,
        ex);
      DEBUG.exit(METHOD_NAME);
      throw e;
    }
    finally
    {
      if (stmt != null)
      {
        try
        {
          stmt.close();
        }
        catch (SQLException ex)
        {}
      }
    }

    DEBUG.exit(METHOD_NAME);
    return newObjs;
  }

  /**
   * Only int, long, String, MxObjectName and MxIPAddress component types are permitted
   * 
   * @throws MxDBOperationFailedException
   */
  private String saveMultipleValue(String attrName, Vector attrList, Class attrType) throws MxDBOperationFailedException
  {
    final String METHOD_NAME = "saveMultiplyleValue";
    DEBUG.enter(METHOD_NAME);
    Class componentType = attrType.getComponentType();

    // Any other element type is refused with code 7 before any text is built.
    if ((int.class != componentType) && (long.class != componentType) && (String.class != componentType)
      && (!MxObjectName.class.isAssignableFrom(componentType)) && (!MxIPAddress.class.isAssignableFrom(componentType)))
    {
      MxDBOperationFailedException ex = new MxDBOperationFailedException(7);
      DEBUG.exception(ex);
      DEBUG.exit(METHOD_NAME);
      throw ex;
    }

    // MxVectorString.vectorToString builds the combined text, and InvalidCharCheck.sqlSafeThis
    // processes it before the surrounding quotes are added. The result is one SQL string literal
    // for the whole array.
    String valString = "'" + InvalidCharCheck.sqlSafeThis(MxVectorString.vectorToString(componentType, attrList)) + "'";

    DEBUG.log("Update multiple value:" + attrName + "," + valString);
    DEBUG.exit(METHOD_NAME);

    return valString;
  }

  /**
   * Turns one attribute value, already in text form, into the SQL literal that is spliced into
   * INSERT, UPDATE and filter text.
   */
  private String saveSingleValue(String attrName, String attrValue, Class attrType) throws MxDBOperationFailedException
  {
    final String METHOD_NAME = "saveSingleValue(String,String,Class)";
    DEBUG.enter(METHOD_NAME);
    String attrValueString = null;

    if (int.class == attrType)
    {
      // Numbers are parsed and printed again, so 007 becomes 7. Non-numeric text throws
      // NumberFormatException.
      Integer iValue = new Integer(attrValue);
      DEBUG.log("Save int attribute: " + attrName + ":" + iValue.toString());
      attrValueString = iValue.toString();
    }
    else if (long.class == attrType)
    {
      Long lValue = new Long(attrValue);
      DEBUG.log("Save long attribute: " + attrName + ":" + lValue.toString());
      attrValueString = lValue.toString();
    }
    else if ((String.class == attrType) || MxObjectName.class.isAssignableFrom(attrType) || MxIPAddress.class.isAssignableFrom(attrType)
      || MxGUID.class.isAssignableFrom(attrType))
    {
      DEBUG.log("Save String attribute: " + attrName + ":" + attrValue);
      // deal with special chars in String
      if(attrValue != null)
      {
        // Text-like values are quoted after dealSpecialString. A null value becomes the empty
        // literal ''.
        attrValueString = "'" + dealSpecialString(attrValue.toString()) + "'";
      }
      else
      {
        attrValueString = "''";
      }
    }
    else if (MxObjectID.class.isAssignableFrom(attrType))
    {
      DEBUG.log("Save MxObjectID attribute: " + attrName);
      if (attrValue != null)
      {
        // Object IDs are quoted without passing through dealSpecialString, and null becomes SQL
        // NULL rather than ''.
        attrValueString = "'" + attrValue.toString() + "'";
      }
      else
      {
        attrValueString = "NULL";
      }
    }
    else
    {
      if (boolean.class == attrType)
      {
        
        DEBUG.log("Save Boolean attribute: " + attrName);
	int boolValue = 0;
        DEBUG.log("Boolean value:"+attrValue);
	// Booleans are stored as a quoted 1 or 0. Boolean parsing treats only true, in any letter
	// case, as true, so null or yes gives '0'.
	if((new Boolean(attrValue)).booleanValue())
	  boolValue = 1;
        attrValueString = "'" + boolValue + "'";
      }
      else
      {
        MxDBOperationFailedException ex = new MxDBOperationFailedException(7);
        DEBUG.exception(ex);
        DEBUG.exit(METHOD_NAME);
        throw ex;
      }
    }

    DEBUG.exit(METHOD_NAME);
    return attrValueString;
  }

  private String saveSingleValue(String attrName, Vector attrList, Class attrType) throws MxDBOperationFailedException
  {
    final String METHOD_NAME = "saveSingleValue(String,Vector,Class)";
    DEBUG.enter(METHOD_NAME);
    // Only the first element is used. An empty vector makes firstElement throw
    // NoSuchElementException.
    Object obj = attrList.firstElement();

    // A null first element yields '' whatever the type, so a null int is written as the empty
    // literal rather than parsed.
    if (null == obj)
    {
      DEBUG.exit(METHOD_NAME);
      return "''";
    }

    String value = obj.toString();
    DEBUG.exit(METHOD_NAME);
    return saveSingleValue(attrName, value, attrType);
  }

  /**
   * Reads one column, named after SQL-word resolution, and converts it to the attribute's Java
   * type as a wrapper or object ready for setAttrValue.
   */
  private Object getObjectValueFromSQL(ResultSet rs, String attrName, Class attrType) throws MxDBOperationFailedException,
    SQLException
  {
    final String METHOD_NAME = "getObjectValueFromSQL";
    DEBUG.enter(METHOD_NAME);
    try
    {
      attrName = resolveSQLStandardAttrs(attrName);
    }
    catch (Exception ex)
    {
      DEBUG.exception(ex);
      DEBUG.exit(METHOD_NAME);
      throw new MxDBOperationFailedException(21, ex);
    }

    Object arg = null;

    if (DEBUG.check(15))
    {
      DEBUG.log("get attribute:" + attrName);
    }

    // Through these JDBC getters, SQL NULL reads as 0 for int and long and as false for boolean.
    if (int.class == attrType)
    {
      int iValue = rs.getInt(attrName);
      Integer value = new Integer(iValue);
      arg = value;
    }
    else if (long.class == attrType)
    {
      long lValue = rs.getLong(attrName);
      Long value = new Long(lValue);
      arg = value;
    }
    else if (boolean.class == attrType)
    {
      boolean bValue = rs.getBoolean(attrName);
      Boolean value = new Boolean(bValue);
      arg = value;
    }
    else if (String.class == attrType)
    {
      String value = rs.getString(attrName);
      arg = value;
    }
    else
    {
      // Name, address and GUID types are built through their public String constructor. A null
      // column gives null.
      if ((MxObjectName.class.isAssignableFrom(attrType)) || (MxIPAddress.class.isAssignableFrom(attrType))
        || (MxGUID.class.isAssignableFrom(attrType)))
      {
        try
        {
          String sValue = rs.getString(attrName);
          DEBUG.log("Get the attribute: " + attrName);
          if (null == sValue)
          {
            arg = null;
          }
          else
          {
            Class[] paramType = { String.class };
            try
            {
              Constructor theCon = attrType.getConstructor(paramType);

              String[] inArg = { sValue.toString() };
              Object theObj = theCon.newInstance((Object[]) inArg);
              arg = theObj;
            }
            catch (Exception e)
            {
              // A constructor failure returns null for this attribute instead of failing the whole
              // read.
              DEBUG.log("Attr name is get error " + sValue + " constr " + paramType + " value is " + sValue);
              DEBUG.exception(e);
              DEBUG.exit(METHOD_NAME);
              return arg;
            }
          }
        }
        catch (Exception ex)
        {
          DEBUG.exception(ex);
          // Errors from reading the column itself are wrapped with code 9.
          MxDBOperationFailedException e = new MxDBOperationFailedException(9,
            ex);
          DEBUG.exit(METHOD_NAME);
          throw e;
        }
      }
      else if (MxObjectID.class.isAssignableFrom(attrType))
      {
        try
        {
          String sValue = rs.getString(attrName);
          DEBUG.log("Get the MxObjectID attribute: " + attrName);
          // Null or empty text gives a null ID. Otherwise the text is parsed as an MxGUID and
          // wrapped in an MxObjectID; a parse failure also yields null.
          if (null == sValue || sValue.length() == 0)
          {
            arg = null;
          }
          else
          {
            try
            {
              MxGUID theGUID = new MxGUID(sValue);

              MxObjectID objectID = new MxObjectID(theGUID);
              arg = objectID;
            }
            catch (Exception e)
            {
              DEBUG.exception(e);
              DEBUG.exit(METHOD_NAME);
              return arg;
            }
          }
        }
        catch (Exception ex)
        {
          DEBUG.exception(ex);
          MxDBOperationFailedException e = new MxDBOperationFailedException(9,
            ex);
          DEBUG.exit(METHOD_NAME);
          throw e;
        }
      }
      else
      {
        MxDBOperationFailedException ex = new MxDBOperationFailedException(7);
        DEBUG.exit(METHOD_NAME);
        throw ex;
      }
    }
    DEBUG.exit(METHOD_NAME);
    return arg;
  }

  private String resolveSQLStandardAttrs(String attrName) throws MxObjectOperationFailedException
  {
    final String METHOD_NAME = "resolveSQLStandardAttrs";
    DEBUG.enter(METHOD_NAME);
    boolean isStandardSQLString = false;
    for (int i = 0; i < SQL_STANDARD_ATTRIBUTES.length; i++)
    {
      if (SQL_STANDARD_ATTRIBUTES[i].equalsIgnoreCase(attrName))
      {
        isStandardSQLString = true;
        break;
      }
    }

    // Primary becomes hpmxPrimary and index becomes hpmxindex. Names not in the list, such as
    // port, come back unchanged.
    if (isStandardSQLString)
    {
      DEBUG.log("Is standard SQL String, add prefix: " + SQL_PREFIX + attrName);
      DEBUG.exit(METHOD_NAME);
      return SQL_PREFIX + attrName;
    }
    else
    {
      DEBUG.exit(METHOD_NAME);
      return attrName;
    }
  }

  /**
   * Binds int and long keys with setLong, so the key text 42 for an int key becomes setLong(index,
   * 42). Any other key type is bound as a string. Non-numeric text for a numeric key throws
   * NumberFormatException.
   */
  private void setKeyParameter(PreparedStatement ps, int index, String keyValue, Class keyType) throws SQLException
  {
    if ((long.class == keyType) || (int.class == keyType))
    {
      ps.setLong(index, Long.parseLong(keyValue));
    }
    else
    {
      ps.setString(index, keyValue);
    }
  }

  /**
   * The foreign-key column of a secondary class is that class's own getKeyName, read from a fresh
   * no-argument instance. Any failure is logged at panic level and becomes
   * MxObjectOperationFailedException.
   */
  private String getForeignKeyName(Class clsType) throws MxObjectOperationFailedException
  {
    final String METHOD_NAME = "getForeignKeyName";
    DEBUG.enter(METHOD_NAME);
    String keyName = null;

    try
    {
      Constructor compCon = clsType.getConstructor((Class[]) null);
      MxPersistentObjectIfc compObj = (MxPersistentObjectIfc) compCon.newInstance((Object[]) null);
      keyName = compObj.getKeyName();
    }
    catch (NoSuchMethodException ex)
    {
      DEBUG.panic(ex);
      DEBUG.exit(METHOD_NAME);
      throw new MxObjectOperationFailedException(ex);
    }
    catch (Exception ex)
    {
      DEBUG.panic(ex);
      DEBUG.exit(METHOD_NAME);
      throw new MxObjectOperationFailedException(ex);
    }
    DEBUG.log("Get foreign key name: " + keyName);

    DEBUG.exit(METHOD_NAME);
    return keyName;
  }

  /**
   * Opens an unpooled JDBC connection from DatabaseManagerInfo settings, using either the admin
   * configuration or the shared instance, with an optional password override. The caller owns the
   * returned connection and must close it.
   */
  private static Connection getCoreRepository(boolean isAdmin, String password) throws Exception
  {
    final String METHOD_NAME = "openCoreRepository()";
    DEBUG.enter(METHOD_NAME);
    Connection aConnection = null;
    DatabaseManagerInfo aDBInfo = null;

    try
    {
      if (isAdmin)
      {
        DEBUG.log("Open repository with admin.");
        aDBInfo = new DatabaseManagerInfo("database.admin", false, false);
      }
      else
      {
        DEBUG.log("Open repository with regular user.");
        aDBInfo = DatabaseManagerInfo.getInstance();
      }
    }
    catch (DbVerificationException dbEx)
    {
      // Configuration verification errors escape unchanged, so callers such as isRepoConfigured
      // can tell them apart from connection failures.
      throw dbEx;
    }

    try
    {
      String jdbcDriver = aDBInfo.getJDBCDriver();
      String jdbcURL = aDBInfo.getDbUrl();
      String userName = aDBInfo.getDbUser();
      String passWord = aDBInfo.getDbPwd();
      
      // A supplied password replaces the configured one; the configured user is kept.
      if(password != null)
        passWord = password;
      
      // Loading the driver class by name lets it register with DriverManager before connecting.
      Class.forName(jdbcDriver);

      DEBUG.log("The JDBCDriver  : " + jdbcDriver);
      DEBUG.log("The URL is      : " + jdbcURL);
      DEBUG.log("The user is     : " + userName);

      // pass the credentials as separate connection properties
      Properties prop = new Properties();
      // Properties is a Hashtable, so a null user or password makes put throw
      // NullPointerException, which ends as MxConnectionException below.
      prop.put("user", userName);
      prop.put("password", passWord);

      DEBUG.log("Connecting... " + jdbcURL);
      // URLs with the thin-driver prefix checked here get the user and password as separate
      // arguments; all other URLs get the Properties object.
      if (jdbcURL.startsWith("jdbc:oracle:thin"))
      {
        aConnection = DriverManager.getConnection(jdbcURL, userName, passWord);
      } else
      {
          aConnection = DriverManager.getConnection(jdbcURL, prop);
      }
      DEBUG.log("Connected to " + jdbcURL);
    }
    catch (Exception ex)
    {
      DEBUG.log("Get Connection error, caused by SQL error: " + ex);
      aConnection = null;
      // Every failure, a missing driver class included, becomes a bare MxConnectionException; only
      // its text reaches the trace.
      MxConnectionException e = new MxConnectionException();
      throw e;
    }
    finally
    {
      DEBUG.exit(METHOD_NAME);
    }
    return aConnection;
  }

  /**
   * A test to see if the repository is configured by making a connection.
   * Apart from DbVerificationException, which is rethrown, any exception is
   * logged and the method returns false.
   * 
   * @return with checkData, true if the repository holds menu elements;
   *         otherwise true if a connection could be opened
   */
  private static boolean isRepoConfigured(boolean checkData) throws DbVerificationException
  {
    final String METHOD_NAME = "isRepoConfigured(boolean)";
    DEBUG.enter(METHOD_NAME);

    boolean isConnected = false;
    boolean hasData = false;
    try
    {
      DEBUG.log("before get of Connection.");
      // Opens a direct regular-user connection with the configured password, independent of any
      // instance's connection.
      Connection aCon = getCoreRepository(false, null);
      DEBUG.log("Connection is " + aCon);

      if (null != aCon && (false == aCon.isClosed()))
      {
        // we have a valid repository
        isConnected = true;

        if (checkData)
        {
          Statement s = aCon.createStatement();
          // Any row in menuElements counts as configured data. A missing table throws, and the
          // method then returns false.
          ResultSet rs = s.executeQuery("Select count(*) from menuElements");
          if (rs.next())
          {
            int cnt = rs.getInt(1);
            if (cnt > 0)
            {
              hasData = true;
            }
          }

          rs.close();
          s.close();
        }

        aCon.close();
      }
    }
    catch (DbVerificationException ve)
    {
      DEBUG.log("Cannot connect to the DB");
      throw ve;
    }
    catch (Exception ex)
    {
      DEBUG.exception(ex);
      DEBUG.log("DB is not configured.");
      DEBUG.exit(METHOD_NAME);
    }
    DEBUG.exit(METHOD_NAME);
    if (checkData)
    {
      return hasData;
    }
    else
    {
      // Without checkData, an open connection alone is enough. With checkData, a connection that
      // opens but finds no rows still returns false.
      return isConnected;
    }
  }

  /**
   * @see #isRepoConfigured(boolean)
   */
  public static boolean isRepoConfigured() throws DbVerificationException
  {
    boolean ret = false;
    try
    {
      // Always checks for data, so a reachable but empty repository reports false.
      ret = isRepoConfigured(true);
    }
    // we will not swallow DB exception
    catch (DbVerificationException e)
    {
      throw e;
    }
    return ret;
  }

  /**
   * Makes a string value safe for use in SQL; on Linux and HP-UX newlines are also escaped.
   */
  
  private String dealSpecialString(String attValue)
  {
    final String METHOD_NAME = "dealSpecialString(String)";
    DEBUG.enter(METHOD_NAME);
    DEBUG.log("Input String: "+attValue);
    // Empty input is returned unchanged, and InvalidCharCheck is skipped entirely.
    if(attValue.length() > 0)
    {
      if (MxCMS.isLinux() || MxCMS.isHPUX())
      {
        StringBuffer valueBuffer = new StringBuffer(InvalidCharCheck.sqlSafeThis(attValue));
        // deal with newlines on unix
        int index = 0;
        // After sqlSafeThis, each newline in the buffer is replaced by a backslash and the letter
        // n. If the buffer holds a, newline, b, position 1 is replaced and the text grows to four
        // characters. index then becomes 1 + 2 - 1 = 2 and, after the increment, 3, so the
        // inserted characters are not scanned again and scanning resumes at b.
        while(index<valueBuffer.length())
        {
          if(valueBuffer.charAt(index) == '\n')
          {
            valueBuffer.replace(index, index + 1, "\\n");
            index = index + "\\n".length() - 1;
          }  	
         index++;   
        }          
        attValue = valueBuffer.toString();
      }
      else
      {    
       // we are exposed to security and need to do something about special characters
       attValue = InvalidCharCheck.sqlSafeThis(attValue);
      }
    }
    DEBUG.log("Output String: "+attValue);
    DEBUG.exit(METHOD_NAME);
    return attValue;
  }

  
}
