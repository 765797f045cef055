package com.hp.mx.core.nodemanager;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.querymanager.TableModelHandler;
import com.hp.mx.core.querymanager.criteria.DeviceByRackDataObject;
import com.hp.mx.core.querymanager.criteria.RackEnclosureObject;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Repository manager for associations between Mx nodes (MxNode).
 * <p>
 * The associations are persisted in the device_associations table, and the
 * dimension information of the nodes in the deviceDimensionInfo table.
 * A <code>NodeAssociations</code> object holds the associations and dimension
 * information of a single device; this manager reads them from and writes them
 * to the database.
 */
public class NodeAssociationsRepositoryManager {

  // Note: Turn this on to 20 to see simple container information - level 40 or more to see more detailed
  // container information
  private static final DebugSubsystem myDebugLevel = new DebugSubsystem(NodeAssociationsRepositoryManager.class,
    "Turn this on to 20 to see simple container information - "
    + "level 40 or more to see more detailed container information");

  /**
   * Get all devices in a given container. The query is built by
   * <code>DeviceByRackDataObject.buildSQLQuery</code> for the container device.
   *
   * @param devKey the device key of the container object who's child set is needed.
   * @return a Vector of device keys of all children of the container object that is SPECIFIED
   */
  public Vector getAllDevsInContainer(int devKey) {

    Vector retVec = new Vector(1);
    StringBuffer sb = new StringBuffer(250);
    // buildSQLQuery appends its conditions to this prefix, so the prefix must end with "where ".
    // distinct keeps a device that appears in several associations from being listed more than
    // once.
    sb.append("select distinct devicekey from devices, device_associations where ");

    // we need to create a rack enclosure object to use the rack gather utilties and create the sql string, so
    // get the info for this dev ourselves
    MxNode containerDev = null;
    try {
        containerDev = MxNodeController.getDefaultControllerNoEx().getReadOnlyNodeObject(devKey);
    } catch (MxUndefinedNodeException ex) {}

    // An unknown container returns an empty vector without running a query. A query failure
    // returns the keys read before it.
    if (containerDev != null) {
      int action = 13;

      RackEnclosureObject reObj = new RackEnclosureObject(
        new Integer(devKey), containerDev.getDeviceName(), containerDev.getAgentUUID(), new Integer(action), null, null);

      if (!reObj.equals(null)) {
        DeviceByRackDataObject.buildSQLQuery(sb, reObj, 0, true); // will use the device_associations table by itself
                                                                   // since this is specified in the buildSQLQuery fn.
        String sqlStr = sb.toString();

        if (myDebugLevel.check(60)) {
          DebugOutput.log(myDebugLevel, 60, "in getAllDevsInContainer - SQL string: " + sqlStr);
        }

        Statement myStatement = null;
        Connection myConnection = null;
        ResultSet rs = null;

        try {
          myConnection = DatabaseManager.getDefaultDatabase().getConnection("DeviceAssociations 2727");
          myStatement = myConnection.createStatement();
          rs = myStatement.executeQuery(sqlStr);

          while (rs.next()) {
            Integer key = new Integer(rs.getInt(1));

            if (myDebugLevel.check(60)) {
              DebugOutput.log(myDebugLevel, 60, "in getAllDevsInContainer - adding deviceKey " + key);
            }

            retVec.addElement(key);
          }
        } catch (SQLException myException) {
          DebugOutput.log(myDebugLevel, 5, "failed to retrieve device keys " + myException);
        } finally {
          releaseConnections(myConnection, myStatement, rs);
        }
      } // if rack object exists
    } // if container device exists
    return retVec;
  } // getAllDevsInContainer

  /**
   * Sets a new rack for the given device defined.
   *
   * @param deviceKey The device key.
   * @param rackId The rack device key.
   */
  protected void setNewRack(int deviceKey, int rackId) {

    Statement myStatement = null;
    Connection myConnection = null;
    ResultSet myResultSet = null;

    try {
      myConnection = DatabaseManager.getDefaultDatabase().getConnection("rackEnclosureTopologyHandler:setNewRack");
      myStatement = myConnection.createStatement();
      // Only existing EnclosureToRack rows are changed. If the device has none, nothing is
      // inserted and no error is reported.
      myStatement.executeUpdate(
        "update device_associations set devicekey2=" + new Integer(rackId) + " where devicekey1=" + deviceKey
        + " and associationTypeNumber='EnclosureToRack'");
    } catch (SQLException myException) {
      DebugOutput.log(myDebugLevel, 5, "failed to assign new rack " + myException);
    } finally {
      releaseConnections(myConnection, myStatement, myResultSet);
    }
  } // setNewRack

  /**
   * Cleans up the database resources.
   *
   * @param myConnection The connection.
   * @param myStatement The statement.
   * @param myResultSet The result set.
   */
  protected void releaseConnections(Connection myConnection, Statement myStatement, ResultSet myResultSet) {

    // Closes the result set, then the statement, then the connection. Each step is guarded
    // separately so a failure in one still lets the others run. The connection is handed back to
    // DatabaseManager rather than closed directly.
    if (myResultSet != null) {
      try {
        myResultSet.close();
      } catch (SQLException myException) {}
    }

    if (myStatement != null) {
      try {
        myStatement.close();
      } catch (SQLException myException) {}
    }

    if (myConnection != null) {
      try {
        DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
      } catch (SQLException myException) {}
    }
  } // releaseConnections

  /**
   * Loads the dimension information of a device into the given NodeAssociations.
   *
   * @param deviceKey The device key of the device in question.
   * @param na NodeAssociations value.
   * @return the given NodeAssociations value.
   */
  public NodeAssociations loadDeviceDimensionInfo(int deviceKey, NodeAssociations na) {
    Statement myStatement = null;
    Connection myConnection = null;
    ResultSet myResultSet = null;

    myDebugLevel.fine("In Loading Device Dimension Info for " + deviceKey);
    try {
      myConnection = DatabaseManager.getDefaultDatabase().getConnection("DeviceAssociation.loadDeviceDimensionInformation");

      myStatement = myConnection.createStatement();
      myResultSet = myStatement.executeQuery("select * from deviceDimensionInfo where devicekey=" + deviceKey);

      // With no matching row, na is left unchanged. The same na is returned in every case,
      // including on failure.
      if (myResultSet.next()) {
        na.setSlotNumber(myResultSet.getInt("Slot"));
        na.setMmHeight(myResultSet.getInt("Height"));
        na.setMmWidth(myResultSet.getInt("Width"));
        na.setMmDepth(myResultSet.getInt("Depth"));
        na.setMaxNumItems(myResultSet.getInt("MaxNumItems"));
        na.setNumBladeSlotsUsed(myResultSet.getInt("NumBladeSlotsUsed"));
        na.setSwitchApis(myResultSet.getInt("SwitchesPresent"));
        na.setMaxNumItemsXDir(myResultSet.getInt("MaxNumItemsXDir"));
        na.setMaxNumItemsYDir(myResultSet.getInt("MaxNumItemsYDir"));
        na.setNumBladeSlotsUsedXDir(myResultSet.getInt("SlotsUsedXDir"));
        na.setNumBladeSlotsUsedYDir(myResultSet.getInt("SlotsUsedYDir"));
        na.setSource(myResultSet.getString("Source").trim());
      }

      // The result set is nulled after closing so the finally block does not close it a second
      // time.
      myResultSet.close();
      myResultSet = null;
    } catch (SQLException myException) {
      DebugOutput.log(myDebugLevel, 5, "Failed to get the vector of devices that have associations " + myException);
    } finally {
      releaseConnections(myConnection, myStatement, myResultSet);
    }
    return na;
  }


  /**
   * Delete the record from the deviceDimensionInfo table for the given device, but only if the
   * record's Source field matches the given object id.
   *
   * @param deviceKey a devicekey
   * @param objId the object id of where you originally pulled the record in the table from (e.g. IP Address).
   */
  public void deleteDimensionInformation(int deviceKey, String objId) {

    Connection myConnection = null;
    Statement myStatement = null;
    ResultSet myResultSet = null;

    try {
      myConnection = DatabaseManager.getDefaultDatabase().getConnection("DeviceAssociation.deleteDimensionInformation");
      myStatement = myConnection.createStatement();
      myResultSet = myStatement.executeQuery("select Source from deviceDimensionInfo where DeviceKey=" + deviceKey);

      String sourceObjectId = null;

      // The row is deleted only when its trimmed Source equals objId exactly. A missing row or a
      // null objId deletes nothing.
      if (myResultSet.next()) {
        sourceObjectId = myResultSet.getString("Source").trim();
      }

      myResultSet.close();
      myResultSet = null;
      // The statement is closed and nulled before it is reused, so the finally block never closes
      // an already closed statement.
      myStatement.close();
      myStatement = null;

      if (sourceObjectId != null) {
        if (objId != null) {
          if (sourceObjectId.equals(objId)) {
            myStatement = null;
            myStatement = myConnection.createStatement();
            myStatement.execute("delete from deviceDimensionInfo where Devicekey=" + deviceKey);
            myStatement.close();
            myStatement = null;
          } // if getting rid of deviceDimensionalInfo table info
        } // if objectID (or IP) was passed in
      } // if source object id is not null
    } catch (SQLException sqle) {
      DebugOutput.log(myDebugLevel, 5, "failed to delete the device dimension record " + sqle);
    } finally {
      releaseConnections(myConnection, myStatement, myResultSet);
    }
  } // deleteDimensionInformation

  /**
   * Removes the blade's pointers to the mgmt processor, enclosure and rack.
   *
   * @param bladeKey The device key of the blade.
   * @param serverEnclAssocType The name of the server to enclosure association.
   * @param mgmtServerAssocType The name of the management processor to server association.
   * @param mgmtEnclAssocType The name of the management processor to enclosure association.
   */
  public void removeBladeFromTopology(int bladeKey, String serverEnclAssocType, String mgmtServerAssocType, String mgmtEnclAssocType) {
    MxNode blade = null;
    try {
        blade = MxNodeController.getDefaultControllerNoEx().getReadOnlyNodeObject(bladeKey);
    } catch (MxUndefinedNodeException ex) { return; }
    // Only devices of type "Server" are handled; an unknown node also returns without changing
    // anything.
    if (!blade.getDeviceType().equals("Server")) {
      return;
    }

    Connection myConnection = null;
    PreparedStatement myStatement = null;

    try {
      myConnection = DatabaseManager.getDefaultDatabase().getConnection("DeviceAssociation.removeBladeFromTopology()");
      // AND binds tighter than OR. This deletes the blade's rows of the server to enclosure type,
      // plus its rows of the management processor to server type whose DeviceKey2 appears as
      // DeviceKey1 in some row of the management processor to enclosure type. Parameters 1 to 3
      // follow the order of the placeholders.
      myStatement = myConnection.prepareStatement("delete from device_associations where DeviceKey1="
        + bladeKey + " and AssociationTypeNumber=? or " + "(DeviceKey1=" + bladeKey + " and " + "AssociationTypeNumber=?"
        + " and " + "DeviceKey2 in" + "(select DeviceKey1 from device_associations where " + "AssociationTypeNumber=?"
        + "))");
      myStatement.setString(1, serverEnclAssocType);
      myStatement.setString(2, mgmtServerAssocType);
      myStatement.setString(3, mgmtEnclAssocType);
      myStatement.executeUpdate();

      myStatement.close();
      myStatement = null;
      // The container names are cleared to empty strings, not null.
      myStatement = myConnection.prepareStatement("update devContainerAndRole set EnclosureName='', RackName='' where DeviceKey=" + bladeKey);
      myStatement.executeUpdate();
      myStatement.close();
      myStatement = null;
    } catch (SQLException e) {
      myDebugLevel.exception(e);
    } finally {
      releaseConnections(myConnection, myStatement, null);
    }
  }

  /**
   * Returns a list of <code>DeviceAssociationObject</code> objects for the given
   * <code>deviceKey1</code> value, each holding the associated device key (deviceKey2)
   * and the association type.
   *
   * @param deviceKey1 The device key.
   * @return A Vector of device association objects for the given device key.
   */
  public Vector getAssociatedDevices(int deviceKey1) {

    Statement myStatement = null;
    Connection myConnection = null;
    ResultSet myResultSet = null;
    Vector tempObject = new Vector();

    try {
      myConnection = DatabaseManager.getDefaultDatabase().getConnection("DeviceAssociation.setTheAssociation:124");

      myStatement = myConnection.createStatement();
      myResultSet = myStatement.executeQuery(
        "select DeviceKey2, AssociationTypeNumber from device_associations where deviceKey1=" + deviceKey1);

      while (myResultSet.next()) {
        DeviceAssociationObject dao = new DeviceAssociationObject(
          myResultSet.getInt("DeviceKey2"), myResultSet.getString("AssociationTypeNumber").trim());
        tempObject.addElement(dao);
      }

      myResultSet.close(); // close the result set
      myResultSet = null;
    } catch (SQLException myException) {
      DebugOutput.log(myDebugLevel, 5, "Failed to get the vector of associated devices " + myException);
    } finally {
      releaseConnections(myConnection, myStatement, myResultSet);
    }
    return tempObject;
  }

  /**
   * Returns the deviceKey2 values of all entries in the device_associations table that
   * have the given association type. Any association type containing "MgmtProcToServer"
   * matches all the MgmtProcToServer association types.
   *
   * @param associationType the Association Type Number
   * @return Vector of the Integer device keys in the second column of the matching entries.
   */
  public Vector getAssociatedDevicesUsingATNs(String associationType) {

    PreparedStatement myStatement = null;
    Connection myConnection = null;
    ResultSet myResultSet = null;
    String sqlQuery = null;
    Vector tempObject = new Vector();

    try {
      myConnection = DatabaseManager.getDefaultDatabase().getConnection("DeviceAssociation.setTheAssociation:190");

      // Any type containing "MgmtProcToServer" anywhere is replaced by a prefix match on all
      // MgmtProcToServer types, so the exact value passed is not used. A null associationType
      // throws NullPointerException here after the connection is taken, and the finally block
      // still releases it.
      if (associationType.indexOf("MgmtProcToServer") > -1) {
        sqlQuery = "select DeviceKey2 from device_associations where AssociationTypeNumber like 'MgmtProcToServer%'";
        myStatement = myConnection.prepareStatement(sqlQuery);
      } else {
        sqlQuery = "select DeviceKey2 from device_associations where AssociationTypeNumber=?";
        myStatement = myConnection.prepareStatement(sqlQuery);
        myStatement.setString(1, associationType);
      }

      myResultSet = myStatement.executeQuery();

      while (myResultSet.next()) {
        tempObject.addElement(new Integer(myResultSet.getInt("DeviceKey2")));
      }

      myResultSet.close(); // close the result set
      myResultSet = null;
    } catch (SQLException myException) {
      DebugOutput.log(myDebugLevel, 5, "Failed to get the vector of associated devices " + myException);
    } finally {
      releaseConnections(myConnection, myStatement, myResultSet);
    }
    return tempObject;
  }

  /**
   * An association may be stored in the device_associations table in either direction.
   * This method gets all the entries with the given association type where the given
   * deviceKey is either the first or second value in the table, and returns the opposite
   * member of each entry as an Integer.
   *
   * @param deviceKey The device key to discern associations for.
   * @param associationType the Association Type Number to use for this entry in the table.
   * @return Vector of the devices in the system that are associated with each other using
   * this ATN where it is a primary or secondary reference to the deviceKey parameter.
   *
   * NOTE:  If you don't care about who is associated with whom and you just want to get all the
   *        entries of devices that participate in an association, then you'll want to use
   *        the fn getDevicesThatHaveAssociationsUsingATNs(String associationType)
   */
  public Vector getAssociatedDevicesUsingATNs(int deviceKey, String associationType) {

    PreparedStatement myStatement = null;
    Connection myConnection = null;
    ResultSet myResultSet = null;
    String sqlQuery = null;
    Vector tempObject = new Vector();

    try {
      myConnection = DatabaseManager.getDefaultDatabase().getConnection("DeviceAssociation.setTheAssociation:190");

      // As in the other overload, any type containing "MgmtProcToServer" becomes a prefix match,
      // and the device may sit in either key column.
      if (associationType.indexOf("MgmtProcToServer") > -1) {
        sqlQuery = "select * from device_associations where AssociationTypeNumber like 'MgmtProcToServer%' and "
          + "(devicekey1=" + deviceKey + " or devicekey2=" + deviceKey + ")";
        myStatement = myConnection.prepareStatement(sqlQuery);
      } else {
        sqlQuery = "select * from device_associations where AssociationTypeNumber=? and ("
          + "devicekey1=" + deviceKey + " or devicekey2=" + deviceKey + ")";
        myStatement = myConnection.prepareStatement(sqlQuery);
        myStatement.setString(1, associationType);
      }

      myResultSet = myStatement.executeQuery();

      // A two-way association is stored as two rows, so its partner appears twice. For example,
      // rows (5, 9) and (9, 5) with deviceKey 5 both add 9.
      while (myResultSet.next()) {
        int tempDevKey1 = myResultSet.getInt("DeviceKey1");
        int tempDevKey2 = myResultSet.getInt("DeviceKey2");

        if (deviceKey == tempDevKey1) {
          tempObject.addElement(new Integer(tempDevKey2));
        } else {
          tempObject.addElement(new Integer(tempDevKey1));
        }
      }

      myResultSet.close(); // close the result set
      myResultSet = null;
    } catch (SQLException myException) {
      DebugOutput.log(myDebugLevel, 5, "Failed to get the vector of associated devices " + myException);
    } finally {
      releaseConnections(myConnection, myStatement, myResultSet);
    }
    return tempObject;
  }

  /**
   * Returns a list of <code>DeviceAssociationObject</code> objects for the given
   * <code>DeviceKey2</code> value.
   *
   * The parameter includeMgmtServerAssocObjects decides whether the entries of the
   * MgmtProcToServer and MgmtProcToDesktop association types are excluded or not.
   *
   * @param deviceKey2 int
   * @param includeMgmtServerAssocObjects flag indicating if the exclude the objects participating in
   * a Management Processor to Server to Desktop Mgmt Agent association.  A false value will eliminate
   * returning of objects in these relationships in the vector returned to the caller.  A true value will
   * process those objects in the normal manner and they will be included in the vector returned to the caller.
   *
   * @return A Vector of device associations for the given value of deviceKey2.
   */
  protected Vector getDevicesThatHaveAssociations(int deviceKey2, boolean includeMgmtServerAssocObjects) {

    Statement myStatement = null;
    Connection myConnection = null;
    ResultSet myResultSet = null;
    Vector tempObject = new Vector();

    try {
      NodeAssociationsManager.getDefaultManager();
      myConnection = DatabaseManager.getDefaultDatabase().getConnection("DeviceAssociation.setTheAssociation:260");

      myStatement = myConnection.createStatement();

      StringBuffer assocQuery = new StringBuffer();
      assocQuery.append("AssociationTypeNumber not like 'MgmtProcToServer%'").append(
        " and AssociationTypeNumber not like 'MgmtProcToDesktop%'");

      // When the flag is false, rows with either the MgmtProcToServer or the MgmtProcToDesktop
      // prefix are left out.
      if (includeMgmtServerAssocObjects) {
        myResultSet = myStatement.executeQuery(
          "select DeviceKey1, AssociationTypeNumber from device_associations where deviceKey2=" + deviceKey2);
      } else {
        myResultSet = myStatement.executeQuery(
          "select DeviceKey1, AssociationTypeNumber from device_associations where deviceKey2=" + deviceKey2
          + " and  " + assocQuery.toString() );
      }

      while (myResultSet.next()) {
        DeviceAssociationObject dao = new DeviceAssociationObject(
          myResultSet.getInt("DeviceKey1"), myResultSet.getString("AssociationTypeNumber").trim());
        tempObject.addElement(dao);
      }

      myResultSet.close(); // close the result set
      myResultSet = null;
    } catch (SQLException myException) {
      DebugOutput.log(myDebugLevel, 5, "Failed to get the vector of devices that have associations Line 1174" + myException);
    } catch (NodeAssociationsPersistenceException nape) {
      DebugOutput.log(myDebugLevel, 5, "A Node Associations Persistence Exception: " + nape);
    } finally {
      releaseConnections(myConnection, myStatement, myResultSet);
    }
    return tempObject;
  }

  /**
   * This method will get all the deviceKey1 values in the table for all entries
   * in device_associations with the ATN specified in the method parameter.
   *
   * NOTE: You shouldn't call this method with a ATN value of something like
   * "MgmtProcToServer" because you'll get everything that uses the Mgmt Proc To Server
   * snapshot where direction doesn't matter.
   *
   * @param associationType the Association Type Number
   * @return A Vector of device objects that have associations.
   */
  public Vector getDevicesThatHaveAssociationsUsingATNs(String associationType) {

    PreparedStatement myStatement = null;
    Connection myConnection = null;
    ResultSet myResultSet = null;
    String sqlQuery = null;
    Vector tempObject = new Vector();

    try {
      myConnection = DatabaseManager.getDefaultDatabase().getConnection("DeviceAssociation.setTheAssociation:326");

      if (associationType.indexOf("MgmtProcToServer") > -1) { // this method is a convenience for getting specific types
                                                              // of direction dependent snapshots
        sqlQuery = "select DeviceKey1 from device_associations where AssociationTypeNumber like 'MgmtProcToServer%'";
        myStatement = myConnection.prepareStatement(sqlQuery);
      } else {
        sqlQuery = "select DeviceKey1 from device_associations where AssociationTypeNumber=?";
        myStatement = myConnection.prepareStatement(sqlQuery);
        myStatement.setString(1, associationType);
      }

      myResultSet = myStatement.executeQuery();

      while (myResultSet.next()) {
        tempObject.addElement(new Integer(myResultSet.getInt("DeviceKey1")));
      }

      myResultSet.close(); // close the result set
      myResultSet = null;
    } catch (SQLException myException) {
      DebugOutput.log(myDebugLevel, 5, "Failed to get the vector of associated devices using ATNs" + myException);
    } finally {
      releaseConnections(myConnection, myStatement, myResultSet);
    }
    return tempObject;
  }

  /**
   * Returns a single associated device key with the device specified by
   * <code>deviceKey</code>, limited by the association type specified by
   * <code>associationType</code>. This method can be used when an
   * association is only expected to appear once.
   *
   * @param deviceKey int
   * @param associationType the Association Type Number
   * @return the associated device key, or 0 if none was found
   */
  public int getAssociatedDeviceKey(int deviceKey, String associationType) {

    PreparedStatement myStatement = null;
    Connection myConnection = null;
    ResultSet myResultSet = null;
    String sqlQuery = null;
    int associatedDeviceKey = 0;

    try {
      myConnection = DatabaseManager.getDefaultDatabase().getConnection("DeviceAssociation.setTheAssociation:391");

      if (associationType.indexOf("MgmtProcToServer") > -1) { // this method is a convenience for getting specific types
                                                              // of direction dependent snapshots
        sqlQuery = "select DeviceKey2 from device_associations where DeviceKey1=" + deviceKey
          + " AND (AssociationTypeNumber like 'MgmtProcToServer%')";
        myStatement = myConnection.prepareStatement(sqlQuery);
      } else {
        sqlQuery = "select DeviceKey2 from device_associations where DeviceKey1=" + deviceKey
          + " AND AssociationTypeNumber=?";
        myStatement = myConnection.prepareStatement(sqlQuery);
        myStatement.setString(1, associationType);
      }

      myResultSet = myStatement.executeQuery();

      // Each row overwrites the previous one, so with several matches the last row returned wins.
      // The query has no ORDER BY, so which row that is depends on the database. The key stays 0
      // when nothing matches or the query fails.
      while (myResultSet.next()) {
        associatedDeviceKey = myResultSet.getInt("DeviceKey2");
      }

      myResultSet.close(); // close the result set
      myResultSet = null;
    } catch (SQLException myException) {
      DebugOutput.log(myDebugLevel, 5, "Failed to get the associated device key " + myException);
    } finally {
      releaseConnections(myConnection, myStatement, myResultSet);
    }
    return associatedDeviceKey;
  }

  /**
   * Method used to retrieve node relationships based on device_association
   * entrys at a system-wide level. Filters can be executed based on node
   * names and relationships.
   *
   * @param nodeNames String array containing node names.
   * @param relationships String array containing relationships to filter on.
   * @return All the requested node relationships.
   */
  public Object[] getNodeRelationships(String[] nodeNames, String[] relationships) {

    Statement myStatement = null;
    Connection myConnection = null;
    ResultSet myResultSet = null;
    String sqlQuery = null;

    StringBuffer tmpSbNames, tmpSbRelationships;
    tmpSbNames = new StringBuffer();
    tmpSbRelationships = new StringBuffer();
    List nodeRelationships = new ArrayList();

    try {
      StringBuffer sb = new StringBuffer();
      sb.append("select d1.Name as Node1, d2.Name as Node2, a.AssociationTypeNumber as Relationship");
      sb.append(" from device_associations a, devices d1, devices d2");
      sb.append(" where a.devicekey1 = d1.devicekey and");
      sb.append(" a.devicekey2 = d2.devicekey");

      // Get the names into a comma separated list for the IN clause
      if (nodeNames != null) {
        for (int i = 0; i < nodeNames.length; i++) {
          if (i > 0) {
            tmpSbNames.append(", ");
          }
          // Each single quote is doubled so the name stays one SQL string literal; for example,
          // rack'A becomes 'rack''A'. String.valueOf turns a null element into the literal 'null'.
          tmpSbNames.append("'").append(String.valueOf(nodeNames[i]).replace("'", "''")).append("'");
        }
      }

      // Get the relationships into a comma separated list for the IN clause
      if (relationships != null) {
        for (int i = 0; i < relationships.length; i++) {
          if (i > 0) {
            tmpSbRelationships.append(", ");
          }
          tmpSbRelationships.append("'").append(String.valueOf(relationships[i]).replace("'", "''")).append("'");
        }
      }

      // Add node name and relationship filters
      if (tmpSbNames.length() > 0 && tmpSbRelationships.length() > 0) {
        sb.append(" and (d1.Name in (").append(tmpSbNames.toString()).append(") or d2.Name in (");
        sb.append(tmpSbNames.toString()).append(")) and a.AssociationTypeNumber in (");
        sb.append(tmpSbRelationships.toString()).append(")");
      }
      // Add node name filters only
      else if (tmpSbNames.length() > 0) {
        sb.append(" and (d1.Name in (").append(tmpSbNames.toString()).append(") or d2.Name in (");
        sb.append(tmpSbNames.toString()).append("))");
      }
      // Add relationship filters only
      else if (tmpSbRelationships.length() > 0) {
        sb.append(" and a.AssociationTypeNumber in (").append(tmpSbRelationships.toString()).append(")");
      }

      sqlQuery = sb.toString();
      myConnection = DatabaseManager.getDefaultDatabase().getConnection("getNodeRelationships");
      myStatement = myConnection.createStatement();
      myResultSet = myStatement.executeQuery(sqlQuery);

      while (myResultSet.next()) {
        MxNodeRelationship tmpMnr = new MxNodeRelationship();
        tmpMnr.setNode1(myResultSet.getString("Node1").trim());
        tmpMnr.setNode2(myResultSet.getString("Node2").trim());
        tmpMnr.setRelationship(myResultSet.getString("Relationship").trim());
        nodeRelationships.add(tmpMnr);
      }

      myResultSet.close();
      myResultSet = null;
    } catch (SQLException myException) {
      DebugOutput.log(myDebugLevel, 5, "Failed Query : " + sqlQuery);
      DebugOutput.log(myDebugLevel, 5, "Failed to get the node relationships " + myException);
    } finally {
      releaseConnections(myConnection, myStatement, myResultSet);
    }

    // Relationships read before a failure are still returned.
    return nodeRelationships.toArray();
  }

  /**
   * Update/Save imported NodeAssociations data into database
   */
  public void update(NodeAssociations na) {
    myDebugLevel.fine("In Update method of NodeAssociationsRepositoryManager ");
    boolean associationSet = false;

    if (na != null) {
      Vector myNodeAssociationsVector = na.getAssociations();

      // store daObj in a list
      ArrayList daObjList = new ArrayList(1);
      // Failed entries are collected and removed only after the loop, so removeTheAssociation
      // never runs while the vector is still being indexed. Dimension info is written afterwards
      // whether or not any association failed.
      for (int i = 0; i < myNodeAssociationsVector.size(); i++) {
        DeviceAssociationObject daObj = (DeviceAssociationObject) myNodeAssociationsVector.elementAt(i);
        associationSet = updateAssociations(daObj, na);

        if (!associationSet) {
          daObjList.add(daObj);
          myDebugLevel.error("NodeAssociationsRepositoryManager.update() - error, removing association - DK1 = "
            + new Integer(daObj.getDeviceKey()) + " DK2 = " + new Integer(daObj.getAssociatedDeviceKey()));
        }
      }

      // remove the associations that could not be set from the NodeAssociations object
      for (int i = 0; i < daObjList.size(); i++) {
        DeviceAssociationObject daObj = (DeviceAssociationObject) daObjList.get(i);
        na.removeTheAssociation(daObj.getDeviceKey(), daObj.getAssociatedDeviceKey(), daObj.getAssociationType());
      }

      updateDeviceDimensionInfo(na);
    }
  }

  private boolean updateAssociations(DeviceAssociationObject dao, NodeAssociations na) {
    boolean associationSet = true;
    myDebugLevel.fine("In UpdateAssociations NodeAssociationsRepositoryManager ");
    associationSet = setTheAssociation(dao.getDeviceKey(), dao.getAssociatedDeviceKey(), dao.getAssociationType(), dao
      .isThisTwoWay(), dao.shouldRemoveOtherAssociations(), na);
    return associationSet;
  }

  /**
   * Inserts a row when the device has none. Otherwise the row is updated only when the comparison
   * below, which depends on the device type, finds a change. A SQLException is swallowed and the
   * method just returns, and the finally block still releases the resources.
   */
  private void updateDeviceDimensionInfo(NodeAssociations na) {

    Statement myStatement = null;
    Connection myConnection = null;
    ResultSet myResultSet = null;

    int bladeSlot = na.getSlotNumber();
    int bladeHeight = na.getMmHeight();
    int bladeWidth = na.getMmWidth();
    int bladeDepth = na.getMmDepth();
    int maxNumBlades = na.getMaxNumItems();
    int bladeSlotsUsed = na.getNumBladeSlotsUsed();
    int maxNumBladesXDir = na.getMaxNumItemsXDir();
    int maxNumBladesYDir = na.getMaxNumItemsYDir();
    int bladeSlotsUsedXDir = na.getNumBladeSlotsUsedXDir();
    int bladeSlotsUsedYDir = na.getNumBladeSlotsUsedYDir();
    int switchesPresent = na.getSwitchesPresent();
    String source = na.getSource();

    try {
      myConnection = DatabaseManager.getDefaultDatabase().getConnection("NodeAssociationsRepostitoryManager");

      int slot = 0;
      int height = 0;
      int width = 0;
      int depth = 0;
      int maxNumItems = 0;
      int slotsUsed = 0;
      int switches = 0;
      int maxNumItemsXDir = 0;
      int maxNumItemsYDir = 0;
      int slotsUsedXDir = 0;
      int slotsUsedYDir = 0;

      myStatement = myConnection.createStatement();

      myResultSet = myStatement.executeQuery("select * from deviceDimensionInfo where DeviceKey=" + na.getDeviceKey());
      if (myResultSet.next()) {
        // Columns are read by position, so this relies on the table's column order matching the
        // insert list below. DeviceKey is first, Slot through SlotsUsedYDir are in positions 2 to
        // 12, and Source is in 13.
        slot = myResultSet.getInt(2);
        height = myResultSet.getInt(3);
        width = myResultSet.getInt(4);
        depth = myResultSet.getInt(5);
        maxNumItems = myResultSet.getInt(6);
        slotsUsed = myResultSet.getInt(7);
        switches = myResultSet.getInt(8);
        maxNumItemsXDir = myResultSet.getInt(9);
        maxNumItemsYDir = myResultSet.getInt(10);
        slotsUsedXDir = myResultSet.getInt(11);
        slotsUsedYDir = myResultSet.getInt(12);
        myResultSet.getString(13).trim();

        boolean dimensionInfoChanged = false;

        // If the node cannot be looked up, d stays null and the device is compared under the
        // general rules in the last branch.
        MxNode d = null;
        try {
            d = MxNodeController.getDefaultControllerNoEx().getReadOnlyNodeObject(na.getDeviceKey());
        } catch (MxUndefinedNodeException ex) { /* node stays null */ }

        // For an enclosure the maximum capacities only grow. A larger incoming value flags a
        // change; otherwise the stored value is kept for the write. For example, stored
        // MaxNumItems 16 with incoming 8 leaves maxNumBlades at 16 and flags nothing, while
        // incoming 20 flags a change and 20 is written. Any difference in the switch count counts
        // as a change.
        if (d != null && d.getDeviceType().equals("Enclosure")) {
          if (maxNumBlades > maxNumItems) {
            dimensionInfoChanged = true;
          } else {
            maxNumBlades = maxNumItems;
          }
          if (switches != switchesPresent) {
            dimensionInfoChanged = true;
          }
          if (maxNumBladesXDir > maxNumItemsXDir) {
            dimensionInfoChanged = true;
          } else {
            maxNumBladesXDir = maxNumItemsXDir;
          }
          if (maxNumBladesYDir > maxNumItemsYDir) {
            dimensionInfoChanged = true;
          } else {
            maxNumBladesYDir = maxNumItemsYDir;
          }
        } else if (d != null && d.getDeviceType().equals("Switch")) {
          // For a switch only the slot is compared, and an incoming -1 never counts as a change.
          if (slot != bladeSlot && bladeSlot != -1) {
            dimensionInfoChanged = true;
          }
        } else {
          // For other devices, an incoming -1 for the slot or a dimension is not counted as a
          // change.
          if (slot != bladeSlot && bladeSlot != -1) {
            dimensionInfoChanged = true;
          }
          if (height != bladeHeight && bladeHeight != -1) {
            dimensionInfoChanged = true;
          }
          if (width != bladeWidth && bladeWidth != -1) {
            dimensionInfoChanged = true;
          }
          if (depth != bladeDepth && bladeDepth != -1) {
            dimensionInfoChanged = true;
          }
          // An incoming slot count of 1 counts as a change only if the stored count is 0. For
          // example, stored 2 and incoming 1 flags nothing, stored 0 and incoming 1 flags a
          // change, and stored 2 and incoming 3 flags a change. The X and Y counts below follow
          // the same rule.
          if (slotsUsed != bladeSlotsUsed && (bladeSlotsUsed != 1 || slotsUsed == 0)) {
            dimensionInfoChanged = true;
          }
          if (slotsUsedXDir != bladeSlotsUsedXDir && (bladeSlotsUsedXDir != 1 || slotsUsedXDir == 0)) {
            dimensionInfoChanged = true;
          }
          if (slotsUsedYDir != bladeSlotsUsedYDir && (bladeSlotsUsedYDir != 1 || slotsUsedYDir == 0)) {
            dimensionInfoChanged = true;
          }
        }

        // only write the new values (and source) when there is a change in dimension info.
        if (dimensionInfoChanged) {
          // Once any field differs, every column is overwritten from na, including fields that
          // were -1 and so were skipped in the comparison. Source is bound as
          // String.valueOf(source), so a null source is stored as the text "null".
          PreparedStatement updateStatement = myConnection.prepareStatement("update deviceDimensionInfo set Slot=" + bladeSlot + ",Height=" + bladeHeight + ",Width=" + bladeWidth
            + ",Depth=" + bladeDepth + ",MaxNumItems=" + maxNumBlades + ",NumBladeSlotsUsed=" + bladeSlotsUsed + ",SwitchesPresent="
            + switchesPresent + ",MaxNumItemsXDir=" + maxNumBladesXDir + ",MaxNumItemsYDir=" + maxNumBladesYDir + ",SlotsUsedXDir="
            + bladeSlotsUsedXDir + ",SlotsUsedYDir=" + bladeSlotsUsedYDir + ",Source=?" + " where DeviceKey=" + na.getDeviceKey());
          try {
            updateStatement.setString(1, String.valueOf(source));
            updateStatement.executeUpdate();
          } finally {
            updateStatement.close();
          }
        }

        myResultSet.close();
        myResultSet = null;
        myStatement.close();
        myStatement = null;
      } else {
        // With no stored row, the incoming values are inserted as they are, without any
        // comparison. The select statement is closed and nulled first so that the finally block
        // releases the insert statement instead.
        myResultSet.close(); // close the resultset
        myResultSet = null;
        myStatement.close(); // close the statement
        myStatement = null;
        String insertStmt = "insert into deviceDimensionInfo (DeviceKey,Slot,Height,Width,Depth,MaxNumItems,NumBladeSlotsUsed,SwitchesPresent,MaxNumItemsXDir,MaxNumItemsYDir,SlotsUsedXDir,SlotsUsedYDir,Source) ";
        PreparedStatement insertStatement = myConnection.prepareStatement(insertStmt + "values(" + na.getDeviceKey() + "," + bladeSlot + "," + bladeHeight + "," + bladeWidth + ","
          + bladeDepth + "," + maxNumBlades + "," + bladeSlotsUsed + "," + switchesPresent + "," + maxNumBladesXDir + "," + maxNumBladesYDir + ","
          + bladeSlotsUsedXDir + "," + bladeSlotsUsedYDir + ",?" + ")");
        myStatement = insertStatement;
        insertStatement.setString(1, String.valueOf(source));
        insertStatement.executeUpdate();
      }
    } catch (SQLException myException) {
      return;
    } finally {
      releaseConnections(myConnection, myStatement, myResultSet);
    }
  }


  /**
   * Sets up an association of the given type between the given devices in the device_associations table.
   * <p>
   * If removeOtherAssociations is set, any previous entries of this association type for the device
   * are deleted before the new entry is inserted. If isThisTwoWay is set, the reverse entry
   * (deviceKey2 to deviceKey1) is set up the same way.
   *
   * @param deviceKey1 device key 1 form the db
   * @param deviceKey2 device key 2 form the db
   * @param associationType the Association Type Number
   * @param isThisTwoWay a boolean value that indicates whether both devices involved in the association hold pointers to the other member in the table.
   * @param removeOtherAssociations a boolean value indicating whether or not to remove other associations.
   * @param na the node associations
   * @return true if association is set for valid deviceKeys else return false
   */
  private boolean setTheAssociation(int deviceKey1, int deviceKey2, String associationType,
                                    boolean isThisTwoWay, boolean removeOtherAssociations, NodeAssociations na) {

    // Returns false only when both keys are equal or either device is not in the database, and
    // update() then drops that association from na. A SQLException is logged and the method still
    // returns true. The view is told the topology changed only if at least one row was inserted.
    PreparedStatement myStatement = null;
    Connection myConnection = null;
    ResultSet myResultSet = null;
    boolean insertedRecord = false;

    if (deviceKey1 == deviceKey2) {
      myDebugLevel.log(10, "Trying to SET ASSOCIATIONS between the same devices - kick out without doing anything");
      return false;
    }

    DebugOutput.log(myDebugLevel, 10, "Setting device associations for device keys " + deviceKey1 + " and " + deviceKey2
      + " and association type : " + associationType);

    try {

      if (MxNodeController.getDefaultControllerNoEx().isDeviceInDB(deviceKey1)) {
        if (MxNodeController.getDefaultControllerNoEx().isDeviceInDB(deviceKey2)) {
          myConnection = DatabaseManager.getDefaultDatabase().getConnection("DeviceAssociation.setTheAssociation:456");

          myStatement = myConnection.prepareStatement("select * from device_associations where DeviceKey1=" + deviceKey1 + " and DeviceKey2="
              + deviceKey2 + " and AssociationTypeNumber=?");
          myStatement.setString(1, associationType);
          myResultSet =
            myStatement.executeQuery();

          // The existing-row check runs before any deletion. So when the exact row already exists,
          // removeOtherAssociations is not applied and other entries of this type for deviceKey1
          // remain.
          if (myResultSet.next()) {
            DebugOutput.log(myDebugLevel, 25, "Tried adding the first association for " + deviceKey1 + " but it was already there");
            myResultSet.close();
            myResultSet = null;
            myStatement.close();
            myStatement = null;
          } else {

            DebugOutput.log(myDebugLevel, 25, "The record is not in the database so inserting a new record");
            myResultSet.close();
            myResultSet = null;
            myStatement.close();
            myStatement = null;

            // Deletion runs before the insert so the new row is not removed along with the old
            // ones. It shares this connection and also takes the removed associations out of na.
            if (removeOtherAssociations) {
              deleteAnyPreviousEntriesForThisDeviceAndAssocType(deviceKey1, associationType, myConnection, na);
            }

            myStatement = myConnection.prepareStatement("insert into device_associations (DeviceKey1, DeviceKey2, AssociationTypeNumber) values(" + deviceKey1
                + "," + deviceKey2 + ",?)");
            myStatement.setString(1, associationType);
            myStatement.executeUpdate();
            insertedRecord = true;
          }

          // The reverse row is checked and inserted whether or not the forward row already
          // existed, so a one-way entry is completed here.
          if (isThisTwoWay) {
            if (myResultSet != null) {
              myResultSet.close();
              myResultSet = null;
            }

            if (myStatement != null) {
              myStatement.close();
              myStatement = null;
            }

            myStatement = myConnection.prepareStatement("select * from device_associations where DeviceKey1=" + deviceKey2 + " and DeviceKey2="
                + deviceKey1 + " and AssociationTypeNumber=?");
            myStatement.setString(1, associationType);
            myResultSet =
              myStatement.executeQuery();

            if (myResultSet.next()) {
              try {
                DebugOutput.log(myDebugLevel, 25, "Tried adding the second association for "
                        + MxNodeController.getDefaultControllerNoEx().getReadOnlyNodeObject(deviceKey1).getDeviceName() + " but it was already there");
              } catch (MxUndefinedNodeException ex) { /* exception ignored */ }
              myResultSet.close();
              myResultSet = null;
              myStatement.close();
              myStatement = null;
            } else {
              myResultSet.close();
              myResultSet = null;
              myStatement.close();
              myStatement = null;

              if (removeOtherAssociations) {
                deleteAnyPreviousEntriesForThisDeviceAndAssocType(deviceKey2, associationType, myConnection, na);
              }

              myStatement = myConnection.prepareStatement("insert into device_associations (DeviceKey1, DeviceKey2, AssociationTypeNumber) values(" + deviceKey2
                      + "," + deviceKey1 + ",?)");

              myStatement.setString(1, associationType);
              myStatement.executeUpdate();

              insertedRecord = true;
            } // else - inserting the secondary association
          } // if isThisTwoWay
          return true;
        } // if (devices2 key is valid
      }

      DebugOutput.log(myDebugLevel, 5,
        "Error - Attempting to add an association to device_associations for a device that's not in the db: devKey1 - " + deviceKey1
        + " devKey2 - " + deviceKey2);
      return false;
    } catch (SQLException myException) {
      DebugOutput.log(myDebugLevel, 5, "failed to add device association record " + myException);
    } finally {
      if (insertedRecord) {
        TableModelHandler.notifyViewTopoHasChanged();
      }
      releaseConnections(myConnection, myStatement, myResultSet);
    }

    return true;
  } // setTheAssociation

  /**
   * Delete all entries of this device (as deviceKey1) with this association type.
   *
   * @param deviceKey The device key.
   * @param associationType The Association Type Number.
   * @param myConnection The connection to the database.
   * @param na The node associations from which the removed association is also taken out.
   */
  public void deleteAnyPreviousEntriesForThisDeviceAndAssocType(int deviceKey, String associationType, Connection myConnection,
                                                                NodeAssociations na) {

    // The connection belongs to the caller and is not released here; only the statement is closed.
    // na is changed only when at least one row was deleted, so a failed delete or one that matches
    // nothing leaves it as it is.
    PreparedStatement myStatement = null;
    int rowCount = 0;
    String sqlQuery = null;

    try {

      sqlQuery = "delete from device_associations where Devicekey1=" + deviceKey + " and AssociationTypeNumber=?";
      myStatement = myConnection.prepareStatement(sqlQuery);
      myStatement.setString(1, associationType);
      rowCount = myStatement.executeUpdate();

      if (rowCount > 0) {
        na.removeTheAssociation(deviceKey, associationType);
      }
    } catch (SQLException sqle) {
      DebugOutput.log(myDebugLevel, 5, "failed to delete the previous device_association record " + sqle);
    } finally {
      // careful...clean up all resources
      if (myStatement != null) {
        try {
          myStatement.close();
        } catch (SQLException myException) {}
      }
    } // finally
  } // deleteAnyPreviousEntriesForThisDeviceAndAssocType

  /**
   * Delete records either having your device in deviceKey1 or in deviceKey2 column and having a given ATN. Basically you're
   * just saying "if my device is involved in an association here, trash it".
   *
   * @param deviceKey A device key.
   * @param associationType The Association Type Number.
   */
  public void deleteBothEntriesForThisDeviceAndAssocType(int deviceKey, String associationType) {

    Connection myConnection = null;
    PreparedStatement myStatement = null;
    String sqlQuery = null;

    try {
      myConnection =
        DatabaseManager.getDefaultDatabase().getConnection("DeviceAssociation.deleteBothEntriesForThisDeviceAndAssocType:1791");
      sqlQuery =
        "delete from device_associations where (Devicekey1=" + deviceKey + " or devicekey2=" + deviceKey + ") and AssociationTypeNumber=?";
      myStatement = myConnection.prepareStatement(sqlQuery);
      myStatement.setString(1, associationType);
      myStatement.execute();
      // The view is notified even when no row matched.
      TableModelHandler.notifyViewTopoHasChanged();
    } catch (SQLException sqle) {
      DebugOutput.log(myDebugLevel, 5, "failed to delete the previous device_association record " + sqle);
    } finally {
      releaseConnections(myConnection, myStatement, null);
    }
  } // deleteBothEntriesForThisDeviceAndAssocType

  /**
   * Delete record(s) having deviceKey1 in the first column, deviceKey2 in the second column and the
   * given association type - records that exactly match all three key values.
   *
   * @param deviceKey1 device keys of the two devices that are associated
   * @param deviceKey2 same as above
   * @param associationType the Association Type Number
   */
  public void deleteTheExactEntryForThisDevice(int deviceKey1, int deviceKey2, String associationType) {
    Connection myConnection = null;
    PreparedStatement myStatement = null;
    String sqlQuery = null;

    try {
      myConnection =
        DatabaseManager.getDefaultDatabase().getConnection("DeviceAssociation.deleteBothEntriesForThisDeviceAndAssocType:1791");
      sqlQuery =
        "delete from device_associations where Devicekey1=" + deviceKey1 + " and devicekey2=" + deviceKey2 + " and AssociationTypeNumber=?";
      myStatement = myConnection.prepareStatement(sqlQuery);
      myStatement.setString(1, associationType);
      myStatement.execute();
      TableModelHandler.notifyViewTopoHasChanged();
    } catch (SQLException sqle) {
      DebugOutput.log(myDebugLevel, 5, "failed to delete the previous device_association record " + sqle);
    } finally {
      releaseConnections(myConnection, myStatement, null);
    }
  } // deleteTheExactEntryForThisDevice

  /**
   * Removes the enclosure hierarchy entries from the repository.
   *
   * @param enclDevKey The device key of the enclosure.
   */
  public void removeEnclosureFromTopology(int enclDevKey) {

    Connection myConnection = null;
    Statement myStatement = null;

    try {
      myConnection = DatabaseManager.getDefaultDatabase().getConnection("NARM: NodeAssociationsRepository:1382");
      myStatement = myConnection.createStatement();
      // Only rows where the enclosure is devicekey1 with type EnclosureToRack are removed; rows
      // where it is devicekey2 remain. Failures are printed to standard error instead of the debug
      // log.
      myStatement.executeUpdate(
        "delete from device_associations where devicekey1=" + enclDevKey
        + " and associationtypenumber='EnclosureToRack'");
      TableModelHandler.notifyViewTopoHasChanged();
    } catch (SQLException e) {
      e.printStackTrace();
    } finally {
      releaseConnections(myConnection, myStatement, null);
    }
  } // removeEnclosureFromTopology

  /**
   * Returns a single associated device key from the device serial number.
   *
   * @param associatedDeviceSerialNumber String
   * @return The associatedDeviceKey value
   */
  public int getAssociatedDeviceKey(String associatedDeviceSerialNumber) {

    PreparedStatement myStatement = null;
    Connection myConnection = null;
    ResultSet myResultSet = null;
    int deviceKey = 0;

    // A blank serial number returns 0 without a query, and the untrimmed value is what gets bound.
    // Only the first matching row is used.
    if ((associatedDeviceSerialNumber == null) || (associatedDeviceSerialNumber.trim().length() == 0)) {
      return deviceKey;
    }

    try {
      myConnection = DatabaseManager.getDefaultDatabase().getConnection("Identification.miDevIDRequestor:556");

      myStatement = myConnection.prepareStatement("select DeviceKey from DB_DeviceInfoEx where SerialNumber=?");
      myStatement.setString(1, associatedDeviceSerialNumber);
      myResultSet = myStatement.executeQuery();

      if (myResultSet.next()) {
        deviceKey = myResultSet.getInt("DeviceKey");
      }

      myResultSet.close(); // close the result set
      myResultSet = null;
    } catch (SQLException myException) {
      DebugOutput.log(myDebugLevel, 5, "Failed to get the associated device key " + myException);
    } finally {
      releaseConnections(myConnection, myStatement, myResultSet);
    }
    return deviceKey;
  }

  /**
   * Get the associated device key by serial number and product type.
   *
   * @param associatedDeviceSerialNumber String
   * @param productType int
   * @return The deviceKey matching the serial number and product type.
   */
  public int getAssociatedDeviceKey(String associatedDeviceSerialNumber, int productType) {

    PreparedStatement myStatement = null;
    Connection myConnection = null;
    ResultSet myResultSet = null;
    int deviceKey = 0;

    if ((associatedDeviceSerialNumber == null) || (associatedDeviceSerialNumber.trim().length() == 0)) {
      return deviceKey;
    }

    try {
      myConnection = DatabaseManager.getDefaultDatabase().getConnection("Identification.miDevIDRequestor:556");

      // productType is an int and is concatenated directly, while the serial number is bound. Only
      // the first matching row is used, and 0 means no match.
      myStatement = myConnection.prepareStatement(
        "select devices.DeviceKey from devices, db_deviceinfoex where producttype=" + productType + " and "
        + " devices.devicekey=db_deviceinfoex.devicekey and serialnumber=?");
      myStatement.setString(1, associatedDeviceSerialNumber);
      myResultSet = myStatement.executeQuery();

      if (myResultSet.next()) {
        deviceKey = myResultSet.getInt("DeviceKey");
      }

      myResultSet.close(); // close the result set
      myResultSet = null;
    } catch (SQLException myException) {
      DebugOutput.log(myDebugLevel, 5, "Failed to get the associated device key " + myException);
    } finally {
      releaseConnections(myConnection, myStatement, myResultSet);
    }
    return deviceKey;
  }

}
