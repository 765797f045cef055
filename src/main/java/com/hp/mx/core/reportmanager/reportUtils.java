/*
 * Static helpers for the report manager that build dotted view and column names and comma lists,
 * convert between device names and device keys, look up report groups, format error text and,
 * above all, turn a report's system and event collections into device and notice SQL.
 * setUpCollection drives that last path. It calls validateCollectionInReport, which picks
 * getObjectByName, getObjectByGUID, a device-key lookup or a query-key lookup by collection type.
 * Each of these reports a normalized type code and a display name through StringBuffers supplied
 * by the caller. setUpCollection then builds a dynamic device-key query if one is needed and calls
 * getSysAndEventSQLStmt to merge the queries and append the SQL. Lookups run in transactions for
 * the default full-rights user, while the SQL is built in a transaction and user context for the
 * requesting user; the class's own static state is just the DEBUG logger and the name-length limit
 * used by getRandomName.
 */
package com.hp.mx.core.reportmanager;

import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.collectionmanager.MxCollectionConstants_t;
import com.hp.mx.core.collectionmanager.MxInvalidCollectionException;
import com.hp.mx.core.collectionmanager.MxUndefinedCollectionException;
import com.hp.mx.core.controllers.MxCollectionController;
import com.hp.mx.core.controllers.MxGroupController;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.controllers.MxQueryController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.group.MxGroupName;
import com.hp.mx.core.group.MxInvalidGroupNameException;
import com.hp.mx.core.group.MxUndefinedGroupException;
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.querymanager.DuplicateQueryException;
import com.hp.mx.core.querymanager.InvalidQueryException;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.querymanager.QueryType;
import com.hp.mx.core.querymanager.UndefinedQueryException;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObjectFactory;
import com.hp.mx.core.querymanager.criteria.DeviceKeyDataObject;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserManager;
import com.hp.mx.core.tools.reporting.MxReportException;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.exceptions.MxErrorDisplay;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxDefaultUser;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.StringTokenizer;

/**
 * DEFAULT_MESSAGE_LIST, used by logMsg, is reached without qualification through the two
 * implemented constant interfaces; all members are static, so the class is used without instances.
 */
public class reportUtils implements reportConstant, MxCollectionConstants_t
{
	//Debug logging
	public static DebugSubsystem DEBUG = new DebugSubsystem(reportUtils.class);

        //Maximum group name length
         static int MAX_GROUP_NAME_LENGTH = 80;

    public static String preprocessSQLStmt(String sqlStmt)
    {
        // replaceAll treats this as a regular expression, and a literal newline matches itself, so
        // each LF becomes one space ("select *\nfrom t" gives "select * from t"); carriage returns
        // are left in place.
        String replaceStr = "\n";
        return sqlStmt.replaceAll(replaceStr, " ");
    }

    /**
     * Returns the largest value of column id in table tblName, or 0 when the query finds no row,
     * when the column is SQL NULL (getInt maps NULL to 0) or when an SQLException is logged;
     * callers cannot tell these cases apart.
     */
    public static
    int getMaxId(String tblName, String id)
    {
        final String METHOD_NAME = "getMaxId(String, String)";
        DEBUG.enter(METHOD_NAME);

        Statement stmt = null;
        int nRet = 0;
        Connection con = null;
        ResultSet rset = null;

        try {
            con = DatabaseManager.getDefaultDatabase().getConnection("MxCategoryManager.getMaxId");
            stmt = con.createStatement();

            // Table and column names are concatenated into the SQL text as given, e.g. ("T", "ID")
            // gives "Select Max(ID) from T".
            StringBuffer strBuf = new StringBuffer("Select Max(");
            strBuf.append(id);
            strBuf.append(") from ");
            strBuf.append(tblName);

       		rset = stmt.executeQuery(strBuf.toString());

       		if (rset.next())
       		    nRet = rset.getInt(1);
       	}
		catch (SQLException sqle)
		{
			DEBUG.exception(sqle);
		}
        finally
		 {
            // The result set and statement are closed before the connection is handed back to the
            // pool, and a failure while closing them is only logged so the release below still
            // runs.
            try {
					if (rset != null)
						rset.close();
					if (stmt != null)
						stmt.close();
            }
            catch (Exception ex)
            {
                DEBUG.exception(ex);
            }

            if (con != null)
            {
                try
                {
                    DatabaseManager.getDefaultDatabase().releaseConnection(con);
                }
                catch (SQLException e)
                {
                    DEBUG.exception(e);
                }
                
            }
            // exit is logged in finally so it pairs with enter even when the query fails.
            DEBUG.exit(METHOD_NAME);
	     }
		return nRet;
    }

    /**
     * Joins view and column with a dot, e.g. ("v", "c") gives "v.c"; stripOffItemViewName takes
     * this form apart again.
     */
    public static String formDBItemColName(String vName, String colName)
    {
        StringBuffer buf = new StringBuffer(vName);
        buf.append(".");
        buf.append(colName);
        return buf.toString();
    }

    public static String formDBItemColName(MxItem tmpObj)
    {
        StringBuffer buf = new StringBuffer(tmpObj.getDbViewName());
        buf.append(".");
        buf.append(tmpObj.getDbViewColName());
        return buf.toString();
    }

    /**
     * Despite the name, this returns the item's name string and no view or column text.
     */
    public static String formDBItemColNameString(MxItem tmpObj)
    {
         return tmpObj.getNameString();
    }

    /**
     * Builds "view.column.operator", e.g. ("v", "c", "EQ") gives "v.c.EQ".
     */
    public static String formItemOpName(String dbView, String dbCol, String op)
    {
        StringBuffer buf = new StringBuffer(dbView);
        buf.append(".");
        buf.append(dbCol);
        buf.append(".");
        buf.append(op);
        return buf.toString();
    }

    /**
     * Cuts everything up to and including the first dot, so "v.c" gives "c" and "v.c.EQ" gives
     * "c.EQ"; a string without a dot comes back unchanged, and a null argument throws
     * NullPointerException.
     */
    public static String stripOffItemViewName(String viewCol)
    {
        String rStr = viewCol;
        int index = viewCol.indexOf(".");
        if (index != -1)
            rStr = viewCol.substring((index+1));
        return rStr;
    }

    /**
     * Splits on commas and trims each token, so " a , b " gives ["a", "b"]; StringTokenizer skips
     * empty fields, so "a,,b" also gives two entries and "" gives an empty list.
     */
    public static List getColList(String colList)
    {
        List list = new ArrayList();
        StringTokenizer token = new StringTokenizer(colList, ",");
        int i=0;
        while (token.hasMoreTokens())
        {
            String str = token.nextToken();
            // The running index always equals the current list size, so this appends in input
            // order.
            list.add(i++,str.trim());
        }

        return list;

    }

    /**
     * Like getColList but parses each trimmed token with Integer.valueOf, so "3, 7" gives [3, 7]
     * and a non-numeric token throws NumberFormatException.
     */
    public static List getListFromCommasSeperatedString(String csvStr)
    {
        List list = new ArrayList();
        StringTokenizer token = new StringTokenizer(csvStr, ",");
        while (token.hasMoreTokens())
        {
            String str = token.nextToken();
            list.add(Integer.valueOf(str.trim()));
        }

        return list;

    }

    /**
     * True only for the five action words listed, compared without regard to case ("add" matches);
     * null or any other word gives false.
     */
    public static boolean isUpgrade(String str)
    {
        boolean bRet = false;
        if (str != null)
                if (str.equalsIgnoreCase("MODIFY") ||
                                str.equalsIgnoreCase("ADD") ||
                                str.equalsIgnoreCase("DELETE") ||
                                str.equalsIgnoreCase("FORCE_MODIFY") ||
                                str.equalsIgnoreCase("FORCE_DELETE"))
                                        bRet = true;
        return bRet;
    }

    /**
     * A null or empty name is replaced by "Undefined Name", so ("", "bad") gives "Undefined Name -
     * bad".
     */
    public static String errMsg(String name, String str)
    {
        if (name == null || name.length() <= 0)
            name = "Undefined Name";
        StringBuffer buf = new StringBuffer(name);
        buf.append(" - ");
        buf.append(str);
        return buf.toString();
    }

    /**
     * index selects a MessageFormat pattern from DEFAULT_MESSAGE_LIST, and an index outside that
     * array throws ArrayIndexOutOfBoundsException; when str2 is null only placeholder {0} has an
     * argument.
     */
    public static String logMsg(int index, String str1, String str2)
    {
        String[] context = null;
        if (str2 == null)
                context = new String[] {str1};
        else
                context = new String[] {str1, str2};
        return MessageFormat.format(DEFAULT_MESSAGE_LIST[index], (Object[])context);
    }

   /**
    * Turns comma-separated node or host names into a comma-separated list of their device keys.
    * Names that resolve to null are skipped, so the result can be shorter than the input, and null
    * or empty input gives "".
    */
   public static String getDevicesKeyByNames(String devStr)
        throws MxInvalidNodeNameException, MxUndefinedNodeException, MxObjectPersistenceException
    {
        StringBuffer buf = new StringBuffer();
        String tmp = "";
        if (devStr != null && devStr.length() > 0)
        {
            try {
                MxNodeController nodeCtrl = MxNodeController.getDefaultController();
                StringTokenizer token = new StringTokenizer(devStr, ",");
                while (token.hasMoreTokens())
                {
                    // tmp holds the current name so that the log messages in the handlers below
                    // show the name whose lookup failed.
                    tmp = token.nextToken();
                    MxNode dev = nodeCtrl.getNodeByNodeOrHostName(tmp);
                    if (dev != null)
                    {
                        buf.append(dev.getDeviceKey());
                        buf.append(",");
                    }
                }
                tmp = buf.toString();
                // Every key is followed by a comma, so cutting at the last comma drops just the
                // trailing one; when no node resolved, the buffer is empty and "" is returned.
                int index = tmp.lastIndexOf(",");
                if (index != -1)
                    tmp = tmp.substring(0,index);
            }
            catch (MxObjectPersistenceException e)
            {
                DEBUG.exception("reportUtils.getDevicesKey shouldn't happen");
                throw e;
            }
            catch (MxUndefinedNodeException e)
            {
                DEBUG.error("node not found" + tmp);
                throw e;
            }
            catch (MxInvalidNodeNameException e)
            {
                DEBUG.error("invalid node " + tmp);
                throw e;
            }
        }
        return tmp;
    }


        /**
         * The inverse of getDevicesKeyByNames: each comma-separated token is parsed as an integer
         * key and replaced by the node's standard device name. Unlike the name lookup, a key with
         * no node aborts the whole call with MxUndefinedNodeException, and a non-numeric token
         * throws NumberFormatException.
         */
        public static String getDevicesNameByIDs(String devStr)
                        throws MxObjectPersistenceException, MxUndefinedNodeException
        {
            StringBuffer buf = new StringBuffer();
            String tmp = "";
            if (devStr != null && devStr.length() > 0)
            {
                try
                {
                    MxNodeController nodeCtrl = MxNodeController.getDefaultController();
                    StringTokenizer token = new StringTokenizer(devStr, ",");
                    while (token.hasMoreTokens())
                    {
                        MxNode dev = nodeCtrl.getNodeByKey(Integer.valueOf(token.nextToken()));
                        if (dev != null)
                        {
                            buf.append(dev.getDeviceNameStandard());
                            buf.append(",");
                        }
                        else
                            throw new MxUndefinedNodeException(tmp);
                    }
                    tmp = buf.toString();
                    int index = tmp.lastIndexOf(",");
                    if (index != -1)
                        tmp = tmp.substring(0,index);
                }
                catch (MxObjectPersistenceException e)
                {
                    DEBUG.exception("reportUtils.getDevicesNameByIds shouldn't happen");
                    throw e;
                }
            }
            return tmp;
        }

    /**
     * Joins the list's elements, which must be Strings or a ClassCastException follows, with
     * commas; ["a", "b"] gives "a,b" and an empty list gives "".
     */
    public static String getCSVStringFromStringList(List list)
    {
        String rStr = null;
        Iterator itr = list.iterator();
        StringBuffer buf = new StringBuffer();
        while (itr.hasNext())
        {
            buf.append((String)itr.next());
            buf.append(",");
        }
        int index = 0;
        rStr = buf.toString();
        // Only the separator appended after the last element is removed; commas inside elements
        // stay.
        if ((index = rStr.lastIndexOf(',')) != -1)
            rStr = rStr.substring(0, index);
        return rStr;
    }

    /**
     * Same joining as getCSVStringFromStringList, but over MxItem ids, e.g. items with ids 4 and 9
     * give "4,9".
     */
    public static String getItemIdsString(List list)
    {
        String rStr = null;
        Iterator itr = list.iterator();
        StringBuffer buf = new StringBuffer();
        while (itr.hasNext())
        {
            MxItem item = (MxItem)itr.next();
            buf.append(item.getItemId());
            buf.append(",");
        }
        int index = 0;
        rStr = buf.toString();
        if ((index = rStr.lastIndexOf(',')) != -1)
            rStr = rStr.substring(0, index);
        return rStr;
    }

    /**
     * Looks the name up in the report group manager's static name table and returns the group's
     * LUID, or 0 when the name is absent or getDefaultManager fails with a persistence error.
     */
    public static long findGroupLUID(String name)
    {
        long lRet = 0;
        try {
            // The returned manager is discarded; the call sits inside the try so that a
            // persistence failure here is logged and yields 0.
            MxReportGroupManager.getDefaultManager();
            Hashtable hTable = MxReportGroupManager.getHNameToObject();
            MxReportGroup tmpObj = (MxReportGroup)hTable.get(name);
            if (tmpObj != null)
                lRet = tmpObj.getLUID();
        }
        catch (MxObjectPersistenceException e)
        {
            DEBUG.exception(e);
        }
        return lRet;
    }

    /**
     * Gives the same result as findGroupLUID(String) for every locale.
     */
    public static long findGroupLUID(String name, Locale locale)
    {
        long lRet = 0;
        try {
              //the locale is ignored
                MxReportGroupManager.getDefaultManager();
                Hashtable hTable = MxReportGroupManager.getHNameToObject();
                MxReportGroup tmpObj = (MxReportGroup)hTable.get(name);
                if (tmpObj != null)
                    lRet = tmpObj.getLUID();
        }
        catch (MxObjectPersistenceException e)
        {
            DEBUG.exception(e);
        }
        return lRet;
    }

    /**
     * Reverse lookup in the ID table, keyed by the boxed Long; returns null when no group has that
     * LUID or on a persistence error.
     */
    public static String findGroupName(long gLuid)
    {
            String rStr = null;
            try {
                MxReportGroupManager.getDefaultManager();
                Hashtable hTable = MxReportGroupManager.getHIDToObject();
                MxReportGroup tmpObj = (MxReportGroup)hTable.get(Long.valueOf(gLuid));
                if (tmpObj != null)
                        rStr = tmpObj.getNameString();
            }
            catch (MxObjectPersistenceException e)
            {
                DEBUG.exception(e);
            }
            return rStr;
    }

     /**
      * When the exception wraps another throwable, that throwable's localized message is used
      * alone; otherwise the full three-part message is built, with a null locale replaced by the
      * JVM default.
      */
     public static String getDetailMessage(MxException e, Locale locale)
    {
        StringBuffer buf = new StringBuffer();
        Throwable e2 = e.getException();
        if(locale == null)
            locale = Locale.getDefault();
        if(e2 != null)
            buf.append(e2.getLocalizedMessage());
        else
            buf.append(getCompleMessage(e, locale));
            
            
        return buf.toString();
    }

    /**
     * Combines the localized message, the root-cause text and the corrective action, each in the
     * given locale, through MxErrorDisplay.getCompleteMessage.
     */
    public static String getCompleMessage(MxException e, Locale locale)
    {
        String str1 = e.getLocalizedMessage(locale);
        String str2 = e.getRootCauseText(locale);
        String str3 = e.getCorrectiveAction(locale);
        return MxErrorDisplay.getCompleteMessage(str1, str2, str3, locale);
    }

    /**
     * Prefers the cause's localized message over the exception's own, so a wrapper exception
     * reports what went wrong underneath.
     */
    public static String getDetailMessage(Exception e)
    {
        StringBuffer buf = new StringBuffer();
        Throwable e2 = e.getCause();
        if (e2 != null)
            buf.append(e2.getLocalizedMessage());
        else
            buf.append(e.getLocalizedMessage());
        return buf.toString();
    }

    /**
     * Returns null, not an empty list, when the category manager raises a persistence error; the
     * undefined item and report exceptions propagate.
     */
    public static List getCategoryListInReport(MxReport report, Locale locale,
    int userPrivilege)
        throws MxUndefinedItemException, MxUndefinedReportException
    {
        List catList=null;
        try {
            MxCategoryManager catMgr = MxCategoryManager.getDefaultManager();
            catList = catMgr.getCategoryObjectsInReport(report, locale,userPrivilege);
        }
        catch (MxObjectPersistenceException e)
        {
            DEBUG.exception(e);
        }
        return catList;
    }

    public static List getItemListInReport(MxReport report, int userPrivilege)
        throws MxObjectPersistenceException, MxUndefinedItemException, MxUndefinedReportException
    {
        List list = null;
        try {
            MxItemManager itemMgr = MxItemManager.getDefaultManager();
            // A null locale is passed to the item manager here, while userPrivilege is handed on
            // unchanged.
            list = itemMgr.getItemListInReport(report, null, userPrivilege);
        }
        catch (MxObjectPersistenceException e)
        {
            throw e;
        }
        return list;
    }


    /**
     * True when every category has query type 1, and also for an empty list; one category of
     * another type makes it false, though the loop still visits the rest.
     */
    public static boolean isAllCategoriesDeviceDriven(List catList)
    {
        boolean bRet = true;
        Iterator itr = catList.iterator();
        while (itr.hasNext())
        {
            MxCategory catObj = (MxCategory)itr.next();
            if (catObj.getQueryType() != 1)
            {
                bRet = false;
            }
        }
        return bRet;
    }

    /**
     * The secured-data privilege is checked first, so a user holding both privileges gets its
     * code; a user with neither gets 0.
     */
    public static int getUserPrivilege(MxUser user)
    {
     int rInt = 0;
                if (user.hasPrivilege(MxSubjectPrivilege.REPORT_VIEW_SECURED_DATA_PRIVILEGE))
                        rInt = MxSubjectPrivilege.REPORT_VIEW_SECURED_DATA_PRIVILEGE.getPrivilegeCode();
                else if (user.hasPrivilege(MxSubjectPrivilege.REPORT_MODIFICATION_PRIVILEGE))
                        rInt = MxSubjectPrivilege.REPORT_MODIFICATION_PRIVILEGE.getPrivilegeCode();
                return rInt;
    }

    /**
     * Resolves the report's system collection and optional event collection and appends the
     * resulting device SQL to sysSQL and notice SQL to eventSQL. Other than the rethrown
     * collection, query and report exceptions, MxException subclasses, including DuplicateQueryException,
     * end the method silently with the buffers possibly left empty.
     */
    public static void setUpCollection(MxReport theReport, MxUser user, StringBuffer sysSQL, StringBuffer eventSQL)
                                                     throws UndefinedQueryException, MxUndefinedReportException,
                                                                    MxUndefinedItemException, MxUndefinedNodeException,
                                                                    MxInvalidNodeNameException, NumberFormatException,
                                                                    MxUndefinedCollectionException, MxInvalidCollectionException,
                                                                    MxReportException
    {
                MxCoreTransaction coreTran =  null;
                int sysCollType = theReport.getQueryType();
                String sysCollName = theReport.getQueryName();
                int eventCollType = theReport.getEventQueryType();
                String eventCollName = theReport.getEventQueryName();
                StringBuffer nodesBuf = new StringBuffer();
                StringBuffer dummyBuf = new StringBuffer();

                MxGUID sysCollGuid = null;
                MxGUID eventCollGuid = null;
                StringBuffer iType = new StringBuffer();
                MxObjectID sysObjID = null;
                try
                {
                    // This transaction belongs to the requesting user and is used for the dynamic
                    // query and the SQL merge; the lookups inside validateCollectionInReport run
                    // under their own full-rights transaction.
                    coreTran =  new MxCoreTransaction(user.getObjectID());
                    // On return, iType holds the normalized type code as text and nodesBuf the
                    // collection's display name or, for device lists, the comma-separated device
                    // keys.
                    sysCollGuid = validateCollectionInReport(sysCollName, sysCollType, iType, nodesBuf);
                    // The code from validation replaces the report's own type for the rest of the
                    // method; if validation appended nothing, as for a type in none of its
                    // branches, parsing the empty text throws NumberFormatException.
                    sysCollType = (Integer.valueOf(iType.toString())).intValue();
                    // A null GUID is accepted only for a type 31 device list that resolved at
                    // least one key. A type 31 list with no keys gives report error 76, and
                    // anything else gives error 75 naming the collection.
                    if (sysCollGuid == null)
                    {
                        if (sysCollType == 31 && nodesBuf.length() > 0)
                        {
                                // node list for private group
                        }
                        else
                        {
                             String[] context = null;
                             if (sysCollType == 31)
                                throw new MxReportException(76);
                             else
                             {
                                context = new String[] {sysCollName};
                                throw new MxReportException(75, context);
                             }
                        }
                    }

                    if (eventCollName != null && eventCollName.length() > 0)
                    {
                        // A fresh buffer is needed because the system code is still in the old
                        // one, and parsing the appended text would give a wrong number, e.g. "21"
                        // and "13" give 2113.
                        iType = new StringBuffer();
                        eventCollGuid = validateCollectionInReport(eventCollName, eventCollType, iType, dummyBuf);
                        eventCollType = ((Integer.valueOf(iType.toString())).intValue());
                    }


                    if (sysCollType == 31)
                    {
                        // Device lists have no stored collection, so a dynamic query over the
                        // resolved keys stands in as the system object.
                        Query nodesQuery = createDynamicQueryByDeviceKeys(coreTran, nodesBuf.toString());
                        sysObjID = nodesQuery.getObjectID();
                    }
                    else
                        sysObjID = new MxObjectID(sysCollGuid);

                    if (eventCollGuid != null)
                    {
                                // An event collection must have normalized to type 13; otherwise
                                // error 74 is logged and thrown with the collection name.
                                if (eventCollType != 13)
                                {
                                    DEBUG.error(logMsg(74, eventCollName, null));
                                    String context[] = new String[] {eventCollName};
                                    throw new MxReportException(74, context);
                                }

                            // The report object is changed in place: its event query type and name
                            // now hold the normalized code and the GUID string, not the value
                            // entered.
                            theReport.setEventQueryType(eventCollType);
                            theReport.setEventQueryName(eventCollGuid.toString());
                            eventCollName = dummyBuf.toString();

                            getSysAndEventSQLStmt(coreTran,user.getObjectID(),sysObjID,sysCollType,new MxObjectID(eventCollGuid),sysSQL, eventSQL);
                        } 
                        else if(sysCollType == 25)
                        {
                           MxCollectionController collCtlr = MxCollectionController.getDefaultCollectionController();
                           MxObject sysObj = collCtlr.getSysCollFromCombo(coreTran,new MxObjectID(sysCollGuid));
                           MxObject eventObj = collCtlr.getEventCollFromCombo(coreTran,new MxObjectID(sysCollGuid));
                           
                           //Call query controller with the updated sysCollType and objectID of event and sys
                           getSysAndEventSQLStmt(coreTran,user.getObjectID(),sysObj.getObjectID(),sysCollType,eventObj.getObjectID(),sysSQL, eventSQL);
                        }
                        else
                        {
                            // Passing null here makes getSysAndEventSQLStmt use the "All Events"
                            // query as the event side.
                            getSysAndEventSQLStmt(coreTran, user.getObjectID(), sysObjID, sysCollType, null,sysSQL, eventSQL);
                        }
                    
                }
                catch (UndefinedQueryException ex)
                {
                    throw ex;
                }
                catch (MxUndefinedCollectionException ex)
                {
                    throw ex;
                }
                catch (MxInvalidCollectionException ex)
                {
                    throw ex;
                }
                catch (MxReportException ex)
                {
                    throw ex;
                }
                catch (DuplicateQueryException ex)
                {
                   
                }
                catch (MxException ex)
                {
                    
                }
        }
        /**
         * Merges the system and event objects into dynamic system and event queries and appends
         * their SQL, filtered for userID, to the two buffers. The buffers are appended to and
         * never cleared, so callers pass empty ones.
         */
        private static void getSysAndEventSQLStmt(MxCoreTransaction coreTran,MxObjectID userID, MxObjectID sysObjID, int type, MxObjectID eventObjID,StringBuffer sysSQL, StringBuffer eventSQL) throws UndefinedQueryException, MxObjectPersistenceException, MxInvalidTransactionException, DuplicateQueryException, MxInvalidCollectionException, MxUndefinedCollectionException, InvalidQueryException, MxUndefinedUserException, MxUndefinedGroupException, MxException
        {
            MxQueryController qCtlr = MxQueryController.getDefaultController();
            // The controller returned here is not used.
            MxCollectionController.getDefaultCollectionController();
            MxObjectID eventQueryID = null;
            MxObjectID sysQueryID = null;
            Query sysQuery = null;
            Query eventQuery = null;
            if (eventObjID == null)
            {
                    // With no event object given, the query named "All Events" is the event side,
                    // so the event SQL is not narrowed by event criteria.
                    eventQuery = qCtlr.getQuery(coreTran, "All Events");
                    eventObjID = eventQuery.getObjectID();
            }

            // A null merged system query ends the call with UndefinedQueryException naming the
            // system object, and nothing is appended to either buffer.
            sysQueryID = qCtlr.mergeQueriesIntoDynamicSystemQuery(coreTran,sysObjID, eventObjID);

            if (sysQueryID != null)
            {

                eventQueryID = qCtlr.mergeQueriesIntoDynamicEventQuery(coreTran, sysObjID, eventObjID);
                MxGroupController grpCtlr = MxGroupController.getDefaultController();
                sysSQL.append(grpCtlr.getSQLStrFromDevice(qCtlr.getQuery(coreTran,sysQueryID), userID));
                eventSQL.append(grpCtlr.getSQLStrFromNotice(qCtlr.getQuery(coreTran,eventQueryID), userID));
            }
            else
                throw new UndefinedQueryException(sysObjID.toString());
        }

        /**
         * Resolves a collection reference, which the type says is a name, a GUID string, device
         * names or a numeric query key. It returns its GUID, appends the normalized type to iType
         * and a display name or device keys to buf. Node exceptions propagate as they are; an
         * empty name, a persistence or group-name error and any other exception become
         * UndefinedQueryException for collName.
         */
        public static MxGUID validateCollectionInReport(String collName, int collType, StringBuffer iType, StringBuffer buf)
                    throws UndefinedQueryException, MxInvalidNodeNameException, MxUndefinedNodeException
    {

            MxGUID guid = null;
            MxQueryController queryCtlr = null;
            Query query = null;
            MxUser  defaultAdminUser = null;
            MxCoreTransaction coreTran = null;
            MxCollectionController cCtlr = null;
            MxCollection cObj = null;
            int type = 0;
            DEBUG.finer("validateCollectionInReport: cname="+collName+"; type="+collType);
            try
            {
                 // The UndefinedQueryException thrown here is caught by the generic handler below
                 // and rethrown as a new one with the same name.
                 if (collName == null || collName.length() <=0)
                {
                        DEBUG.warning("MxReportManager.validateCollectionInReport collection name is null");
                        UndefinedQueryException e = new UndefinedQueryException(collName);
                        throw e;
                 }

                queryCtlr = MxQueryController.getDefaultController();
                // Lookups run as the default full-rights user, so the requesting user's rights do
                // not decide whether the collection is found.
                defaultAdminUser = MxDefaultUser.getDefaultUser(MxUserManager.DEFAULT_FULL_RIGHTS_USER_NAME);
                coreTran = new MxCoreTransaction(defaultAdminUser.getObjectID());

                // collection types referenced by name
                if (collType == 0 ||
                    collType == 2 ||
                    collType == 20 ||
                    collType == 24 ||
                    collType == 10 ||
                    collType == 12)
                {
                   MxObjectID  objID = getObjectByName(collName, iType, buf);
                                    // A null object ID from getObjectByName makes this dereference
                                    // fail; the generic handler turns that into
                                    // UndefinedQueryException.
                                    guid = objID.getGUID();
                }
                // collection types referenced by GUID
                else if(collType == 3 ||
                                                collType == 21 ||
                                                collType == 25 ||
                                                collType == 13)
                {
                    MxObjectID objID  = getObjectByGUID(collName,iType,buf);
                    guid = objID.getGUID();
                }
                else if(collType == 30 || collType == 31)
                {

                    // Device-list types have no GUID, so guid stays null and buf gets the resolved
                    // device keys, e.g. "hostA,hostB" gives "12,15".
                    buf.append(getDevicesKeyByNames(collName));
                    // record the device list type for the nodes list
                    type = 31;
                    iType.append(type);
                }
                else if (collType == 1 || collType == 11)
                {
                    // For types 1 and 11 the name is a numeric query key; a non-numeric name
                    // throws NumberFormatException, which the generic handler turns into
                    // UndefinedQueryException. The query's name goes into buf and the type always
                    // normalizes to 3.
                    query = queryCtlr.getQuery(coreTran, Integer.parseInt(collName));
                    guid = query.getGUID();
                    buf.append(query.getNameString());
                    iType.append(3);
		}

		// For types in none of the branches above, this is reached with guid null and nothing
		// appended to iType or buf.
		DEBUG.finest("validateCollectionInReport: cname="+collName+"; type="+type+"; guid"+((guid!=null)?guid.toString():"empty")+"; buf="+buf.toString());


	} catch (MxObjectPersistenceException e) {

                DEBUG.log(8, "MxReportManager.validateCollectionInReport can't get MxQueryController " + collName);
                UndefinedQueryException ee = new UndefinedQueryException(collName);
                throw ee;
        }
        catch (MxInvalidGroupNameException e)
        {
                DEBUG.log(8, "MxReportManager.validateCollectionInReport invalid group name for this query" + collName);
                UndefinedQueryException ee = new UndefinedQueryException(collName);
                throw ee;
        }
        catch (MxUndefinedNodeException e)
        {
                DEBUG.log(8, "MxReportManager.validateCollectionInReport undefined node: " + collName);
                throw e;
        }
        catch (MxInvalidNodeNameException e)
        {
                DEBUG.log(8, "MxReportManager.validateCollectionInReport invalid node name" + collName);
                throw e;
        }
        catch (Exception e)
        {
                DEBUG.log(8, "MxReportManager.validateCollectionInReport general error " + collName);
                UndefinedQueryException ee = new UndefinedQueryException(collName);
                throw ee;
        }

        return guid;
    }


    // get collection by name, falling back to a query of that name
   public static MxObjectID getObjectByName(String name, StringBuffer iType, StringBuffer buf)throws
                   MxInvalidGroupNameException, MxUndefinedCollectionException, MxObjectPersistenceException,
                   UndefinedQueryException
   {
        MxCollection tmpColl = null;
        Query tmpQuery = null;
        MxCollectionController collCtlr = null;
        MxQueryController queryCtlr = null;
        MxUser  defaultAdminUser = null;
        MxCoreTransaction coreTran = null;
        MxObjectID objID = null;
        int type = 0;
        MxUndefinedCollectionException unex = null;
        try {
                MxGroupName.validate(name);
        }
        catch (MxInvalidGroupNameException e)
        {
                throw e;
        }

        try
        {
                defaultAdminUser = MxDefaultUser.getDefaultUser(MxUserManager.DEFAULT_FULL_RIGHTS_USER_NAME);
                coreTran = new MxCoreTransaction(defaultAdminUser.getObjectID());

                collCtlr = MxCollectionController.getDefaultCollectionController();
                tmpColl = collCtlr.getCollection(coreTran, name);
                // A match returns at once with the name in buf and the collection type mapped by
                // setCollType, so the query lookup is skipped.
                if (tmpColl != null)
                {
                        buf.append(name);
                        type = tmpColl.getType();
                        setCollType(iType, type);
                        objID = tmpColl.getObjectID();
                        return objID;
                }
        }
        catch (MxUndefinedCollectionException e)
        {
                // The exception is kept and not thrown, so the query lookup can still succeed; it
                // surfaces only if that lookup also fails.
                unex = e;
        }
        catch (MxInvalidTransactionException e) {

        }
        catch (MxObjectPersistenceException ex)
        {
        }
        // Also reached after an invalid transaction or a persistence error above, which are
        // dropped without a trace; if the default user could not be loaded, coreTran is still null
        // here.
        try
        {
                queryCtlr = MxQueryController.getDefaultController();
                tmpQuery = queryCtlr.getQuery(coreTran, name);
                if (tmpQuery != null)
                {
                   buf.append(name);
                   type = tmpQuery.getQueryTypeInt();
                   // Queries are mapped with setQueryType, not setCollType, so a query and a
                   // collection of equal raw type can yield different codes.
                   setQueryType(iType, type);
                   objID = tmpQuery.getObjectID();
                }
        }
        catch (UndefinedQueryException e)
        {
		if (unex != null)
			throw unex;
		else
			throw e;
	} catch (MxInvalidTransactionException e) { }

        // Null when the query controller returns no query or the transaction is invalid;
        // validateCollectionInReport then turns the failed dereference into
        // UndefinedQueryException.
        return objID;
   }

    /**
     * Maps raw query types 1 and 3 to code 3 and every other type to 13, e.g. raw type 2 gives
     * "13".
     */
    private static void setQueryType(StringBuffer iType, int type)
    {
         if (type == 1 || type == 3)
                             iType.append(3);
         else
                            iType.append(13);
    }

    /**
     * Same fallback order as getObjectByName, but both lookups go by the GUID parsed from guidStr.
     * The display name appended to buf is the object's own name, not the GUID text.
     */
    public static MxObjectID getObjectByGUID(String guidStr, StringBuffer iType, StringBuffer buf)throws
                   MxInvalidGroupNameException, MxUndefinedCollectionException, MxObjectPersistenceException,
                   UndefinedQueryException
   {
        MxCollection tmpColl = null;
        Query tmpQuery = null;
        MxCollectionController collCtlr = null;
        MxQueryController queryCtlr = null;
        MxUser  defaultAdminUser = null;
        MxCoreTransaction coreTran = null;
        MxObjectID objID = null;
        int type = 0;
        MxUndefinedCollectionException unex = null;
         try
        {
                defaultAdminUser = MxDefaultUser.getDefaultUser(MxUserManager.DEFAULT_FULL_RIGHTS_USER_NAME);
                coreTran = new MxCoreTransaction(defaultAdminUser.getObjectID());
                collCtlr = MxCollectionController.getDefaultCollectionController();
                // The collection lookup by object ID takes no transaction, so only the query
                // lookup below uses coreTran.
                tmpColl = collCtlr.getCollection(new MxObjectID(new MxGUID(guidStr)));
                if (tmpColl != null)
                {
                        buf.append(tmpColl.getNameString());
                        type = tmpColl.getType();
                        setCollType(iType, type);
                        objID = tmpColl.getObjectID();
                        return objID;
                 }
        }
        catch (MxUndefinedCollectionException e)
        {
                unex = e;
        }
        catch (MxObjectPersistenceException ex)
        {
	}

         try
        {
                queryCtlr = MxQueryController.getDefaultController();
                tmpQuery = queryCtlr.getQuery(coreTran, new MxObjectID(new MxGUID(guidStr)));
                if (tmpQuery != null)
                {
                   buf.append(tmpQuery.getNameString());
                   type = tmpQuery.getQueryTypeInt();
                   setQueryType(iType, type);
                   objID = tmpQuery.getObjectID();
                }
        }
	catch (UndefinedQueryException e)
	{
		// As in getObjectByName, a stored collection exception takes precedence over the query's
		// undefined exception.
		if (unex != null)
			throw unex;
		else
			throw e;
	} catch (MxInvalidTransactionException e) { }

        return objID;
   }

   /**
    * Maps raw collection types to normalized codes: 4 gives 25, 2 gives 23, and every other type,
    * including 1 and 3, gives 21.
    */
   private static void setCollType(StringBuffer iType, int type)
    {
        if (type == 4)
        {
                iType.append(25);
        }
        else if (type == 2)
        {
                iType.append(23);
        }
        else if (type == 1 || type == 3)
        {
                iType.append(21);
        }
        else
        {
                iType.append(21);
        }
   }
        /**
        * Method createDynamicQueryByDeviceKeys
        * @param transaction - transaction
        * @param devKeyStr - Comma separated device keys
        */
      public static Query createDynamicQueryByDeviceKeys(MxTransaction transaction, String devKeyStr)
	{
                // Null is returned for null or empty key text. A token that is not an integer
                // throws NumberFormatException, which is not an MxException and so leaves this
                // method. Any MxException is swallowed: if it occurs before the query is built,
                // null comes back; if it occurs later, the built Query comes back even though
                // adding it to the controller may have failed.
                Query dynamicQuery = null;
		try
		{
			if(devKeyStr == null || devKeyStr.length() <=0)
			{
				return dynamicQuery;
			}
			// create a new dynamic query
			MxQueryController queryController = MxQueryController.getDefaultController();

			CriteriaDataObjectFactory criteriaFactory = queryController.getCriteriaFactory(transaction);

			// get a deviceKeyCriteriaDataObject and set the nodeKeys
			DeviceKeyDataObject nodeKeyCriteria = (DeviceKeyDataObject) criteriaFactory.getObject("CriteriaByNodeKey");

                        StringTokenizer token = new StringTokenizer(devKeyStr, ",");
                        Integer nodeKey = new Integer(-1);
                        while (token.hasMoreTokens())
                        {
                            nodeKey = Integer.valueOf(token.nextToken());
                            DEBUG.fine("  <<=>>node key=" + nodeKey + " is added to dynamic query criteria");
			    nodeKeyCriteria.addCriteriaValue(nodeKey);
                        }

			// create the new query
			String queryType = null;
                         queryType = QueryType.DEVICE.toString();
                         // The random name keeps each dynamic query's name distinct, e.g.
                         // "R-nodesList" followed by a random int such as "-118524".
                         dynamicQuery = new Query(getRandomName("nodesList", null), queryType);
			// Marked dynamic before criteria are attached and before it is registered with the
			// controller under the transaction's locale.
			dynamicQuery.setDynamic(true);

			// assign the criteria to the query
			dynamicQuery.addCriteriaObject(nodeKeyCriteria, transaction.getLocale());

			queryController.addQuery(transaction, dynamicQuery, transaction.getLocale());
		}
		catch (MxException e)
		{
		}
                return dynamicQuery;
	}
        /**
         * Builds "R-" + prefix + a random int + suffix, shortening the parts when their lengths
         * exceed the budgets from MAX_GROUP_NAME_LENGTH. The random int can be negative, so a
         * minus sign may appear. The generator is seeded from the clock in milliseconds, so calls
         * in the same millisecond give the same number.
         */
        public static String getRandomName(String prefix, String subfix)
        {
                Random generator = new Random(System.currentTimeMillis());
                StringBuffer buf = new StringBuffer("R-");

                int prefixL = 0;
                int subfixL = 0;
                if (prefix != null)
                        prefixL = prefix.length();
                if (subfix != null)
                        subfixL = subfix.length();

                // if prefix and subfix both fit
                if ((prefixL + subfixL) <= (MAX_GROUP_NAME_LENGTH - 20))
                {
                        if (prefix != null)
                                buf.append(prefix);
                        buf.append(new Integer(generator.nextInt()).toString());
                        if (subfix != null)
                                buf.append(subfix);
                }
                else if (subfixL == 0 && prefixL > 0 && prefixL < (MAX_GROUP_NAME_LENGTH - 20)) // use prefix
                {
                        buf.append(prefix);
                        buf.append(new Integer(generator.nextInt()).toString());
                }
                else if(prefixL == 0 && subfixL > 0 && subfixL < (MAX_GROUP_NAME_LENGTH - 20)) // use subfix
                {
                        buf.append((new Integer(generator.nextInt())).toString());
                        buf.append(subfix);
                }
                else
                {
                        // Both parts are too long together: each part longer than 30 characters
                        // (80 / 2 - 10) is replaced by its text from index 30 onward, e.g. a
                        // 45-character prefix contributes its last 15 characters.
                        int  halfL = MAX_GROUP_NAME_LENGTH/2 - 10;
                        if (prefixL > halfL)
                                buf.append(prefix.substring(halfL));
                        else
                                buf.append(prefix);
                        buf.append((new Integer(generator.nextInt())).toString());
                        if (subfixL > halfL)
                                buf.append(subfix.substring(halfL));
                        else
                                buf.append(subfix);
                }
         return buf.toString();

        }
		
}
