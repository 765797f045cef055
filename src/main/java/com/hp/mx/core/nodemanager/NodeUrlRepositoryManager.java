/*
 * Reads and writes device URL rows (table deviceUrls) and URL type definitions (table
 * deviceUrlTypes) through JDBC. Each method borrows a connection from the default DatabaseManager
 * database, runs one statement, then closes its statement and result set and releases the
 * connection in a finally block. Failures in the URL row methods are wrapped in
 * MxDBOperationFailedException, while failures in the URL type methods are logged and swallowed.
 * getAllUrlsForDevice resolves each stored name through NodeUrlTypeManager's cache, which
 * loadAllUrlTypes fills, so a row whose type is not cached is dropped. The insert and update of
 * URL rows first ask MxNodeController whether the device exists and is neither deleted nor
 * pending.
 */
package com.hp.mx.core.nodemanager;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.repository.MxDBOperationFailedException;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

public class NodeUrlRepositoryManager
{
	/**
	 * Shared debug channel; messages are written at level 1 for errors and level 10 for URL type
	 * inserts.
	 */
	private static final DebugSubsystem myDebugLevel = new DebugSubsystem(NodeUrlRepositoryManager.class);
	
    /**
     * Builds a map from DeviceUrlType to DeviceUrl for one device. An SQL error is rethrown
     * wrapped, and a device with no rows yields an empty map.
     */
    protected HashMap getAllUrlsForDevice(int deviceKey) throws MxDBOperationFailedException
    {
    	Connection myConnection = null;
		Statement stmt = null;
		ResultSet rs = null;
		
	    HashMap		retUrlHash = null;
	    
		try
		{
		    myConnection = DatabaseManager.getDefaultDatabase().getConnection("NodeUrlRepositoryManager.getAllUrlsForDevice()");
		    retUrlHash = new HashMap(5);
		    //execute a query
		    stmt = myConnection.createStatement();

		    // The key is an int, so concatenating it cannot inject text; RTRIM strips trailing
		    // spaces so the names match the cached type names.
		    rs = stmt.executeQuery("select  RTRIM(urlName), RTRIM(url) from deviceUrls" +
		                  " where DeviceKey = " + deviceKey);
		    while (rs.next())
		    {
		        String urlName = rs.getString(1);
		        String urlInfo = rs.getString(2);
		        // The lookup lowercases the name, so matching ignores case; a name with no
		        // registered type is skipped rather than reported.
		        DeviceUrlType urlType = NodeUrlTypeManager.getDefaultManager().getUrlTypeByName(urlName);
		        if(urlType != null)
		        {
		            DeviceUrl dUrl = new DeviceUrl(deviceKey, urlType, urlInfo);
		            // Keyed by the type object, so if two rows resolve to the same cached type,
		            // the later row replaces the earlier one.
		            retUrlHash.put(urlType, dUrl);
		        }
		    }
		} catch (SQLException sqle)
		{
		    if(myDebugLevel.check(1))
		    {
	        		DebugOutput.log(myDebugLevel, 1, "Load Urls for device: query exception " + sqle);
		    }
		    MxDBOperationFailedException e = new MxDBOperationFailedException(5, sqle);
			throw e;
		}
		finally
		{
		    // Close failures are ignored here so that the connection release below still runs.
		    try
		    {
			    if (rs != null)
			    {
			        rs.close();
			    }
			    if (stmt != null)
			    {
			        stmt.close();
			    }
		    }
		    catch (SQLException sqle)
		    {
		        //ignore exception
		    }
		    if (myConnection != null)
		    {
		        try
		        {
		            DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
		        } catch (SQLException sqle)
		        {
		            //ignore exception
		        }
		    }
		}
		
		return retUrlHash;
    }

    /**
     * Rewrites the description and URL text of the row matched by device key and type name. If no
     * row matches, zero rows change and no error is raised. A missing, deleted or pending device
     * makes the method log and return without touching the database.
     */
    protected void updateNodeUrl(DeviceUrl theUpdateUrl) throws MxDBOperationFailedException
    {
        // Unlike insertNodeUrl, exceptions from this lookup are not caught here and reach the
        // caller.
        MxNode theDevice = MxNodeController.getDefaultControllerNoEx().getNodeByKey(new Integer(theUpdateUrl.getDeviceKey()));
        //see if this device is available to add a new URL
        if ((theDevice == null)||theDevice.isDeviceDeleted() || theDevice.isDevicePending())
        {
	         DebugOutput.log(myDebugLevel, 1, "Did not insert url, device is pending, deleted or non existent "); 
             return;
        }

        Connection con = null;
        StringBuffer updateRequest = new StringBuffer(250);
		try
		{
		    con = DatabaseManager.getDefaultDatabase().getConnection("Devices.DeviceUrl:update()");
		    //execute a query

		    updateRequest.append("update deviceUrls set UrlDescription = ?, Url=? where deviceKey = ? and urlName = ?");
		    PreparedStatement updateStmt = con.prepareStatement(updateRequest.toString());
		    updateStmt.setString(1, theUpdateUrl.getUrlDescription());
		    updateStmt.setString(2, theUpdateUrl.getUrlInfo());
		    updateStmt.setInt(3, theUpdateUrl.getDeviceKey());
		    // The type's name is the value matched against the urlName column, the same column
		    // that getAllUrlsForDevice reads.
		    updateStmt.setString(4, theUpdateUrl.getUrlType().getUrlName());

	        updateStmt.executeUpdate();

		    updateStmt.close();

		}

		catch (SQLException sqle)
		{
		    if(DebugOutput.debugEnabled)
		    {
		    		DebugOutput.log(myDebugLevel, 1, "DatabaseError:deviceurl.updateRequest() error inserting the device url " + updateRequest);
		    }
		    MxDBOperationFailedException e = new MxDBOperationFailedException(5, sqle);
		    throw e;
		}
		finally
		{
		    try
		    {
				DatabaseManager.getDefaultDatabase().releaseConnection(con);
		    }
		    catch (SQLException sqle)
		    {
		        //ignore exception
		    }
		}
    }

    /**
     * Adds one URL row for a device. A lookup exception is swallowed and treated like a missing
     * device, so the call then only logs and returns.
     */
    protected void insertNodeUrl(DeviceUrl theUpdateUrl) throws MxDBOperationFailedException
    {
        Connection con = null;
        PreparedStatement InsertStmt = null;

        MxNode theDevice = null;
        try
        {
            theDevice = MxNodeController.getDefaultControllerNoEx().getReadOnlyNodeObject(theUpdateUrl.getDeviceKey());
        }
        catch (Exception ex){}

        //see if the device is available to add a new URL
        if ((theDevice == null) || theDevice.isDeviceDeleted() || theDevice.isDevicePending())
        {
	        DebugOutput.log(myDebugLevel, 1, "Did not insert url, device is pending, deleted or non existent "); 
            return;
        }
		try
		{
		    con = DatabaseManager.getDefaultDatabase().getConnection("NodeUrlRepoManager.insertNodeUrl()");
		    //execute a query

		    StringBuffer insertRequest = new StringBuffer();
		    // The values are positional, so they rely on the table's column order: device key, URL
		    // name, URL, description.
		    insertRequest.append("INSERT into deviceUrls values(");
		    // The key comes from the looked-up device, not from theUpdateUrl. It is an int, so
		    // appending it cannot alter the statement text.
		    insertRequest.append(theDevice.getDeviceKey());
		    insertRequest.append(", ?, ?, ?)");
		    InsertStmt = con.prepareStatement(insertRequest.toString());
		    InsertStmt.setString(1, theUpdateUrl.getUrlType().getUrlName());
		    InsertStmt.setString(2, theUpdateUrl.getUrlInfo());
		    InsertStmt.setString(3, theUpdateUrl.getUrlDescription());
		    InsertStmt.executeUpdate();
		    InsertStmt.close();
		    // Cleared so the finally block does not close the statement a second time.
		    InsertStmt = null;

		}
		catch (SQLException sqle)
		{
		    if(DebugOutput.debugEnabled)
		    {
		    		DebugOutput.log(myDebugLevel, 1, "DatabaseError:NodeUrlRepositoryManager.insert() error inserting the device url ");
		    }
		    MxDBOperationFailedException e = new MxDBOperationFailedException(2, sqle);
			throw e;
		}
		finally
		{
		    try
		    {
		        if (InsertStmt != null)
		        {
		            InsertStmt.close();
		            InsertStmt = null;
		        }
		    }
		    catch (SQLException sqle){}
		    try
		    {
				DatabaseManager.getDefaultDatabase().releaseConnection(con);
		    }
		    catch (SQLException sqle){}
		}

    }

    /**
     * Deletes the row matching the type name and device key, with no device-state check; a missing
     * row changes nothing and raises no error.
     */
    protected void removeNodeUrl(DeviceUrl theDelUrl) throws MxDBOperationFailedException
    {
        Connection con = null;
		try
		{
		    con = DatabaseManager.getDefaultDatabase().getConnection("Devices.DeviceUrl:76");
		    //execute a query

		    String stmt = "delete from deviceUrls where urlname = ? and " +
		                  "devicekey = ?";
		    PreparedStatement deleteStmt = con.prepareStatement(stmt);
		    deleteStmt.setString(1, theDelUrl.getUrlType().getUrlName());
		    deleteStmt.setInt(2, theDelUrl.getDeviceKey());
		    deleteStmt.executeUpdate();
		    deleteStmt.close();

		}

		catch (SQLException sqle)
		{
		    if(DebugOutput.debugEnabled)
		    {
		    		DebugOutput.log(myDebugLevel, 1, "DatabaseError:deviceurl.Remove() failed to remove the URL");
		    }
		    MxDBOperationFailedException e = new MxDBOperationFailedException(2, sqle);
		    throw e;
		}
		finally
		{
		    try
		    {
				DatabaseManager.getDefaultDatabase().releaseConnection(con);
		    }
		    catch (SQLException sqle)
		    {
		        //ignore SQL exception
		    }
		}
    }

    /**
     * Returns URL types keyed by lowercase name. With inUseFlag false every type is returned; with
     * true only types joined to at least one deviceUrls row are returned. SQL errors are logged
     * and whatever was read so far is returned.
     */
    protected HashMap loadAllUrlTypes(boolean inUseFlag)
    {

		Connection myConnection = null;
		Statement	stmt = null;
		ResultSet	rs = null;
		HashMap     hashUrlTypes = new HashMap(100);
	
		try
		{
		    myConnection = DatabaseManager.getDefaultDatabase().getConnection("Devices.DeviceUrlType:79");
		    //execute a query
		
		    stmt = myConnection.createStatement();
	
		    // DISTINCT applies to the whole selected row; because every column comes from
		    // deviceUrlTypes, the join's repeated rows collapse to one per type.
		    StringBuffer sb = new StringBuffer("select DISTINCT(deviceUrlTypes.urlName), UrlType,userClass,urlInfo,urlBuilder,urlStatusSource from deviceUrlTypes");
		    if(inUseFlag)
		    {
		        // Comma join with the matching condition, so a type used by several URLs still
		        // appears once after DISTINCT.
		        sb.append(", deviceUrls where deviceUrls.urlName = deviceUrlTypes.urlName");
		    }
		
		    rs = stmt.executeQuery(sb.toString());
		    while (rs.next())
		    {
		        //add set of url types to object

		        String urlName = rs.getString(1).trim();
		        int appType = rs.getInt(2);
		        int userclass = rs.getInt(3);
		        String urlInfo = rs.getString(4).trim();
		        String urlBuilder = rs.getString(5).trim();
		        String urlStatusSrc = rs.getString(6).trim();

		        // An empty status source becomes null, undoing the empty text that insertUrlType
		        // and updateUrlType store for null.
		        if(urlStatusSrc.length() == 0)
		        {
		            urlStatusSrc = null;
		        }
		        MxSubjectPrivilege priv = null;
		        // Zero means no privilege; the insert and update methods write 0 when the
		        // privilege is null, so it round-trips as null.
		        if (userclass != 0)
		        {
		            priv = new MxSubjectPrivilege(userclass);
		        }
		        DeviceUrlType dUrlType = new DeviceUrlType(urlName, appType, priv, urlInfo, urlBuilder, urlStatusSrc);

		        // Lowercased keys are what NodeUrlTypeManager's lookups expect; names differing
		        // only in case collapse, and the last one read wins.
		        hashUrlTypes.put(urlName.toLowerCase(), dUrlType);
		    }
		}
		catch (SQLException e)
		{
		    if(myDebugLevel.check(1))
		    {
		    		DebugOutput.log(myDebugLevel, 1, "DatabaseError:deviceurltype.loadall() error " + e);
		    }
		}
		finally
		{
		    try
		    {
			    if (rs != null)
			    {
			        rs.close();
			    }
			    if (stmt != null)
			    {
			        stmt.close();
			    }
		    }
		    catch (SQLException sqle)
		    {
		        //ignore exception
		    }
		    try
		    {
				DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
		    }
		    catch (SQLException sqle)
		    {
		        //ignore exception
		    }
	
		}
		
		return hashUrlTypes;
    }

    /**
     * Writes a new deviceUrlTypes row. A null argument returns at once, and any failure is logged
     * and swallowed, so a caller cannot tell whether the row was stored.
     */
    protected void insertUrlType(DeviceUrlType urlType)
    {
		Connection myConnection = null;
		PreparedStatement stmt=null;

	        if(urlType == null)
	        {
	            return;
	        }
		DebugOutput.log(myDebugLevel, 10, "Insert new URL type " + urlType);
		try
		{
		    myConnection = DatabaseManager.getDefaultDatabase().getConnection("NodeUrlRepostitoryManager.updateUrlType()");

		    StringBuffer sqlStr = new StringBuffer(250);
		    // A null privilege is stored as 0, which loadAllUrlTypes turns back into a null
		    // privilege.
		    int privLev = 0;
		    if (urlType.getPriv() != null)
		    {
		        privLev = urlType.getPriv().getPrivilegeCode();
		    }

		    // Parameter order matches the column order read by loadAllUrlTypes: name, type, user
		    // class, info, builder, status source.
		    sqlStr.append("insert into deviceUrlTypes values(?,?,?,?,?,?)");
		    stmt = myConnection.prepareStatement(sqlStr.toString());
		    stmt.setString(1, urlType.getUrlName());
		    stmt.setInt(2, urlType.getType());
		    stmt.setInt(3, privLev);
		    // A null info is stored as empty text instead of an SQL NULL.
		    stmt.setString(4, (urlType.getUrlInfo() != null) ? urlType.getUrlInfo() : "");
		    // A null builder or status source is stored as empty text, not an SQL NULL; on the
		    // next load an empty status source becomes null again.
		    stmt.setString(5, (urlType.getUrlBuilder() != null) ? urlType.getUrlBuilder() : "");
		    stmt.setString(6, (urlType.getStatusSourceName() != null) ? urlType.getStatusSourceName() : "");
		    stmt.executeUpdate();

		}
		catch (SQLException e)
		{
		    if(myDebugLevel.check(1))
		    {
		    		DebugOutput.log(myDebugLevel, 1, "DatabaseError:deviceurltype.insert() failed to insert the URL type " + e);
		    }
		}
		catch (Exception e)
		{
		    // Runtime failures, such as from the URL type getters, are logged the same way instead
		    // of propagating.
		    if(myDebugLevel.check(1))
		    {
		    		DebugOutput.log(myDebugLevel, 1, "DatabaseError:deviceurltype.insert() failed to insert the URL " + e);
		    }
		}
		finally
		{
		    try
		    {
		        if (stmt != null)
		        {
		            stmt.close();
		        }
		    }
		    catch (SQLException sqle)
		    {
		        //ignore exception
		    }
		    try
		    {
		        if (myConnection != null)
		        {
		            DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
		        }
		    }
		    catch (SQLException sqle)
		    {
		        //ignore exception
		    }
		}
    }


    /**
     * Rewrites every column except the name for the row whose UrlName equals the type's name, so
     * this method cannot rename a type. A missing row changes nothing, and errors are logged and
     * swallowed.
     */
    protected void updateUrlType(DeviceUrlType urlType)
    {
		Connection myConnection = null;
		PreparedStatement stmt=null;

	        if(urlType == null)
	        {
	            return;
	        }
		try
		{
		    StringBuffer sqlStr = new StringBuffer(250);
		    myConnection = DatabaseManager.getDefaultDatabase().getConnection("Devices.DeviceUrlType:166");
		    int privLev = 0;
		    if (urlType.getPriv() != null)
		    {
		        privLev = urlType.getPriv().getPrivilegeCode();
		    }
		    sqlStr.append("update  deviceUrlTypes set UrlType = ?, UserClass = ?, UrlInfo = ?, UrlBuilder = ?, UrlStatusSource = ? where UrlName = ?");
		    stmt = myConnection.prepareStatement(sqlStr.toString());
		    stmt.setInt(1, urlType.getType());
		    stmt.setInt(2, privLev);
		    stmt.setString(3, (urlType.getUrlInfo() != null) ? urlType.getUrlInfo() : "");
		    stmt.setString(4, (urlType.getUrlBuilder() != null) ? urlType.getUrlBuilder() : "");
		    stmt.setString(5, (urlType.getStatusSourceName() != null) ? urlType.getStatusSourceName() : "");
		    // The name is used in the WHERE clause exactly as stored in the object, with no
		    // lowercasing.
		    stmt.setString(6, urlType.getUrlName());


		    stmt.executeUpdate();

		}
		catch (SQLException e)
		{
		    if(myDebugLevel.check(1))
		    {
		    		DebugOutput.log(myDebugLevel, 1, "DatabaseError:deviceurltype.update() failed to remove the URL " + e);
		    }
		}
		finally
		{
		    try
		    {
		        if (stmt != null)
		        {
		            stmt.close();
		        }
		    }
		    catch (SQLException sqle)
		    {
		        //ignore exception
		    }
		    try
		    {
		        if (myConnection != null)
		        {
		            DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
		        }
		    }
		    catch (SQLException sqle)
		    {
		        //ignore exception
		    }
		}
    }
}
