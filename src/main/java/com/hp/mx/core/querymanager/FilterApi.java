package com.hp.mx.core.querymanager;

import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.alertmanager.AlertState;
import com.hp.mx.core.alertmanager.AlertTypeObject;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.core.nodemanager.NodeTypeMapper;
import com.hp.mx.core.querymanager.criteria.AlertTypeCriteriaData;
import com.hp.mx.core.querymanager.criteria.ClusterStatusValueCriteria;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObject;
import com.hp.mx.core.querymanager.criteria.ESCriteria;
import com.hp.mx.core.querymanager.criteria.EventByClearedStatusCriteriaDataObject;
import com.hp.mx.core.querymanager.criteria.EventCategoryCriteria;
import com.hp.mx.core.querymanager.criteria.EventTypeCriteria;
import com.hp.mx.core.querymanager.criteria.MgmtTypeCriteria;
import com.hp.mx.core.querymanager.criteria.OSNameComparisonCriteria;
import com.hp.mx.core.querymanager.criteria.ProductNameComparisonCriteria;
import com.hp.mx.core.querymanager.criteria.ProductSubTypeCriteria;
import com.hp.mx.core.querymanager.criteria.ProductTypeCriteria;
import com.hp.mx.core.querymanager.criteria.StatusCriteria;
import com.hp.mx.core.querymanager.criteria.StatusValueCriteria;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.utilities.TableIndexer;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.portal.applet.querywizard.FilterInfoObject;
import com.hp.mx.portal.applet.querywizard.criteria.ComparisonDataModel;
import com.hp.mx.portal.applet.querywizard.criteria.InstanceDefinitionObject;
import com.hp.mx.portal.applet.utilities.IndexedCheckDataObject;
import com.hp.mx.portal.session.UserSession;
import com.hp.mx.portal.settings.DeviceTrustTable;
import com.hp.mx.utilities.ApiUtility;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxCMS;
import com.hp.mx.utilities.simenum.MxEnum;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

/**
 * Public source of filter (data object) manipulation for other servlets
 * and utilities.
 */
public class FilterApi {
  public static final int INVALID = 0;
  public static final int DEVICE = 1;
  public static final String DEVICE_VIEWS = "DeviceViews";
  public static final String DEVICE_LINK = "viewContentsDevices";
  public static final int EVENT = 2;
  public static final String EVENT_VIEWS = "EventViews";
  public static final String EVENT_LINK = "viewContentsEvents";
  public static final int CLUSTER = 3;
  public static final String CLUSTER_VIEWS = "ClusterViews";
  public static final String CLUSTER_LINK = "viewContentsClusters";
  public static final int DEVICE_EVENT = 4;
  public static final String DEVICE_EVENT_VIEWS = "DeviceEventsViews";
  public static final int CLUSTER_EVENT = 5;
  public static final String CLUSTER_EVENT_VIEWS = "ClusterEventViews";


  /**
   * Returns an integer that corresponds to the requested view type. "View"
   * is actually a filter (data object), sigh.
   *
   * @param viewType  Type of view in string format.
   */
  public static final int getViewType(String viewType){
	// Matching ignores case; any other string, including DeviceEventsViews or ClusterEventViews,
	// gives INVALID. A null argument throws NullPointerException.
	if(viewType.equalsIgnoreCase(DEVICE_VIEWS))
		return DEVICE;
	else if(viewType.equalsIgnoreCase(EVENT_VIEWS))
		return EVENT;
	else if(viewType.equalsIgnoreCase(CLUSTER_VIEWS))
		return CLUSTER;
    else {
		return INVALID;
	}
  }

  /**
   * Returns a String that corresponds to the underlying database field
   * for the link between the requested view type and the view itself.
   *
   * @param viewType  Type of view in string format.
   */
  public static final String getViewLink(String viewType){
    // Unmatched names give null, so callers must check before using the result as a field name.
    if(viewType.equalsIgnoreCase(DEVICE_VIEWS))
      return DEVICE_LINK;
    else if(viewType.equalsIgnoreCase(EVENT_VIEWS))
      return EVENT_LINK;
    else if(viewType.equalsIgnoreCase(CLUSTER_VIEWS))
      return CLUSTER_LINK;
    else {
	  return null;
	}
  }

  /**
   * Returns a String that corresponds to the supplied view type (view is
   * actually a filter).
   *
   * @param viewType  Type of view as an integer
   */
  public static final String getViewString(int viewType){
    // Any type other than DEVICE, EVENT or CLUSTER, including DEVICE_EVENT and CLUSTER_EVENT,
    // gives an empty string rather than null.
    String viewString = "";
    switch(viewType){
      case DEVICE:
	viewString = DEVICE_VIEWS;
	break;
      case EVENT:
	viewString = EVENT_VIEWS;
	break;
      case CLUSTER:
	viewString = CLUSTER_VIEWS;
	break;
      default:
	break;
    }
    return viewString;
  }

  /**
   * Inserts a new criteria into the persistent storage area of
   * MX.  If there is an existing criteria with the same criteriaName
   * and criteriaType, that record is updated instead and its criteriaId
   * is returned.
   *
   * @param criteriaName name of the criteria
   * @param hotDialogClassName is the qualified path name of the class to instantiate
   *	to allow the user to interact with this criteria.  Null signifies that there is
   *	no dialog that will be displayed
   * @param criteriaDataObjectClassName is the qualified path name of the class to instantiate
   *	to store the user's response from the above dialog and use this to perform some type
   *	of database query.
   * @param criteriaType type of the criteria
   * @return integer id for the newly inserted criteria (or the previously existing
   *	criteria) or -1 on error
   */
  public static final int insertCriteria(String criteriaName, String hotDialogClassName,
    String criteriaDataObjectClassName, int criteriaType) {
    
    // Any failure is logged through myDebug.panic and reported to the caller as -1 instead of
    // being thrown.
    try {
      return insertCriteria(criteriaName, hotDialogClassName,
        criteriaDataObjectClassName, criteriaType, CriteriaDataObject.CORE_CRITERIA);
    } catch(Exception e) {
      myDebug.panic(e);
    }
    return -1;
  }
  
  /**
   * Same as above, but with an explicit coreFlag value.
   */
  public static final int insertCriteria(String criteriaName, String hotDialogClassName,
    String criteriaDataObjectClassName, int criteriaType,
     int coreFlag) throws Exception {
    int numRows = 1;
    Connection myConnection = null;
    Statement stmt = null;
    ResultSet rs = null;
    int returnValue = -1;
	
	// A null dialog class name is stored as the literal text "null", so the column always holds a
	// value and the lookup at the end can match on it like any other name.
	if (hotDialogClassName == null){
		hotDialogClassName = "null";
	}


    String            sqlStmt;
    try {
      myConnection = DatabaseManager.getDefaultDatabase().
					getConnection("api.Filter.FilterApi:124");
      stmt = myConnection.createStatement();

      // Find the max criteriaID table row
      rs = stmt.executeQuery("SELECT criteria_id FROM filterCriteria");
      // The scan starts at 1, so an empty table still yields a base of 1 for the index lookup; for
      // ids 3, 9 and 5 the base passed on is 9.
      int curMax = 1;
      while(rs.next()) {
          int tmpVal = rs.getInt(1);
          if (curMax < tmpVal){
              curMax = tmpVal;
          }
      }
	  // The new id comes from TableIndexer, seeded with the largest existing id, rather than from
	  // the highest id plus one.
	  numRows = TableIndexer.getNextIndex("filterCriteria", curMax);
	  rs.close();
      stmt.close();
      rs = null;
      stmt = null;
      // Rows are matched on name only here; the type check in the loop below decides whether the
      // match counts.
      PreparedStatement ps = myConnection.prepareStatement("SELECT criteria_id,  criteria_type FROM "
				 + "filterCriteria WHERE "
				 + "criteria_name = ?;");
      stmt = ps;
      ps.setString(1, criteriaName);
	  rs = ps.executeQuery();
	  int foundInt = -1;
      int typeInt = 0;
      // The first row whose criteria_type matches decides the outcome; if no row matches the
      // type, foundInt stays -1 and a new row is inserted.
      while(rs.next()) {
          foundInt = rs.getInt("criteria_id");
          typeInt = rs.getInt("criteria_type");
          if(criteriaType != typeInt)
              foundInt = -1;
          else
              break;
      }
	  	
      rs.close();
      stmt.close();
      rs = null;
      stmt = null;
      // -1 means no row with this name whose type matches was found, so a new row is written under
      // the id chosen above.
      if (foundInt == -1) {
          // Here is our INSERT type.
		  sqlStmt = "INSERT INTO filterCriteria (criteria_id, criteria_name, "
			 + "hot_dialog_class_name, criteria_data_object_name, "
			 + "criteria_type, core_flag) VALUES (?, ?, ?, ?, ?, ?);";
		  ps = myConnection.prepareStatement(sqlStmt);
		  stmt = ps;
		  ps.setInt(1, numRows);
		  ps.setString(2, criteriaName);
		  ps.setString(3, hotDialogClassName);
		  ps.setString(4, criteriaDataObjectClassName);
		  ps.setInt(5, criteriaType);
		  ps.setInt(6, coreFlag);
		  ps.executeUpdate();
      } else /* UPDATE time -- same criteria name and type */ {
		  // This statement selects the row by criteria_name and the matched criteria_id, so only
		  // that row gets the new class names, type and core flag.
		  sqlStmt =	"UPDATE filterCriteria SET hot_dialog_class_name = ?, "
                      + "criteria_data_object_name = ?, "
                      + "criteria_type = ?, "
                      + "core_flag = ?"
                      + " " + "WHERE criteria_name = ? AND criteria_id = ?;";
          System.out.println("sqlStmt is " + sqlStmt);
          ps = myConnection.prepareStatement(sqlStmt);
          stmt = ps;
          ps.setString(1, hotDialogClassName);
          ps.setString(2, criteriaDataObjectClassName);
          ps.setInt(3, criteriaType);
          ps.setInt(4, coreFlag);
          ps.setString(5, criteriaName);
          ps.setInt(6, foundInt);
          ps.executeUpdate();
	  }
      stmt.close();
      stmt = null;

      // Alright, match and return criteria_id
      if (MxCMS.isOracle()) {
		  if (hotDialogClassName != null && !hotDialogClassName.equals("")) {
			  ps = myConnection.prepareStatement("SELECT criteria_id FROM filterCriteria WHERE "
        		 + "criteria_name = ? AND "
				 + "hot_dialog_class_name = ? AND "
				 + "criteria_data_object_name = ?;");
			  stmt = ps;
			  ps.setString(1, criteriaName);
			  ps.setString(2, hotDialogClassName);
			  ps.setString(3, criteriaDataObjectClassName);
			  rs = ps.executeQuery();
		  } else {
 			  ps = myConnection.prepareStatement("SELECT criteria_id FROM filterCriteria WHERE "
        		 + "criteria_name = ? AND "
				 + "criteria_data_object_name = ?;");
 			  stmt = ps;
 			  ps.setString(1, criteriaName);
 			  ps.setString(2, criteriaDataObjectClassName);
 			  rs = ps.executeQuery();
		  }

      } else {
		  ps = myConnection.prepareStatement("SELECT criteria_id FROM filterCriteria WHERE "
        		 + "criteria_name = ? AND "
				 + "hot_dialog_class_name = ? AND "
				 + "criteria_data_object_name = ?;");
		  stmt = ps;
		  ps.setString(1, criteriaName);
		  ps.setString(2, hotDialogClassName);
		  ps.setString(3, criteriaDataObjectClassName);
		  rs = ps.executeQuery();

      }
      // The first matching row supplies the id. If nothing matches, reading the column fails and
      // the exception is logged and rethrown to the caller.
      rs.next();
      returnValue = rs.getInt("criteria_id");
    } catch (Exception e) {
      myDebug.exception(e);
      throw e;
    } finally {
      try {
        if (rs != null) {
          rs.close();
        }
        if (stmt != null) {
          stmt.close();
        }
        if (myConnection != null) {
			DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
        }
      } catch (SQLException s) {
      }
    }
    return returnValue;
  }

  /**
   * Removes a particular criteria object from persistent storage.
   *
   * @param cID	id of the criteria
   */
  public static final void removeCriteria(int cID) {
    Connection myConnection = null;
    Statement stmt = null;

	try {
     myConnection = DatabaseManager.getDefaultDatabase().
					getConnection("api.Filter.FilterApi:232");
      stmt = myConnection.createStatement();
	  // The id is an int, so building the statement by concatenation can only produce a numeric
	  // literal.
	  String tStr = "DELETE FROM filterCriteria WHERE criteria_id = " + cID + ";";
      stmt.executeUpdate(tStr);
	  stmt.close();
	  } catch (Exception e) {
      myDebug.exception(e);
    } finally {
      try {
        DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);			
      } catch (SQLException s) {
      }
    }
	return;
  }

  /**
   * Returns the trimmed criteria name of the criteria table entry.
   * Returns null on error.
   *
   * @param cID	id of the criteria
   */
  public static final String getCriteriaDataObjectName(int cID) {
    Connection myConnection = null;
    Statement stmt = null;
    ResultSet rs = null;
    int returnValue = -1;
	String cdoName = null;

	try {
      myConnection = DatabaseManager.getDefaultDatabase().
						getConnection("api.Filter.FilterApi:232");
      stmt = myConnection.createStatement();
	  // Trailing blanks are trimmed in SQL so callers get the bare name. A missing id gives null,
	  // as does any database error, which is only logged.
	  rs = stmt.executeQuery("select RTRIM(criteria_name) FROM filterCriteria WHERE " +
	  	"criteria_id = " + cID + ";");
	  
	  if(rs.next()) {
		cdoName = rs.getString(1);
	  }
	  rs.close();
	  stmt.close();
	  } catch (Exception e) {
      myDebug.exception(e);
    } finally {
      try {
        DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);			
      } catch (SQLException s) {
      }
    }
	return cdoName;
  }

  /**
   * Returns the criteria id for the given criteria data object name, or -1.
   */
  public static final int getCriteriaIdFromDataObjectName(String critName) {
    Connection myConnection = null;
    Statement stmt = null;
    ResultSet rs = null;
    int returnValue = -1;
	int cdoId = -1;

	try {
      myConnection = DatabaseManager.getDefaultDatabase().
						getConnection("api.Filter.FilterApi:232");
      PreparedStatement ps = myConnection.prepareStatement("select criteria_id FROM filterCriteria WHERE " +
	  	" criteria_data_object_name= ?");
      stmt = ps;
      ps.setString(1, critName);
	  rs = ps.executeQuery();
	  
	  // Only the first matching row is used; -1 is returned when there is no match or when the
	  // query fails.
	  if(rs.next()) {
		cdoId = rs.getInt(1);
	  }
	  rs.close();
	  stmt.close();
	  } catch (Exception e) {
      myDebug.exception(e);
    } finally {
      try {
        DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);			
      } catch (SQLException s) {
      }
    }
	return cdoId;
  }
  
  /**
   * Stores the label under the "FilterStrings" resource, keyed by criteria name and "Label", for
   * the given language.
   */
  public static final void insertStrings(String language, String criteriaName,
			String stringLabel) {
	ApiUtility.addResourceString("FilterStrings", criteriaName, "Label", 
											language, stringLabel, null);
	return;
  }

  /**
   * Returns the string to be used as the title of the criteria object.
   * The locale keys into the resource table.
   *
   * @param criteriaName criteria name to lookup
   * @param locale which locale to lookup
   */
  public static String getCriteriaTitle(String criteriaName, Locale locale) {
	// The criteria name itself is passed as the default, so an unknown name or locale yields the
	// name rather than null.
	return ApiUtility.getAString("FilterStrings", criteriaName, "Label", 
												locale, criteriaName);
  }

  /**
   * Adds one product type, looked up by ordinal, to the saved objects. An unknown ordinal or any
   * lookup failure is logged, and the saved list is left as it was.
   */
  static public void addProdType(int pt, ProductTypeCriteria myProdCritObj) {
    Vector sv = myProdCritObj.getSavedObjects();
	try {
	NodeTypeMapper nodeTypes = NodeTypeMapper.getDefaultMapper();
	MxEnum aEnum = nodeTypes.getByOrdinal(pt);
	String prodStr = nodeTypes.getLocalizedDisplayString(aEnum.toString(),
														 Locale.getDefault());
	sv.addElement(new IndexedCheckDataObject(pt, aEnum.toString(), prodStr));
	myProdCritObj.setSavedObjects(sv);
	} catch(Exception ex) {
	  myDebug.error("Cannot get product type for "+pt);
	}
  }
 
    /**
     * Same as above, but looked up by label; the ordinal stored comes from the enum that was
     * found.
     */
    static public void addProdType(String prodTypeStr, ProductTypeCriteria myProdCritObj) {
        Vector sv = myProdCritObj.getSavedObjects();
	try {
	NodeTypeMapper nodeTypes = NodeTypeMapper.getDefaultMapper();
	MxEnum aEnum = nodeTypes.getByLabel(prodTypeStr);
	String prodStr = nodeTypes.getLocalizedDisplayString(aEnum.toString(),
														 Locale.getDefault());
	sv.addElement(new IndexedCheckDataObject(aEnum.getOrdinal(), aEnum.toString(), prodStr));
	myProdCritObj.setSavedObjects(sv);
	} catch(Exception ex) {
	  myDebug.error("Cannot get product type for "+prodTypeStr);
	}
  }

  //arg is node sub type name, not number!
  // pass a single type to be added
    static public void addNodeSubType(String subTypeId, ProductSubTypeCriteria subTypeCriteria, MxUser theUser) {
		
		try{
			NodeSubTypeMapper nodeSubTypes = NodeSubTypeMapper.getDefaultMapper();
			// The return value is ignored; the call only serves to throw for an unknown subtype,
			// so the value below is added only when the label exists.
			nodeSubTypes.getByLabel(subTypeId);  // all we care about is if it's there
			subTypeCriteria.addCriteriaValue(subTypeId);
			subTypeCriteria.resolveCriteriaValueList(theUser,Locale.getDefault());
			
		} catch(Exception ex) {
			myDebug.error("Cannot get node subtype for "+subTypeId);
		}
   }
	
  static public void addEventType(String noticeTypeId, EventTypeCriteria myEventTypeCritObj) {
	// noticeTypeId is a String type, not a numeric eventType id
	Vector sv = myEventTypeCritObj.getSavedObjects();
	AlertTypeObject theAlertType;
	try {
	// A type name that cannot be resolved ends the method before anything is added, so the saved
	// objects stay unchanged.
	theAlertType = AlertController.getDefaultController().getAlertType(noticeTypeId,
										Locale.getDefault());
	}
	catch (Exception ex)
	{
		ex.printStackTrace();
		return;  //  wrong type name, do not add this alert to the criteria filter
	}
	sv.addElement(new AlertTypeCriteriaData(theAlertType.getLongDescription(),
						theAlertType.getTypeIdStr(),
						theAlertType.getAlertCategory()));
	myEventTypeCritObj.setSavedObjects(sv);
  }

  static public void addEventCategory(String eventCatStr, EventCategoryCriteria eventCatCritObj) {
	// The value 8 is passed straight to EventCategoryCriteria together with the category string.
	eventCatCritObj.addCriteriaValue(eventCatStr,8);		
  }

    /**
     * Each true flag appends one protocol entry, in the fixed order DMI, HTTP, SNMP, WBEM, SSH,
     * whatever the parameter order. A null saved list is replaced by a new one, so the criteria
     * always ends up with a list.
     */
    static public void addDevProtocol(boolean snmp, boolean dmi, boolean http, boolean wbem, boolean ssh, MgmtTypeCriteria myMgmtProtObj){
    Vector sv = myMgmtProtObj.getSavedObjects();
	if (sv == null){
		sv = new Vector(1);
	}
	// Entries are appended without a duplicate check; calling twice with the same flags adds each
	// protocol twice.
	if(dmi){
		sv.addElement(new IndexedCheckDataObject(MgmtProtoType_t.DMI_PROTO.getEventStateId(), MgmtProtoType_t.DMI_PROTO.getEventStateIdStr(), MgmtProtoType_t.DMI_PROTO.getMgmtProtoTypeStr(Locale.getDefault())));
	}
	if(http){
		sv.addElement(new IndexedCheckDataObject(MgmtProtoType_t.HTTP_PROTO.getEventStateId(), MgmtProtoType_t.HTTP_PROTO.getEventStateIdStr(), MgmtProtoType_t.HTTP_PROTO.getMgmtProtoTypeStr(Locale.getDefault())));
	}
	if(snmp){
		sv.addElement(new IndexedCheckDataObject(MgmtProtoType_t.SNMP_PROTO.getEventStateId(), MgmtProtoType_t.SNMP_PROTO.getEventStateIdStr(), MgmtProtoType_t.SNMP_PROTO.getMgmtProtoTypeStr(Locale.getDefault())));
	}
	if(wbem){
		sv.addElement(new IndexedCheckDataObject(MgmtProtoType_t.WBEM_PROTO.getEventStateId(), MgmtProtoType_t.WBEM_PROTO.getEventStateIdStr(), MgmtProtoType_t.WBEM_PROTO.getMgmtProtoTypeStr(Locale.getDefault())));
	}
	if(ssh){
		sv.addElement(new IndexedCheckDataObject(MgmtProtoType_t.SSH_PROTO.getEventStateId(), MgmtProtoType_t.SSH_PROTO.getEventStateIdStr(), MgmtProtoType_t.SSH_PROTO.getMgmtProtoTypeStr(Locale.getDefault())));
	}
	myMgmtProtObj.setSavedObjects(sv);
    }

  /**
   * The numeric status value is stored as the index, with the enum name and localized label beside
   * it. A null saved list is started fresh.
   */
  static public void addDevStatus(DeviceStatusType ds, StatusCriteria myStateCritObj){
    Vector sv = myStateCritObj.getSavedObjects();
	if (sv == null){
		sv = new Vector(1);
	}
    IndexedCheckDataObject idco = new IndexedCheckDataObject(
        ds.getStatusValue(), ds.toString(), ds.getLabel(Locale.getDefault()));
	sv.addElement(idco);
    myStateCritObj.setSavedObjects(sv);
  }

  // Value of status is important here, not just the label
  static public void addDevStatusValue(DeviceStatusType ds, StatusValueCriteria myStatusValueCritObj){
    Vector sv = myStatusValueCritObj.getSavedObjects();
	if (sv == null){
		sv = new Vector(1);
	}
    IndexedCheckDataObject idco = new IndexedCheckDataObject(
        ds.getStatusValue(), ds.toString(), ds.getLabel(Locale.getDefault()));
	sv.addElement(idco);
    myStatusValueCritObj.setSavedObjects(sv);
  }

  // Value of status is important here, not just the label
  static public void addClusterStatusValue(DeviceStatusType ds, ClusterStatusValueCriteria myStatusValueCritObj){
    Vector sv = myStatusValueCritObj.getSavedObjects();
	if (sv == null){
		sv = new Vector(1);
	}
    IndexedCheckDataObject idco = new IndexedCheckDataObject(
        ds.getStatusValue(), ds.toString(), ds.getLabel(Locale.getDefault()));
	sv.addElement(idco);
    myStatusValueCritObj.setSavedObjects(sv);
  }

  /**
   * Unlike the status methods above, a null saved list is not replaced here, so the criteria must
   * already hold a list.
   */
  static public void addEventStatus(int sevVal, ESCriteria myStateCritObj){
    Vector sv = myStateCritObj.getSavedObjects();
	AlertSeverity as = AlertSeverity.getSeverity(sevVal);
	sv.addElement(new IndexedCheckDataObject(sevVal, as.getNoticeSeverityId(), as.getNoticeSeverityStr()));
    myStateCritObj.setSavedObjects(sv);
  }

  /**
   * True selects only the cleared state. False selects both the active and the in-progress states,
   * so "not cleared" covers two entries.
   */
  static public void addEventClearedState(boolean cs, EventByClearedStatusCriteriaDataObject myClearedState){
    Vector sv = myClearedState.getSavedObjects();
	
	IndexedCheckDataObject ico;
	if (cs){
	  ico = new IndexedCheckDataObject(AlertState.CLEARED.getEventStateId(),
			           AlertState.CLEARED.getEventStateIdStr(),
					   AlertState.CLEARED.getAlertStateStr(Locale.getDefault()));
	  sv.addElement(ico);
    }else{
	  ico = new IndexedCheckDataObject(AlertState.ACTIVE.getEventStateId(),
			           AlertState.ACTIVE.getEventStateIdStr(),
					   AlertState.ACTIVE.getAlertStateStr(Locale.getDefault()));
	  sv.addElement(ico);
      ico = new IndexedCheckDataObject(AlertState.INPROGRESS.getEventStateId(),
			           AlertState.INPROGRESS.getEventStateIdStr(),
					   AlertState.INPROGRESS.getAlertStateStr(Locale.getDefault()));
	  sv.addElement(ico);
	}
	
    myClearedState.setSavedObjects(sv);
  }

  /**
   * An empty vector adds no criteria at all. Every element must be a String, and each name is
   * compared using mode 2.
   */
  static public void addOSNameComparison(Vector osVect, OSNameComparisonCriteria osCriteria){
	if(osVect.size() > 0) {
        Vector selectedObjects = new Vector(1);
        for (Enumeration enumr = osVect.elements(); enumr.hasMoreElements(); ) {
            String osname = (String)enumr.nextElement();
            ComparisonDataModel cdm = new ComparisonDataModel(osname, 2);
            selectedObjects.addElement(cdm);
            }
	    osCriteria.addNewCriteria(selectedObjects);
        }
  }
  
  /**
   * Same as the OS name version, but the comparison mode comes from the caller.
   */
  static public void addProductNameComparison(Vector prodNameVect, ProductNameComparisonCriteria prodNameCriteria, int dataMode){
	if (prodNameVect.size() > 0) {
          Vector selectedObjects = new Vector(1);
          for (Enumeration enumr = prodNameVect.elements(); enumr.hasMoreElements(); ) {
              String prodName = (String)enumr.nextElement();
              ComparisonDataModel cdm = new ComparisonDataModel(prodName, dataMode);  
              selectedObjects.addElement(cdm);
              }
	      prodNameCriteria.addNewCriteria(selectedObjects);
          }
  }
  
  /**
   The addNewQuery paths are deprecated; both versions always return -1.
  **/
	
  static public int addNewQuery(UserSession tmpSession, String name, String cat, Vector criteriaVect, String viewType) {
	return -1;
  }

  static public int addNewQuery(UserSession tmpSession, String name, String cat, Vector criteriaVect, String viewType, String access) {
	return -1;
  }

  	// Add a  dynamic query to the database
static public int addDynamicQuery(MxUser thisUser, String myDynamicQueryName, String myDynamicQueryType, Vector criteriaVector) {
    	
	// Dynamic queries are always created in the empty category and are not public.
	String category = "";
	boolean bPublicQuery = false;

	// first query api update wherestmt
	FilterBuilder fb = new FilterBuilder();
	// The where clause must be built before the group is created, because the group is made from
	// this builder.
	queryApiUpdateWhereClause(fb, criteriaVector);
	// The object is created and then dropped; only its constructor runs here.
	new FilterInfoObject("0", myDynamicQueryName, fb, category, "public", myDynamicQueryType);
	// add the group, returns the new group object, which then gets registered
	GroupObject gObj = GroupObject.addGroup(myDynamicQueryName, fb, thisUser, true, myDynamicQueryType);

	GroupObject.addGroup(gObj);
	
	int vTypeInt = View.getViewTypeInt(myDynamicQueryType);
    View newView = View.addNewView(myDynamicQueryName, gObj, bPublicQuery, vTypeInt, thisUser, true);
    // The view keeps the type string as well as the integer type it was created with.
    newView.setViewType(myDynamicQueryType);
    View.addViewToCategory(category, newView);
    // Returns the id of the new view, not of the group.
    return newView.getViewId();
}


  static public void queryApiUpdateWhereClause(FilterBuilder myFilter, Vector theCriteriaList)
   {
        // Entries may be either InstanceDefinitionObject wrappers or bare CriteriaDataObject
        // instances. Any other type fails the cast with a ClassCastException.
        for(int i = 0; i < theCriteriaList.size(); i++) {
            Object curEntry = theCriteriaList.elementAt(i);
            CriteriaDataObject theCriteriaObject;
            if(curEntry instanceof InstanceDefinitionObject) {  // from Adhoc Query
                InstanceDefinitionObject instaceDef = (InstanceDefinitionObject)curEntry;
				theCriteriaObject = instaceDef.getData();  // the real data object is held by the instance definition
            } else {
                theCriteriaObject = (CriteriaDataObject)curEntry; // from dynamic query
            }

			// This must run before the object is added to the builder, so the predicate carries
			// the instance data when the query is built.
			theCriteriaObject.setServerSideQueryData(); //needed to wire up predicate with instance data from a predicate
            myFilter.addUserCriteriaDataObjects(theCriteriaObject);
            }

  }


  /**
   * Messages from this class are logged under the DeviceTrustTable subsystem.
   */
  private static final DebugSubsystem myDebug = new DebugSubsystem(DeviceTrustTable.class);
}
