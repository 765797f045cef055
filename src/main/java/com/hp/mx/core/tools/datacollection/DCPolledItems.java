package com.hp.mx.core.tools.datacollection;

import com.hp.mx.core.protocol.snmp.MibVariable;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Data Collection items to be polled.
 */
public class DCPolledItems {

  private static Hashtable allPolledItems;
  private static Hashtable allPolledItemsDesc;
  private static Hashtable allPolledItemsByOID;
  private static Vector allUniqueHandlers;
  private static int MaxId = 0;
  private static boolean initialized = false;
  // Protocols
  public static int DC_PROTO_SNMP = 1;
  public static int DC_PROTO_DMI = 2;
  public static int DC_PROTO_HPUXDMI = 3;
  public static int DC_PROTO_WMI = 4;
  public static int DC_PROTO_HPUXWBEM = 5;
  public static int DC_PROTO_LINUXWBEM = 6;
  public static int DC_PROTO_NSKWBEM = 7;
  public static int DC_PROTO_WBEM = 8;
  public static int DC_PROTO_SPINNER = 9;
  // Indexes
  public static int DC_INDEX_NONE = 1;
  public static int DC_INDEX_ONEINT = 2;
  public static int DC_INDEX_OTHER = 99;
  private int pollId;
  private String description; // Standard name for polled data
  private String SNMPOid;
  private String MIFFids;
  private String handlerClass;
  private String handlerInfo;
  private String classicHandlerInfo;
  private String cimHandlerInfo;
  private int preferredProto;
  private int dataType;
  private boolean isKeyDataObject;
  private int keyDataId;
  private boolean historicalState = false;
  private boolean someChangeOccured;
  private int indexInfo = 0;
  private static DebugSubsystem dbg = TopLevelDataCollector.dataCollectionDebug;

  static {
    if (!initialized) {
      initialized = true;
      initialize();
    }
  }

  /** Default constructor */
  public DCPolledItems() {
    isKeyDataObject = false;
    keyDataId = 0;
    someChangeOccured = false;
  }

  /**
   * Constructor
   * @param Description name of the polled item.
   * @param prefPollId integer id of the polled item.
   * @param dataType data type.
   * @param SNMPID MIB Variable id.
   * @param MIFFs MIF Id.
   * @param IndexInfo index information.
   * @param handler handler class name.
   * @param handlerInfo other info.
   * @param preferredProto prefered protocol.
   * @param HistFlag historical data flag.
   * @param keyData key data flag.
   * @param keyId key data id.
   */
  public DCPolledItems(String Description, int prefPollId, int dataType,
                       String SNMPID, String MIFFs, int IndexInfo,
                       String handler, String handlerInfo, int preferredProto,
                       boolean HistFlag, boolean keyData, int keyId)
    throws ExceptionInInitializerError {
    dbg.fine("Create New Polled Item " + Description);
    String SnmpOid = "";
    String MiffIds = "";
    // A value starting with "1.3.6" is taken as a dotted OID as is; anything else non-empty is
    // treated as a MIB variable name and resolved to its OID.
    if (SNMPID != null && SNMPID.startsWith("1.3.6")) {
      SnmpOid = SNMPID;
    }
    else {
      if (SNMPID != null && SNMPID.length() > 0) {
        // Lookup OID
        MibVariable myObject = new MibVariable();
        myObject.getObjectInfoByName(SNMPID);
        if (myObject.getSnmpOid() == null) {
          myObject = null;
          // An unresolvable name aborts construction before any database work is done.
          throw new ExceptionInInitializerError("Unknown Mib variable " +
            SNMPID);
        }
        SnmpOid = myObject.getSnmpOid();
        myObject = null;
      }
    }
    if (MIFFs != null && MIFFs.length() > 0) {
      MiffIds = MIFFs;
    }
    Connection myConnection = null;
    Statement stmt = null;
    try {
      myConnection = DatabaseManager.getDefaultDatabase().getConnection(
        "dataCollection.DCPolledItems");
      stmt = myConnection.createStatement();
      synchronized (allPolledItems) {
        int histIntFlag = 0;
        if (HistFlag) {
          histIntFlag = 1;
        }
        int keyDataIntFlag = 0;
        if (keyData) {
          keyDataIntFlag = 1;
        }
        DCPolledItems oldPi = null;
        // If the polled id exists, then update it.
        if ( (oldPi = getPolledItem(new Integer(prefPollId))) != null) {
          // An update registers this object in place of the cached item with the same poll id.
          pollId = prefPollId;
          // Warn if the poll ID specified is a duplicate
          if (!oldPi.getSNMPOid().equalsIgnoreCase(SnmpOid) &&
              oldPi.getSNMPOid().length() > 0) {
            dbg.warning("WARNING !! Attempt to add duplicate pollIDs to polled data " +
                        prefPollId + " desc " + Description +
                        "-- OK if pollID update");
          }
          if (!oldPi.getMIFFids().equals(MiffIds)) {
          }
          // See if the OID, the handler class or the index info changed
          if (!oldPi.getSNMPOid().equalsIgnoreCase(SnmpOid) ||
              !oldPi.getHandlerClass().equalsIgnoreCase(handler) ||
              oldPi.getIndexInfo() != IndexInfo) {
            someChangeOccured = true;
          }
          // Update the existing record
          stmt.executeUpdate("update DC_polledData set Description = '" +
                             sqlQuote(Description) + "', PollOID = '" + sqlQuote(SnmpOid) +
                             "', HandlerClass = '" + sqlQuote(handler) +
                             "', handlerInfo = '" + sqlQuote(handlerInfo) +
                             "', preferredProto = " + preferredProto +
                             ", indexInfo = " + IndexInfo +
                             ", DataType = " + dataType +
                             ", MIFFIDs ='" + sqlQuote(MiffIds) +
                             "', HistoricalFlag = " + histIntFlag +
                             " where PollId = " + prefPollId);
          // The field copy and cache registration below then replace the cached entry.
          // KeyData and KeyDataId are not part of the update, so the cached values are kept.
          keyData = oldPi.getKeyDataFlag();
          keyId = oldPi.getKeyDataId();
          allPolledItemsDesc.remove(oldPi.getDescription());
          allPolledItemsByOID.remove(oldPi.getSNMPOid());
        }
        else { // No record with the specified PollID
          pollId = prefPollId;
          someChangeOccured = true;
          stmt.executeUpdate(
            "insert into DC_polledData " +
            " (PollId, Description, DataType, PollOID, MIFFIDs, IndexInfo, " +
            "HandlerClass, HandlerInfo, preferredProto, HistoricalFlag, KeyData, KeyDataId) " +
            "  values (" + pollId + ", '" + sqlQuote(Description) + "', " + dataType +
            ", '" + sqlQuote(SnmpOid) + "', '" + sqlQuote(MiffIds) + "', " + IndexInfo + ", '" +
            sqlQuote(handler) + "', '" + sqlQuote(handlerInfo) + "', " + preferredProto + ", " +
            histIntFlag + ", " + keyDataIntFlag + ", " + keyId + ")");
        }
        this.description = Description;
        this.dataType = dataType;
        this.SNMPOid = SnmpOid;
        this.MIFFids = MiffIds;
        this.historicalState = HistFlag;
        this.preferredProto = preferredProto;
        this.indexInfo = IndexInfo;
        this.setHandlerClass(handler);
        this.setHandlerInfo(handlerInfo);
        this.isKeyDataObject = keyData;
        this.keyDataId = keyId;
        // A new item is keyed by id, description and, when it has one, OID; a later item with the
        // same description or OID replaces the earlier one in those maps.
        allPolledItems.put( new Integer(this.getPollId()), this);
        allPolledItemsDesc.put(Description, this);
        if (SnmpOid != null && SnmpOid.length() > 0) {
          allPolledItemsByOID.put(SnmpOid, this);
        }
      }
    }
    catch (SQLException sqle) {
      // Database and other errors are logged only, so a caller can get back an object whose fields
      // were never filled.
      dbg.error("DC:PIC: SQL Exception " + sqle);
    }
    catch (Exception sqle) {
      dbg.error("DC:PIC: Exception " + sqle);
    }
    finally {
      try {
        if (stmt != null) {
          stmt.close();
          stmt = null;
        }
      }
      catch (SQLException sqle) {
        dbg.severe("DCPolledItems SQL error: polled items create  " + sqle);
      }
      try {
        DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
      }
      catch (SQLException sqle) {
      };
    }
  }

  /**
   * Doubles single quotes so a value can be placed inside a SQL string literal.
   * @param value the value to quote, may be null.
   * @return the quoted value, or null if value was null.
   */
  private static String sqlQuote(String value) {
    // Doubling single quotes keeps a value like O'Brien from ending the SQL literal early:
    // "O'Brien" becomes "O''Brien".
    return value == null ? null : value.replace("'", "''");
  }

  /**
   * Did something change about the object.
   * @return true if there was a change otherwise false.
   */
  public boolean getChangedOrNew() {
    return someChangeOccured;
  }

  /**
   * set the poll id.
   * @param pollId poll id.
   */
  protected void setPollId(int pollId) {
    this.pollId = pollId;
  }

  /**
   * get the poll id.
   * @return poll id.
   */
  public int getPollId() {
    return pollId;
  }

  /**
   * set the description.
   * @param description the description.
   */
  protected void setDescription(String description) {
    this.description = description;
  }

  /**
   * get the description.
   * @return the description.
   */
  public String getDescription() {
    return description;
  }

  /**
   * sets the data type.
   * @param dataType the data type.
   */
  protected void setDataType(int dataType) {
    this.dataType = dataType;
  }

  /**
   * gets the data type.
   * @return the data type.
   */
  public int getDataType() {
    return dataType;
  }

  /**
   * sets the OID.
   * @param SNMPOid sets the OID.
   */
  protected void setSNMPOid(String SNMPOid) {
    this.SNMPOid = SNMPOid;
  }

  /**
   * gets the OID.
   * @return gets the OID.
   */
  public String getSNMPOid() {
    return SNMPOid;
  }

  /**
   * Set the MIFF IDs.
   * @param MIFFids MIFF ids
   */
  protected void setMIFFids(String MIFFids) {
    this.MIFFids = MIFFids;
  }

  /**
   * Get the MIFF ID.
   * @return the mif id.
   */
  public String getMIFFids() {
    return MIFFids;
  }

  /**
   * Historical data state.
   * @param historicalState historical state.
   */
  protected void setHistState(boolean historicalState) {
    this.historicalState = historicalState;
  }

  /**
   * Historical data state.
   * @return the historical data state.
   */
  public boolean getHistState() {
    return historicalState;
  }

  /**
   * Set the preferred protocol.
   * @param preferredProto preferred protocol id.
   */
  protected void setPreferredProto(int preferredProto) {
    this.preferredProto = preferredProto;
  }

  /**
   * Get the preferred protocol.
   * @return the preferred protocol id.
   */
  public int getPreferredProto() {
    return preferredProto;
  }

  /**
   * Set the index type.
   * @param indexInfo index type.
   */
  protected void setIndexInfo(int indexInfo) {
    this.indexInfo = indexInfo;
  }

  /**
   * Get the index information.
   * @return index type.
   */
  public int getIndexInfo() {
    return indexInfo;
  }

  /**
   * Set the handler class.
   * @param handlerClass the handler class.
   */
  protected void setHandlerClass(String handlerClass) {
    // Every handler class ever assigned is recorded once in the shared list; names are never
    // removed, even when their items are.
    if (!allUniqueHandlers.contains(handlerClass)) {
      allUniqueHandlers.addElement(handlerClass);
    }
    this.handlerClass = handlerClass;
  }

  /**
   * Gets the handler class.
   * @return the handler class name.
   */
  public String getHandlerClass() {
    return handlerClass;
  }

  /**
   * Set the handler information.
   * @param handlerInfo handlerInfo.
   */
  protected void setHandlerInfo(String handlerInfo) {
    this.handlerInfo = handlerInfo; /* Store it as a single string */
    /* See if we should separate the handler into two separate strings based on
     * the availability of ; */
    if (handlerInfo != null) { // If handlerInfo present
      // Splits at the first ';' only: "a;b;c" gives classic "a" and cim "b;c". Without ';' the
      // whole string is classic and cim is empty.
      int k = handlerInfo.indexOf(';');
      if (k != -1) { // If handlerInfo had a ';'
        classicHandlerInfo = handlerInfo.substring(0, k); // Get part[0]
        cimHandlerInfo = handlerInfo.substring(k + 1); //Get part[1] of hInfo
      }
      else {
        classicHandlerInfo = handlerInfo; // No ';' then info not part of cimXML
        cimHandlerInfo = "";
      }
    }
    else { //No handlerInfo to be separated
      classicHandlerInfo = "";
      cimHandlerInfo = "";
    }
  }

  /**
   * get the handler information.
   * @return handler info.
   */
  public String getHandlerInfo() {
    // Returns only the part before ';'; the full string stored in handlerInfo has no getter.
    return classicHandlerInfo;
  }

  /**
   * get the cim handler information.
   * @return the cim handler information.
   */
  public String getCimHandlerInfo() {
    return cimHandlerInfo;
  }

  /**
   * Set the key data id.
   * @param keyDataId key data id.
   */
  protected void setKeyDataId(int keyDataId) {
    this.keyDataId = keyDataId;
  }

  /**
   * Get the key data id.
   * @return key data id.
   */
  public int getKeyDataId() {
    return keyDataId;
  }

  /**
   * Set the key data flag.
   * @param KeyDataFlag the key data flag to set.
   */
  protected void setKeyDataFlag(boolean KeyDataFlag) {
    this.isKeyDataObject = KeyDataFlag;
  }

  /**
   * Get the key data flag.
   * @return true if it is a key data object.
   */
  public boolean getKeyDataFlag() {
    return isKeyDataObject;
  }

  /**
   * Get all Mif Ids in Use.
   * @return vector of all mif ids in use.
   */
  public static Vector getAllMiffIdsInUse() {
    Connection myConnection = null;
    Statement stmt = null;
    ResultSet rSet = null;

    Vector v = new Vector(100);

    try {
      myConnection = DatabaseManager.getDefaultDatabase().getConnection(
        "dataCollection.DCPolledItems");
      stmt = myConnection.createStatement();
      rSet = stmt.executeQuery("select  MIFFIDs from DC_polledData");
      while (rSet.next()) {
        // A null MIFFIDs column throws here and the outer catch ends the scan, returning only the
        // ids collected so far.
        String wrkIds = rSet.getString("MIFFIDs").trim();
        // Each character of "&RJ," is a separate delimiter, not a single four-character separator.
        // Ids repeated across rows are added again.
        StringTokenizer strtk = new StringTokenizer(wrkIds, "&RJ,");
        while (strtk.hasMoreTokens()) {
          String s2 = strtk.nextToken();
          if (s2.length() > 0) {
            v.addElement(s2);
          }
        }
      }
    }
    catch (SQLException sqle) {
      dbg.error("DC:PI: SQL Exception " + sqle);
    }
    catch (Exception sqle) {
      dbg.error("DC:PI: Exception " + sqle);
    }
    finally {
      try {
        if (rSet != null) {
          rSet.close();
          rSet = null;
        }
        if (stmt != null) {
          stmt.close();
          stmt = null;
        }
      }
      catch (SQLException sqle) {
        dbg.severe("DatabaseError:Data Collection polled items()  " + sqle);
      }

      try {
        DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
      }
      catch (SQLException sqle) {
      };
    }
    return v;
  }

  /**
   * Initialize
   */
  private static void initialize() {
    Connection myConnection = null;
    Statement stmt = null;
    ResultSet rSet = null;
    DCPolledItems piEntry;

    allPolledItems = new Hashtable();
    allPolledItemsDesc = new Hashtable();
    allPolledItemsByOID = new Hashtable();
    allUniqueHandlers = new Vector();

    try {
      myConnection = DatabaseManager.getDefaultDatabase().getConnection(
        "dataCollection.DCPolledItems");
      stmt = myConnection.createStatement();
      rSet = stmt.executeQuery("select max(PollId) from DC_polledData");
      if (rSet != null && rSet.next()) {
        MaxId = rSet.getInt(1) + 1;
      }
      // This assignment runs after the lookup above, so MaxId always ends up as 1 whatever the
      // table holds.
      MaxId = 1;
      rSet.close();
      rSet = null;
      stmt.close();
      stmt = null;

      // Create a statement
      stmt = myConnection.createStatement();
      // Execute a statement
      rSet = stmt.executeQuery(
        "select PollId, Description, DataType, PollOID, MIFFIDs, " +
        "IndexInfo, HandlerClass, HandlerInfo, preferredProto, " +
        "HistoricalFlag, KeyData, KeyDataId " +
        "from DC_polledData");

      while (rSet.next()) {
        piEntry = new DCPolledItems();

        piEntry.setPollId(rSet.getInt("PollId"));
        // Null Description, PollOID, MIFFIDs, HandlerClass or HandlerInfo columns throw on trim
        // and stop loading the remaining rows; the catch below only logs.
        piEntry.setDescription(rSet.getString("Description").trim());
        piEntry.setDataType(rSet.getInt("DataType"));
        piEntry.setSNMPOid(rSet.getString("PollOID").trim());
        piEntry.setMIFFids(rSet.getString("MIFFIDs").trim());
        piEntry.setIndexInfo(rSet.getInt("IndexInfo"));
        piEntry.setHandlerClass(rSet.getString("HandlerClass").trim());
        piEntry.setHandlerInfo(rSet.getString("HandlerInfo").trim());
        piEntry.setPreferredProto(rSet.getInt("preferredProto"));
        piEntry.setHistState(rSet.getBoolean("HistoricalFlag"));
        piEntry.setKeyDataFlag(rSet.getBoolean("KeyData"));
        piEntry.setKeyDataId(rSet.getInt("KeyDataId"));
        // Rows are loaded straight into the caches without the constructor, so they are marked
        // unchanged and no database writes happen.
        allPolledItems.put(new Integer(piEntry.getPollId()), piEntry);
        allPolledItemsDesc.put(piEntry.getDescription(), piEntry);
        if (piEntry.getSNMPOid() != null && piEntry.getSNMPOid().length() > 0) {
          allPolledItemsByOID.put(piEntry.getSNMPOid(), piEntry);
        }
      }
    }

    catch (SQLException sqle) {
      dbg.error("DC:PI: SQL Exception " + sqle);
    }
    catch (Exception sqle) {
      dbg.error("DC:PI: Exception " + sqle);
    }
    finally {
      try {
        if (rSet != null) {
          rSet.close();
          rSet = null;
        }
        if (stmt != null) {
          stmt.close();
          stmt = null;
        }
      }
      catch (SQLException sqle) {
        dbg.severe("DatabaseError:Data Collection polled items()  " + sqle);
      }

      try {
        DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
      }
      catch (SQLException sqle) {
      };
    }
  }

  /**
   * Compare this with another DCPolledItems
   * @param cmp others dcPolledItems to compare with
   * @return true if equal
   */
  public boolean equals(DCPolledItems cmp) {
    // Identity is the poll id alone, matching hashCode; two items with different data but the same
    // id are equal.
    if (cmp.getPollId() == this.pollId) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Compare with another object
   * @param obj the other object to compare with
   * @return true if equal
   */
  public boolean equals(Object obj) {
    if (obj instanceof DCPolledItems) {
      DCPolledItems cmp = (DCPolledItems) obj;
      if (cmp.getPollId() == this.pollId) {
        return true;
      }
    }
    return false;
  }


  /**
   * Hash code associated with this particular entry
   * @return the hashcode
   */
  public int hashCode() {
    // Consistent with equals, which compares poll ids only.
    return this.pollId;
  }


  /**
   * Useful for debugging
   * @return string rep of the object
   */
  public String toString() {
    return " ID " + pollId + " OID " + SNMPOid + " handler " + handlerClass;
  }


  /**
   * Get the list of unique handlers
   * @return The vector of unique handler
   */
  public static Vector getListUniqueHandlers() {
    // Returns the shared live list, so callers see later additions and can alter it.
    return allUniqueHandlers;
  }

  /**
   * Find the polled item based on the id.
   * @param pollId - Integer polled id
   * @return the polled item corresponding to the specified pollId, null if
   *   none was found
   */
  public static DCPolledItems getPolledItem(Integer pollId) {
    return (DCPolledItems) allPolledItems.get(pollId);
  }

  /**
   * Find polled item based on the description.
   * @param desc - polled items description
   * @return the polled item corresponding to the specified description
   */
  public static DCPolledItems findPolledItemByDesc(String desc) {
    return (DCPolledItems) allPolledItemsDesc.get(desc);
  }

  /** Find a polled item based on the SNMP oid
   * @param theOid - The OID of the polled item
   * @return - The polled item whose OID is as specified
   */
  public static DCPolledItems findPolledItemByOID(String theOid) {
    return (DCPolledItems) allPolledItemsByOID.get(theOid);
  }

  /**
   * Remove the polled item - not just the record but also delete it from the
   * category children.
   * @param pollId the poll id to remove
   */
  public static void removePolledItem(Integer pollId) {
    /* First remove it from the hashtables, so that nothing accesses old
     * values, then delete the database records. */

    try {
      DCPolledItems item = (DCPolledItems) allPolledItems.get(pollId);
      // An id not in the cache returns without touching the database, so rows for an uncached id
      // are not deleted.
      if (item == null) return;
      String description = item.getDescription();
      String oid = item.getSNMPOid();
      // The caches are cleared before the rows are deleted, so lookups stop finding the item even
      // if the delete below fails.
      allPolledItems.remove(pollId);
      allPolledItemsDesc.remove(description);
      allPolledItemsByOID.remove(oid);
    }
    catch (Exception e) {
      dbg.severe("Failure removing PollId " + pollId + e);
    }

    Connection c = null;
    try {
      c = DatabaseManager.getDefaultDatabase().getConnection(
        "RemovePollIds_41()");
      Statement s = c.createStatement();
      s.executeUpdate("delete from DC_PolledData where PollId=" +
                      pollId.toString());
      // Also drops the id from category membership so no category keeps pointing at a removed
      // item.
      s.executeUpdate("delete from DC_CategoryChildren where PollId=" +
                      pollId.toString());
      // Not reached when a delete throws, leaving the statement open until the connection is
      // released.
      s.close();
    }
    catch (SQLException sqle) {
      System.out.println("** Error, Problem removing DC database entry: " +
        sqle);
    }
    finally {
      try {
        DatabaseManager.getDefaultDatabase().releaseConnection(c);
      }
      catch (SQLException sqle) {
      };
    }
  }
}
