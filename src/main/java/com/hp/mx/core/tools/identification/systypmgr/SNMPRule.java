package com.hp.mx.core.tools.identification.systypmgr;

import com.hp.mx.core.tools.identification.SnmpDeviceIdentifyTable;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.InvalidCharCheck;
import com.hp.mx.utilities.MxCMS;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Vector;

/**
 * Manages the SNMP identification rules stored in the stm_rules_snmp table of the discovery database. 
 * It has methods to getRule, getRules, addRule, editRule, deleteRule and checkRule.
 */
public class SNMPRule implements STMRule_t 
{	
	/** The debug subsystem for this class */
	protected static final DebugSubsystem myDebug = new DebugSubsystem(SNMPRule.class);

        /** The sysObjectID of the SNMP device. sysObjectID is standard set of MIB variables, for devices that support SNMP. */
	protected String sysOID;
	/** Comparison rule for the sysObjectID. */
	protected int sysOIDRule; 
	/** Device type i.e. Server,Desktop etc.  */
	protected int devType;
	/** Device sub-type.  */
	protected int devSubType;
	/** OSName*/
	protected String osName;
	/**OSVendor. */
	protected String osVendor;
	/** OSVersion*/
	protected String osVersion;
	/** If an SNMP device should always be enumerated as the device name in stm_rules_snmp, this is it.  */
	protected String devName;
	/** URL string of management agent. */
	protected String url;
	/** label for url*/
	protected String url_desc;
	/** The MIB object identifier checked by this rule. */
	protected String oid;
	/** Data type of MIB object */
	protected int dataType;
	/** MIB object value*/
	protected String oidVal;
	/** Comparison rule between discovered and pre-defined system type info. */
	protected int compareRule;
	/** Order in which rules need to be applied.  */
	protected int rulePriority;
	/** Indicates if the model name in the identification rules is a permanent choice or not.  */
	protected String override_flag; 
	/** Specific name of the post-processing class to employ for enrichment of data unique to products  */
	protected String postProcClassName;
	
	/** Last error code. 0 means no error.  */
	private int lastError = 0;
	/** Last detailed error message. Holds detailed error message if available.  */
	private String [] lastMessage = new String [] {"MSG_NULL"};
	

	/** 
	 * The default constructor creates an empty SnmpRule object.
	 */
	public SNMPRule()
	{
		// Defaults for a rule that has not been loaded yet. The getRule methods return this state
		// only when a row was found and its values were copied in.
		sysOID   				= "";
		sysOIDRule				= 3;
		devType 				= 0;
		devSubType 				= 0;
		devName 				= "";
		url 					= "";
		oid 					= "";
		dataType 				= 0;
		oidVal 					= "";
		compareRule 			= 3;
		rulePriority 			= 0;
		override_flag 			= "N";
		postProcClassName 		= "";
	}
	
	/**
	 * This constructor is only used in the getRules method to construct a vector of SNMP rules.
	 * 
	 * @param sysOID				Discovered OID for the SNMP system.
	 * @param rulePriority			Priority order of the rule.
	 * @param sysOIDRule			The <code>sysOIDRule</code> variable defines comparison rule to implement
	 * @param override_flag			Override device model flag.
	 * @param devName				Name for the device in the NAME column of the inventory_systems table.
	 * @param devType				Device type for the system in the DEVICE_TYPE column of the inventory_systems table.
	 * @param devSubType			Device sub-type.
	 * @param osName 				The Operating System Name.
	 * @param osVendor				The Operating System Vendor.
	 * @param osVersion 			The Operating System Version.
	 * @param url					URL for the management agent for the system in the NAME column of the inventory_systems table.
	 * @param url_desc 				Label for url.
	 * @param oid					The MIB object identifier checked by this rule.
	 * @param dataType				The data type to be associated with this rule.
	 * @param oidVal				The oidVal associated with this rule.
	 * @param compareRule 			The <code>compareRule</code> variable defines comparison rule to implement
	 * @param postProcClassName		Class that handles additional specific disovery steps
	 */
	protected SNMPRule (String sysOID, int rulePriority, int sysOIDRule, String override_flag,
				 String devName, int devType, int devSubType, String osName, String osVendor, String osVersion,
				 String url, String url_desc, String oid, int dataType, String oidVal, int compareRule,
				 String postProcClassName)
	{			 	
		// Used by getRules, which passes each column value straight from a result row.
		this.sysOID   				= sysOID;
		this.rulePriority 			= rulePriority;
		this.sysOIDRule				= sysOIDRule;
		this.override_flag			= override_flag;
		this.devName				= devName;
		this.devType				= devType;
		this.devSubType				= devSubType;
		this.osName 				= osName;
		this.osVendor 				= osVendor;
		this.osVersion 				= osVersion;
		this.url					= url;
		this.url_desc				= url_desc;
		this.oid					= oid;
		this.dataType				= dataType;
		this.oidVal					= oidVal;
		this.compareRule 			= compareRule;
		this.postProcClassName		= postProcClassName;
	}

	/**
	 * Method that add a SNMP rule to the SNMP rules table.
	 * 
	 * @param sysOID				Discovered OID for the SNMP system.
	 * @param sysOIDRule			The <code>sysOIDRule</code> variable defines comparison rule to implement
	 * @param devType				Device type for the system in the DEVICE_TYPE column of the inventory_systems table.
	 * @param devSubType			Device sub-type.
	 * @param devName				Name for the device in the NAME column of the inventory_systems table.
	 * @param url					URL for the management agent for the system in the NAME column of the inventory_systems table.
	 * @param url_desc 				Label for url.
	 * @param osName 				The Operating System Name.
	 * @param osVendor				The Operating System Vendor.
	 * @param osVersion 			The Operating System Version.
	 * @param oid 					The MIB object identifier checked by this rule.
	 * @param dataType				The data type to be associated with this rule.
	 * @param oidVal				The oidVal associated with this rule.
	 * @param compareRule 			The <code>compareRule</code> variable defines comparison rule to implement
	 * @param rulePriority			Priority order.
	 * @param override_flag			Override device model flag.
	 * @param modifiedByUser_flag	Indicates whether the rule was changed by the user
	 * @param post_proc_class_name	Class that handles additional specific disovery steps
	 * @return boolean				true on success, false on a database error
	 */
	synchronized public boolean addRule (String sysOID, int sysOIDRule, int devType, int devSubType, String devName,
									  String url, String url_desc, String osName, String osVendor, String osVersion,
									  String oid, int dataType, String oidVal, int compareRule, int rulePriority,
									  String override_flag, String modifiedByUser_flag, String post_proc_class_name)
	{			
	    	 Connection conn = null;
	    	 Statement stmt = null;
	    	 
		// Priorities are kept contiguous per system OID, 1..N, where N is the rule count from
		// getMaxPriority. A request past the end is clamped to N+1, and a request inside the range
		// shifts the existing rules down by one to make room.
		int		 iMaxNum = 1;
		int		 iReqPriority = rulePriority;
		
		try 
		{
			conn = DatabaseManager.getDefaultDatabase().getConnection ("compaq.Discovery.DTMgr.SNMPRule.addRule");
			
			stmt = conn.createStatement();

			/** 
			 * Get the maximum priority in use for rules to ids in this table
			 */
			iMaxNum = getMaxPriority (sysOID, stmt);
			
			/**
			 * Current priority is greater than existing priorities, set it to the next in sequence
			 */
			if (rulePriority > iMaxNum)
			{
				// Example: three rules exist and priority 7 is requested. The rule is stored at 4,
				// and lastMessage reports both 4 and 7.
				rulePriority = iMaxNum + 1;
				if (iReqPriority != rulePriority)
				{
					lastMessage = new String[3];
					lastMessage[0] = "MSG_SNMP_PRIORITY_CHANGED";
					lastMessage[1] = Integer.toString(rulePriority);
					lastMessage[2] = Integer.toString(iReqPriority);
				}
			}
			/**
			 * Pickup existing rules at desired priority and move them down in priority
			 */ 
			else 
			{
				// Clears any message left over from an earlier call on this instance, because
				// callers read it through getLastMessage.
				lastMessage = new String[1];
				lastMessage[0] = "MSG_NULL";
				
				StringBuffer sb = new StringBuffer (128);				
				// This runs before the INSERT, so the slot at rulePriority is free when the new
				// row takes it. Example: with priorities 1..4 and a request for 2, the old rules
				// 2..4 become 3..5.
				sb.append("UPDATE stm_rules_snmp SET priority = priority+1");
				sb.append(" WHERE sysObjectId='");
				sb.append(InvalidCharCheck.sqlSafeThis (sysOID));
				sb.append("' AND priority >= ");
				sb.append(InvalidCharCheck.sqlSafeThis (Integer.toString(rulePriority)));
				stmt.executeUpdate (sb.toString());
			}

			/** Create query string for adding to the stm_rules_snmp table */
			StringBuffer sb = new StringBuffer (200);			
			sb.append("INSERT INTO stm_rules_snmp ( sysObjectId, sysOIDRule, productType,  productSubType, ") 
			  .append("productModel, management_url, management_url_desc, ") 
			  .append(" osName, osVendor, osRevision, ") 
			  .append(" MIB_OID, OIDDataType, OIDValue, OIDRule, priority, modified_by_user_flag, ")
			  .append(" override_flag, post_proc_class_name ) ")
			  .append(" VALUES ( '")
			  .append(InvalidCharCheck.sqlSafeThis (sysOID.trim()))
			  .append("',")
			  .append(InvalidCharCheck.sqlSafeThis (Integer.toString(sysOIDRule)))
			  .append(",")
			  .append(InvalidCharCheck.sqlSafeThis (Integer.toString(devType)))
			  .append(",")
			  .append(InvalidCharCheck.sqlSafeThis (Integer.toString(devSubType)))
			  .append(",'")
			  .append(InvalidCharCheck.sqlSafeThis (devName.trim()))
			  .append("','")
			  .append(InvalidCharCheck.sqlSafeThis (url))
			  .append("','")
			  .append(InvalidCharCheck.sqlSafeThis (url_desc))
			  .append("','")
			  .append(InvalidCharCheck.sqlSafeThis (osName))
			  .append("','")
			  .append(InvalidCharCheck.sqlSafeThis (osVendor))
			  .append("','")
			  .append(InvalidCharCheck.sqlSafeThis (osVersion))
			  .append("','")
			  .append(InvalidCharCheck.sqlSafeThis (oid.trim()))
			  .append("',")
			  .append(InvalidCharCheck.sqlSafeThis (Integer.toString(dataType)))
			  .append(",'")
			  .append(InvalidCharCheck.sqlSafeThis(oidVal))
			  .append("',")
			  .append(InvalidCharCheck.sqlSafeThis (Integer.toString(compareRule)))
			  .append(",")
			  .append(InvalidCharCheck.sqlSafeThis (Integer.toString(rulePriority)))
			  .append(", '")
			  .append(InvalidCharCheck.sqlSafeThis(modifiedByUser_flag)) // Indicates rule changed by user
			  .append("', '") 
			  .append(InvalidCharCheck.sqlSafeThis(override_flag))	// Stands for override device model flag
			  .append("', '") 
			  .append(InvalidCharCheck.sqlSafeThis(post_proc_class_name.trim())) 
			  .append(" ')");
			// The shift and the insert are separate statements. If the insert fails, the shifted
			// priorities stay shifted.
			stmt.executeUpdate(sb.toString());			
		}
		catch (SQLException e) 
		{
			myDebug.exception (e); 
			// Returning here skips the cache rebuild below, so the identify table is rebuilt only
			// after a successful change.
			return false;
		}
		finally 
		{
			try 
			{
				if (null != stmt) 
				{
					stmt.close();
					stmt = null;
				}
				
				if (null != conn) 
				{
					DatabaseManager.getDefaultDatabase().releaseConnection(conn);
					conn = null;
				}
			}
			catch (Exception err) 
			{
				myDebug.exception (err);
			}
		}
	
		// Now invalidate and rebuild the cache used for addressing the SNMP rule table
		SnmpDeviceIdentifyTable.DeleteSnmpDeviceIdentifyTable();
		// The rebuild follows every successful add, edit or delete, so lookups through
		// SnmpDeviceIdentifyTable see the new rule set.
		SnmpDeviceIdentifyTable.BuildSnmpDeviceIdentifyTable();

		return true;  
	}

	/**
	 * Method used to return rule properties for a model and OID from SNMP rules table.
	 * 
	 * @param p_sysObjectId					System object ID of the rule.
	 * @param p_MIB_OID						MIB object identifier of the rule.
	 * @param p_OIDValue					MIB object value of the rule.
	 * @param p_OIDRule						Comparison rule for the MIB object value.
	 * @return SNMPRule						The matching rule, or null if none was found or the query failed.
	 */
	synchronized public SNMPRule getRule (String p_sysObjectId, String p_MIB_OID, 
										String p_OIDValue, int p_OIDRule)
	{
		ResultSet rs = null;
		String sqlcmd = null;
	
		lastError = 0;
		Connection conn = null;
		Statement stmt = null;
		
		// Starts with the default-constructor values. These are returned only if at least one row
		// matches.
		SNMPRule snmpRule = new SNMPRule();
		
		/**
		 * Query to retreive from the rules table.
		 */
		int iNumFound = 0;
		try
		{
			conn = DatabaseManager.getDefaultDatabase().getConnection ("compaq.Discovery.DTMgr.SNMPRule.getRule");		
			stmt = conn.createStatement();
			
			if (MxCMS.isOracle()) 
			{
				// Oracle stores an empty string as NULL. The NVL wrappers and the TRIM(...) IS
				// NULL tests below stand in for the plain = '' comparisons used on other
				// databases.
				sqlcmd = "SELECT NVL(sysObjectId, '') AS sysObjectId, " 
					+ " NVL(sysOIDRule, 1) AS sysOIDRule, "
					+ " NVL(productType, 1) AS productType, "
					+ " NVL(productSubType, 1) AS productSubType, "
					+ " NVL(productModel, '') AS productModel, "
					+ " NVL(OSName, '') AS OSName, "
					+ " NVL(OSVendor, '') AS OSVendor, "
					+ " NVL(OSRevision, '') AS OSRevision, "
					+ " NVL(management_url, '') AS management_url, "
					+ " NVL(management_url_desc, '') AS management_url_desc, "
					+ " NVL(MIB_OID, '') AS MIB_OID, "
					+ " NVL(OIDDataType, 1) AS OIDDataType, "
					+ " NVL(OIDValue, '') AS OIDValue, "
					+ " NVL(OIDRule, 1) AS OIDRule, "
					+ " NVL(priority, 1) AS priority, "
					+ " override_flag, "
					+ " NVL(post_proc_class_name, '') AS post_proc_class_name " 
					+ " FROM stm_rules_snmp " 
					+ " WHERE sysObjectId='" + InvalidCharCheck.sqlSafeThis (p_sysObjectId) + "'";

				// Build the MIB OID query
				if( p_MIB_OID.equals ("") )
				{
					// An empty MIB OID argument matches rows whose MIB_OID is NULL or blank under
					// Oracle's empty-string handling.
					sqlcmd += " AND (TRIM(MIB_OID) IS NULL) ";
				}
				else 
				{
					sqlcmd += " AND MIB_OID='" + InvalidCharCheck.sqlSafeThis (p_MIB_OID) + "' ";
				}

				// Build the OID value query
				if( p_OIDValue.equals ("") )
				{			
					sqlcmd += " AND (TRIM(oidValue) IS NULL) ";
				}
				else 
				{
					sqlcmd += " AND oidValue='" + InvalidCharCheck.sqlSafeThis (p_OIDValue) + "' ";
				}

				// Build the rule query
				sqlcmd += " AND OIDRule=" + InvalidCharCheck.sqlSafeThis (Integer.toString(p_OIDRule));					
			}		
			else 
			{
				StringBuffer sb = new StringBuffer(270);				
				// Outside Oracle, empty arguments are compared literally, so they match only rows
				// holding an empty string.
				sb.append("SELECT sysObjectId,  sysOIDRule,  productType, ")
				  .append(" productSubType,  productModel,  OSName, ")
				  .append(" OSVendor,  OSRevision,  management_url, ")
				  .append(" management_url_desc,  MIB_OID,  OIDDataType, ")
				  .append(" OIDValue,  OIDRule,  priority,  override_flag, ")
				  .append(" post_proc_class_name ")
				  .append(" FROM stm_rules_snmp ")
				  .append(" WHERE sysObjectId='")
				  .append(InvalidCharCheck.sqlSafeThis(p_sysObjectId))
				  .append("'")
				  .append(" AND MIB_OID='")
				  .append(InvalidCharCheck.sqlSafeThis(p_MIB_OID))
				  .append("' ")
				  .append(" AND oidValue='")
				  .append(InvalidCharCheck.sqlSafeThis(p_OIDValue))
				  .append("'")
				  .append(" AND OIDRule=")
				  .append(InvalidCharCheck.sqlSafeThis(Integer.toString(p_OIDRule)));
				  
				sqlcmd = sb.toString();					
			}
			
			/** Execute the query. Retrieve data in the ResultSet */
			rs = stmt.executeQuery (sqlcmd);

			/** 
			 * Get data for the retrieved rule and assign it to the corresponding attributes. Increment the counter.
			 */
			while (rs.next()) 
			{	
				// If several rows match, each one overwrites the fields, and the last row read is
				// the one returned.
				iNumFound ++;
				
			    snmpRule.sysOID   				= rs.getString("sysObjectId").trim();
			    snmpRule.sysOIDRule   			= rs.getInt("sysOIDRule");
			    snmpRule.devType 				= rs.getInt("productType");
			    snmpRule.devSubType   			= rs.getInt("productSubType");
			    snmpRule.devName 				= rs.getString("productModel").trim();
			    snmpRule.osName   				= rs.getString("OSName").trim();
			    snmpRule.osVendor 				= rs.getString("OSVendor").trim();
			    snmpRule.osVersion   			= rs.getString("OSRevision").trim();
	 		    snmpRule.url 					= rs.getString("management_url").trim();
			    snmpRule.url_desc   			= rs.getString("management_url_desc").trim();
			    snmpRule.oid 					= rs.getString("MIB_OID").trim();
			    snmpRule.dataType   			= rs.getInt("OIDDataType");
			    snmpRule.oidVal 				= rs.getString("OIDValue").trim();
			    snmpRule.compareRule   			= rs.getInt("OIDRule");
			    snmpRule.rulePriority 			= rs.getInt("priority");
			    snmpRule.override_flag 			= rs.getString("override_flag").trim();
			    snmpRule.postProcClassName 		= rs.getString("post_proc_class_name").trim();
			}
			
			if (0 == iNumFound) 
			{
				// No matching row is treated the same as a failed query, so the method returns
				// null.
				lastError = 1;
			}

			rs.close();
			rs = null;
			stmt.close();
			stmt = null;
			DatabaseManager.getDefaultDatabase().releaseConnection(conn);
			conn = null;
		}		
		catch (SQLException e) 
		{
			// The exception is not logged here. lastError is the only trace of the failure.
			lastError = 1;
		}
		finally 
		{
			try 
			{
				if (null != rs) 
				{
					rs.close();
					rs = null;
				}
				
				if (null != stmt) 
				{
					stmt.close();
					stmt = null;
				}
				
				if (null != conn) 
				{
					DatabaseManager.getDefaultDatabase().releaseConnection(conn);
					conn = null;
				}
			}
			catch (Exception err) 
			{
				myDebug.exception (err);
			}
		}

		// Returns null when no row matched or the query failed. getLastError then returns 1.
		if (0 == lastError) 
		{
			return snmpRule;
		}
		else 
		{
			return null;
		}
 	}
	
	/**
	 * The getRule method returns an SnmpRule object for a particular model.
	 * 
	 * @param devName					Model name.
	 * @return SNMPRule					SNMP rule object corresponding to the device model.
	 */
	synchronized public SNMPRule getRule(String devName) 
	{
		ResultSet    rs 				= null;
		int			 iNumFound 			= 0;
		String		 sqlcmd 			= null;
		Connection	 conn 				= null;
		Statement 	 stmt 				= null;
		
		/**
		 * Construct an SNMPRULE object;
		 */
		SNMPRule snmpRule = new SNMPRule();

		// Reset on every call, so a failure from an earlier lookup does not leak into this one.
		lastError = 0;
		try
		{
			conn = DatabaseManager.getDefaultDatabase().getConnection ("compaq.Discovery.DTMgr.SNMPRule.getRule");		
			stmt = conn.createStatement();
			/** 
			 * Construct query to retreive from the rules table.
			 */
			if (MxCMS.isOracle()) 
			{
				// This looks rules up by model name. If more than one rule shares the model, the
				// last row read wins.
				sqlcmd = "SELECT NVL(sysObjectId, '') AS sysObjectId, " 
						+ " NVL(sysOIDRule, 1) AS sysOIDRule, "
						+ " NVL(productType, 1) AS productType, "
						+ " NVL(productSubType, 1) AS productSubType, "
						+ " NVL(productModel, '') AS productModel, "
						+ " NVL(OSName, '') AS OSName, "
						+ " NVL(OSVendor, '') AS OSVendor, "
						+ " NVL(OSRevision, '') AS OSRevision, "
						+ " NVL(management_url, '') AS management_url, "
						+ " NVL(management_url_desc, '') AS management_url_desc, "
						+ " NVL(MIB_OID, '') AS MIB_OID, "
						+ " NVL(OIDDataType, 1) AS OIDDataType, "
						+ " NVL(OIDValue, '') AS OIDValue, "
						+ " NVL(OIDRule, 1) AS OIDRule, "
						+ " NVL(priority, 1) AS priority, "
						+ " override_flag, " 
						+ " NVL(post_proc_class_name, '') AS post_proc_class_name " 
						+ " FROM stm_rules_snmp " 
					    + " WHERE productModel='" + InvalidCharCheck.sqlSafeThis (devName) + "'";
			}		
			else 
			{
				sqlcmd = "SELECT sysObjectId,"
					+ "  sysOIDRule,  productType,  productSubType,"
					+ "  productModel,  OSName, "
					+ " OSVendor,  OSRevision,"
					+ " management_url, management_url_desc,"
					+ "  MIB_OID,  OIDDataType,"
					+ "  OIDValue,  OIDRule,  priority,  override_flag,"
					+ " post_proc_class_name"
					+ "  FROM stm_rules_snmp"
					+ "  WHERE productModel='" + InvalidCharCheck.sqlSafeThis (devName) + "'";
			}

			/** Execute the query. Retrieve data in the ResultSet */
			rs = stmt.executeQuery (sqlcmd);

			/** 
			 * Get data for the retrieved rule and assign it to the corresponding attributes. Increment the counter.
			 */
			while (rs.next()) 
			{	
				iNumFound ++;
				
				snmpRule.sysOID   				= rs.getString("sysObjectId").trim();
				snmpRule.sysOIDRule   			= rs.getInt("sysOIDRule");
				snmpRule.devType 				= rs.getInt("productType");
				snmpRule.devSubType   			= rs.getInt("productSubType");
				snmpRule.devName 				= rs.getString("productModel").trim();
				snmpRule.osName   				= rs.getString("OSName").trim();
				snmpRule.osVendor 				= rs.getString("OSVendor").trim();
				snmpRule.osVersion   			= rs.getString("OSRevision").trim();
				snmpRule.url 					= rs.getString("management_url").trim();
				snmpRule.url_desc   			= rs.getString("management_url_desc").trim();
				snmpRule.oid 					= rs.getString("MIB_OID").trim();
				snmpRule.dataType   			= rs.getInt("OIDDataType");
				snmpRule.oidVal 				= rs.getString("OIDValue").trim();
				snmpRule.compareRule   			= rs.getInt("OIDRule");
				snmpRule.rulePriority 			= rs.getInt("priority");
				snmpRule.override_flag 			= rs.getString("override_flag").trim();
				snmpRule.postProcClassName 		= rs.getString("post_proc_class_name").trim();						
			}
			
			if (0 == iNumFound) 
			{
				lastError = 1;
			}

			rs.close();
			rs = null;
			stmt.close();
			stmt = null;
			DatabaseManager.getDefaultDatabase().releaseConnection(conn);
			conn = null;
		}
		catch (SQLException e) 
		{
			lastError = 1;
		}
		finally 
		{
			try 
			{
				if (null!= rs) 
				{
					rs.close();
					rs = null;
				}
				
				if (null != stmt) 
				{
					stmt.close();
					stmt = null;
				}
				if (null != conn) 
				{
					DatabaseManager.getDefaultDatabase().releaseConnection(conn);
					conn = null;
				}
			}
			catch (Exception err) 
			{
				myDebug.exception (err);
			}
		}
	
		/** If the query did not fail, return the populated SNMP rules object */
		if (0 == lastError) 
		{
			return snmpRule;
		} 
		/** If the query failed, return null object */
		else 
		{
			return null;
		}
	}
	
	/**
	 * Method to edit an SNMP rule in the SNMP rules table.
	 * 
	 * @param p_sysObjectId					System object ID of the rule.
	 * @param p_MIB_OID						MIB object identifier of the rule.
	 * @param p_OIDValue					MIB object value of the rule.
	 * @param p_OIDRule						Comparison rule for the MIB object value.
	 * @param devType				Device type for the system in the DEVICE_TYPE column of the inventory_systems table.
	 * @param devSubType			Device sub-type.
	 * @param rulePriority			Requested priority of the rule.
	 * @param url					URL for the management agent for the system in the NAME column of the inventory_systems table.
	 * @param url_desc 				Label for url.
	 * @param override_flag			Override device model flag.
	 * @return boolean				true on success, false on a database error
	 */
	synchronized public boolean editRule (String p_sysObjectId, String p_MIB_OID, 
			String p_OIDValue, int p_OIDRule, 
            int devType, int devSubType, 
            int rulePriority, String url, String url_desc,
            String override_flag)
	{				
	    String sqlcmd = null;	    
	    ResultSet rs = null;
	    Connection conn = null;
	    Statement stmt = null;
	    
	    /**
	     * Temp variables for storing the new, old, max priortiy
	     */
	    int iNewPriority = rulePriority;
	    // iOldPriority starts at the requested priority, so if no row matches the key no
	    // reorder is done below.
	    int iOldPriority = rulePriority;
		int iReqPriority = rulePriority;
		int iMaxNum = 1;
		
		try
		{
		 	conn = DatabaseManager.getDefaultDatabase ().getConnection ("compaq.Discovery.DTMgr.SNMPRule.editRule");
			stmt = conn.createStatement();
			
			/**
			 * Sqlcmd: Retrieve the current values for sysObjectId and priority. 
			 * The retreived data is stored in the ResultSet.
			 */
			/** Oracles specific SQL query */
			if (MxCMS.isOracle()) 
			{			
				sqlcmd = "SELECT NVL(sysObjectId, '') AS sysObjectId, " 
						+ " NVL(priority, 1) AS priority " 
						+ " FROM stm_rules_snmp "
						+ " WHERE sysObjectId='" + InvalidCharCheck.sqlSafeThis (p_sysObjectId) + "'";
				// Build the MIB OID query
				if( p_MIB_OID.equals ("") )
				{
					sqlcmd += " AND (TRIM(MIB_OID) IS NULL) ";				
				}
				else 
				{
					sqlcmd += " AND MIB_OID='" + InvalidCharCheck.sqlSafeThis (p_MIB_OID) + "' ";
				}

				// Build the OID value query
				if( p_OIDValue.equals ("") )
				{
					sqlcmd += " AND (TRIM(oidValue) IS NULL) ";					 
				}
				else 
				{
					sqlcmd += " AND oidValue='" + InvalidCharCheck.sqlSafeThis (p_OIDValue) + "' ";
				}

				// Build the rule query
				sqlcmd += " AND OIDRule=" + InvalidCharCheck.sqlSafeThis (Integer.toString(p_OIDRule));				   
			}
			/** Non-Oracles specific SQL query */
			else 
			{
				sqlcmd = new StringBuffer(265)
				 .append("SELECT  sysObjectId, priority")
				 .append(" FROM stm_rules_snmp ") 
				 .append(" WHERE sysObjectId='")
				 .append(InvalidCharCheck.sqlSafeThis(p_sysObjectId))
				 .append("'")
				 .append(" AND MIB_OID='")
				 .append(InvalidCharCheck.sqlSafeThis(p_MIB_OID))
				 .append("' ")
				 .append(" AND oidValue='")
				 .append(InvalidCharCheck.sqlSafeThis(p_OIDValue))
				 .append("'")
				 .append(" AND OIDRule=")
				 .append(InvalidCharCheck.sqlSafeThis(Integer.toString(p_OIDRule)))
				 .toString();				
			}

			// iReqPriority keeps the caller's value so it can be compared with the possibly capped
			// iNewPriority after the update.
			iNewPriority = rulePriority; 
			iReqPriority = rulePriority;
			
			/** Execute query and store results in the ResultSet */
			rs = stmt.executeQuery(sqlcmd);

			/** Retrieve the desired data from the retrieved ResultSet */
			while(rs.next()) 
			{			
				// This writes the instance field sysOID. The shift statements below key on it, not
				// on p_sysObjectId.
				sysOID  		= rs.getString("sysObjectId").trim(); 
				iOldPriority  	= rs.getInt("priority");				
			}		
			rs.close();
		
			/** Get max priority for this sysObjectId */		
			iMaxNum = getMaxPriority (sysOID, stmt);
						
			/**
			 * New priority < Original priority - Priority is moving up or higher in the list
			 */
			if (iNewPriority < iOldPriority ) 
			{
				// Moving up: rules from the new slot to just above the old slot each drop one
				// place. Example: old 5, new 2 turns rules 2..4 into 3..5, and the edited rule
				// then takes 2.
				sqlcmd = new StringBuffer(202)
				 .append("UPDATE stm_rules_snmp")
				 .append(" SET priority=priority+1")
				 .append(" WHERE SysObjectId='")
				 .append(InvalidCharCheck.sqlSafeThis(sysOID))
				 .append("' ")
				 .append("AND (priority BETWEEN ")
				 .append(Integer.toString(iNewPriority))
				 .append(" AND ")
				 .append(Integer.toString(iOldPriority - 1))
				 .append(") ")
				 .toString();

				stmt.executeUpdate(sqlcmd); 
			} 
			/**
			 * NewPriority > OldPriority - Priority is moving down or lower in the list
			 */
			else if (iNewPriority > iOldPriority)
			{			
				/** Cap the new priority at the maximum priority */
				if (iNewPriority >= iMaxNum) 
				{
					// Moving past the end: the rule is capped at the last slot. Example: max 4,
					// old 2, new 9 turns rules 3..4 into 2..3, and the edited rule takes 4.
					sqlcmd = new StringBuffer(256)
						 .append("UPDATE stm_rules_snmp")
						 .append(" SET priority=priority-1")
						 .append(" WHERE SysObjectId='")
						 .append(InvalidCharCheck.sqlSafeThis(sysOID))
						 .append("' ")
						 .append("AND priority BETWEEN ")
						 .append(Integer.toString(iOldPriority + 1))
						 .append(" ")
						 .append("AND ")
						 .append(Integer.toString(iMaxNum))  
						 .toString();
					 
					stmt.executeUpdate(sqlcmd); 				

					// Correct the New priority 
					iNewPriority = iMaxNum; 
				} 
				else 
				{
					// Moving down inside the range: rules between the old slot and the new slot
					// each move up one place. Example: old 2, new 3 turns rule 3 into 2.
					sqlcmd = new StringBuffer(247)
					.append("UPDATE stm_rules_snmp")
					.append(" SET priority=priority-1")
					.append(" WHERE SysObjectId='")
					 .append(InvalidCharCheck.sqlSafeThis(sysOID))
					 .append("' ")
					 .append("AND priority BETWEEN ")
					 .append(Integer.toString(iOldPriority + 1))
					 .append(" ")
					 .append("AND ")
					 .append(Integer.toString(iNewPriority))  
					 .toString();
					stmt.executeUpdate(sqlcmd);
				}
			}

			/** 
			 * Update the edited rule with the new values and priority.
			 */
			if (MxCMS.isOracle()) 
			{
				// The shifts above do not touch the edited row's own slot. The edited row must be
				// written last, or its new priority would collide with a shifted neighbour.
				sqlcmd = "UPDATE stm_rules_snmp SET productType=" 
					  + InvalidCharCheck.sqlSafeThis(Integer.toString(devType)) + ", "
					  + " productSubType=" + InvalidCharCheck.sqlSafeThis(Integer.toString(devSubType)) + ", "
					  + " modified_by_user_flag='Y', "
					  + " management_url='" + InvalidCharCheck.sqlSafeThis(url) + "', "
					  + " management_url_desc='" + InvalidCharCheck.sqlSafeThis(url_desc) + "', "
					  + " override_flag='" + InvalidCharCheck.sqlSafeThis(override_flag) + "', "
					  + " OIDRule=" + InvalidCharCheck.sqlSafeThis(Integer.toString(compareRule)) + ", "
					  + " priority =" + Integer.toString(iNewPriority) + " "
					  + " WHERE sysObjectId='" + InvalidCharCheck.sqlSafeThis (p_sysObjectId) + "'";

				// Build the MIB OID query
				if( p_MIB_OID.equals ("") )
				{
					sqlcmd += " AND (TRIM(MIB_OID) IS NULL) ";					
				}
				else 
				{
					sqlcmd += " AND MIB_OID='" + InvalidCharCheck.sqlSafeThis (p_MIB_OID) + "' ";
				}

				// Build the OID value query
				if( p_OIDValue.equals ("") )
				{
					sqlcmd += " AND (TRIM(oidValue) IS NULL) ";					
				}
				else 
				{
					sqlcmd += " AND oidValue='" + InvalidCharCheck.sqlSafeThis (p_OIDValue) + "' ";
				}

				// Build the rule query
				sqlcmd += " AND OIDRule=" + InvalidCharCheck.sqlSafeThis (Integer.toString(p_OIDRule));             
			}
			else 
			{
				sqlcmd = new StringBuffer(200)
				.append("UPDATE stm_rules_snmp SET productType=")
				.append(InvalidCharCheck.sqlSafeThis(Integer.toString(devType)))
				.append(", ")
			    .append(" productSubType=")
			    .append(InvalidCharCheck.sqlSafeThis(Integer.toString(devSubType)))
			    .append(", ")
			    .append(" modified_by_user_flag='Y', ")
			    .append(" management_url='")
			    .append(InvalidCharCheck.sqlSafeThis(url))
			    .append("', ")
			    .append(" management_url_desc='")
			    .append(InvalidCharCheck.sqlSafeThis(url_desc))
			    .append("', ")
			    .append(" override_flag='")
			    .append(InvalidCharCheck.sqlSafeThis(override_flag))
			    .append("', ")
			    .append(" OIDRule=")
			    .append(InvalidCharCheck.sqlSafeThis(Integer.toString(compareRule)))
			    .append(", ")
			    .append(" priority =")
			    .append(Integer.toString(iNewPriority))
			    .append(" ")
			    .append(" WHERE sysObjectId='")
			    .append(InvalidCharCheck.sqlSafeThis(p_sysObjectId))
			    .append("'")
			    .append(" AND MIB_OID='")
			    .append(InvalidCharCheck.sqlSafeThis(p_MIB_OID))
			    .append("' ")
			    .append(" AND oidValue='")
			    .append(InvalidCharCheck.sqlSafeThis(p_OIDValue))
				.append("'") 
				.append(" AND OIDRule=")
				.append(InvalidCharCheck.sqlSafeThis(Integer.toString(p_OIDRule)))
				.toString();				
			}

			/** Execute query. */
			stmt.executeUpdate(sqlcmd);
		}
	   
	    catch (SQLException e) 
		{
		 	myDebug.exception (e);
		 	return false;  
		}		
		finally 
		{
		 	try 
		 	{		
		 		if (null!= stmt) 
				{
					stmt.close();
				}
			    if (null != conn) 
			    {
					DatabaseManager.getDefaultDatabase().releaseConnection(conn);
			    }
			}
			catch (Exception err) 
			{
				myDebug.exception (err);
			}
		}
		
		// Now invalidate and rebuild the cache used for addressing the SNMP rule table
		SnmpDeviceIdentifyTable.DeleteSnmpDeviceIdentifyTable();
		SnmpDeviceIdentifyTable.BuildSnmpDeviceIdentifyTable();
			
		/** Check the priority field within the rule to determine if 
		 * the rule priority needed to be corrected     */
		if( iReqPriority != iNewPriority )
		{
			lastMessage = new String[3];
			lastMessage[0] = "MSG_SNMP_PRIORITY_CHANGED";
			lastMessage[1] = Integer.toString(iNewPriority);
			rulePriority = iMaxNum + 1;
			lastMessage[2] = Integer.toString(iReqPriority);  
		}
		else 
		{
			lastMessage = new String[1];
			lastMessage[0] = "MSG_NULL";
		}
		
	   	return true;
	}

	/**
	 * Method to delete an SNMP rule from the SNMP rules table based upon 
	 * OID value.
	 * 
	 * @param p_sysObjectId					System object ID of the rule.
	 * @param p_MIB_OID						MIB object identifier of the rule.
	 * @param p_OIDValue					MIB object value of the rule.
	 * @param p_OIDRule						Comparison rule for the MIB object value.
	 * @return boolean						true on success, false on a database error
	 */
	synchronized public boolean deleteRule (String p_sysObjectId, String p_MIB_OID, 
											String p_OIDValue, int p_OIDRule)
	{	
		String sqlcmd = null;    
		ResultSet    rs 					= null;
		Connection 	 conn 				= null;
		Statement 	 stmt 				= null;
	    	 
	    int iMaxNum = 1;
		 
	 	try 
		{
			conn = DatabaseManager.getDefaultDatabase ().getConnection ("compaq.Discovery.DTMgr.SNMPRule.deleteRule");
			stmt = conn.createStatement();		
		 
		 	/** Extract sysOID.  */
			if (MxCMS.isOracle()) 
		 	{		
				// The row's priority is read before the delete, because the gap it leaves has to
				// be closed afterwards.
				sqlcmd = "SELECT NVL(sysObjectId, '') AS sysObjectId, " 
					  	+ " NVL(priority, 1) AS priority "
						+ " FROM stm_rules_snmp " 
					  	+ " WHERE sysObjectId='" + InvalidCharCheck.sqlSafeThis (p_sysObjectId) + "'";
				// Build the MIB OID query
				if( p_MIB_OID.equals ("") )
				{
					sqlcmd += " AND (TRIM(MIB_OID) IS NULL) ";					
				}
				else 
				{
					sqlcmd += " AND MIB_OID='" + InvalidCharCheck.sqlSafeThis (p_MIB_OID) + "' ";
				}

				// Build the OID value query
				if( p_OIDValue.equals ("") )
				{
					sqlcmd += " AND (TRIM(oidValue) IS NULL) ";					
				}
				else 
				{
					sqlcmd += " AND oidValue='" + InvalidCharCheck.sqlSafeThis (p_OIDValue) + "' ";
				}

				// Build the rule query
				sqlcmd += " AND OIDRule=" + InvalidCharCheck.sqlSafeThis (Integer.toString(p_OIDRule));		
			}
			else 
			{
				sqlcmd = new StringBuffer(171)
					 .append("SELECT sysObjectId, priority")
					 .append(" FROM stm_rules_snmp ") 
					 .append(" WHERE sysObjectId='") 
					 .append(InvalidCharCheck.sqlSafeThis(p_sysObjectId))
					 .append("'") 
					 .append(" AND MIB_OID='")
					 .append(InvalidCharCheck.sqlSafeThis(p_MIB_OID))
					 .append("' ")
					 .append(" AND oidValue='")
					 .append(InvalidCharCheck.sqlSafeThis(p_OIDValue))
					 .append("'") 
					 .append(" AND OIDRule=")
					 .append(InvalidCharCheck.sqlSafeThis(Integer.toString(p_OIDRule)))
					 .toString();
			 
			}

			/** Execute query. Store the retrieved data in the ResultSet */ 
			rs = stmt.executeQuery (sqlcmd);
			// If no row matches, nothing is deleted and no priorities are renumbered.
			if(!rs.next()) 
			{
				rs.close();
				return true;
			}
			else
			{
				sysOID      	= rs.getString("sysObjectId").trim();
				rulePriority  	= rs.getInt("priority");					
		   }

		   rs.close();

			/** Get the maximum priority in use for rules to ids in this table */
			iMaxNum = getMaxPriority(sysOID, stmt);
		   
		   /** Delete the rule from the stm_rules_snmp table */ 
			if (MxCMS.isOracle()) 
		 	{		
				// Deleting by this key removes every matching row, not just the one whose priority
				// was read above.
				sqlcmd = "DELETE FROM stm_rules_snmp " 
					  	+ " WHERE sysObjectId='" + InvalidCharCheck.sqlSafeThis (p_sysObjectId) + "'";
				// Build the MIB OID query
				if( p_MIB_OID.equals ("") )
				{
					sqlcmd += " AND (TRIM(MIB_OID) IS NULL) ";					
				}
				else 
				{
					sqlcmd += " AND MIB_OID='" + InvalidCharCheck.sqlSafeThis (p_MIB_OID) + "' ";
				}

				// Build the OID value query
				if( p_OIDValue.equals ("") )
				{
					sqlcmd += " AND (TRIM(oidValue) IS NULL) ";					
				}
				else 
				{
					sqlcmd += " AND oidValue='" + InvalidCharCheck.sqlSafeThis (p_OIDValue) + "' ";
				}

				// Build the rule query
				sqlcmd += " AND OIDRule=" + InvalidCharCheck.sqlSafeThis (Integer.toString(p_OIDRule));		
			}
			else 
			{
				sqlcmd = new StringBuffer(181)
					 .append("DELETE FROM stm_rules_snmp ") 
					 .append(" WHERE sysObjectId='")
					 .append(InvalidCharCheck.sqlSafeThis(p_sysObjectId))
					 .append("'") 
					 .append(" AND MIB_OID='")
					 .append(InvalidCharCheck.sqlSafeThis(p_MIB_OID))
					 .append("' ")
					 .append(" AND oidValue='")
					 .append(InvalidCharCheck.sqlSafeThis(p_OIDValue))
					 .append("'") 
					 .append(" AND OIDRule=")
					 .append(InvalidCharCheck.sqlSafeThis(Integer.toString(p_OIDRule)))
					 .toString();
			}

		    /** Execute query. */
	  		stmt.executeUpdate (sqlcmd); 
			
			/** Update priorities so no gaps exist */
			sqlcmd = new StringBuffer(120)
				.append("UPDATE stm_rules_snmp SET priority=priority-1")
				.append(" WHERE SysObjectId='") 
				.append(InvalidCharCheck.sqlSafeThis(sysOID)) 
				.append("' ") 
				.append("AND priority BETWEEN ")
				.append(InvalidCharCheck.sqlSafeThis(Integer.toString(rulePriority)))
				.append(" ") 
				.append("AND ")
				.append(Integer.toString(iMaxNum))
				.toString();

			/** Execute query. */
		  	stmt.executeUpdate(sqlcmd); 
			
			/** Close all objects. */
		  	stmt.close();
		  	stmt = null;
		  	DatabaseManager.getDefaultDatabase().releaseConnection(conn);
		  	conn = null;
		} 
		catch (SQLException e) 
		{
			myDebug.exception (e);
			return false;
		}
		finally
		{
			try 
			{
				if (null != stmt) 
				{
					stmt.close();
					stmt = null;
				}
				
				if (null != conn) 
				{
					DatabaseManager.getDefaultDatabase().releaseConnection(conn);
					 conn = null;
				}
			} 
			catch (Exception err) 
			{
				myDebug.exception (err);
			}
		}
		
		// Now invalidate and rebuild the cache used for addressing the SNMP rule table
		SnmpDeviceIdentifyTable.DeleteSnmpDeviceIdentifyTable();
		SnmpDeviceIdentifyTable.BuildSnmpDeviceIdentifyTable();
		
		return true;
	}

	/**
	 * Method to delete an SNMP rule from the SNMP rules table based upon 
	 * model name.
	 * 
	 * @param	devName	Model name of the rule to delete.
	 * @return 	boolean	true on success, false on a database error
	 */
	synchronized public boolean deleteRule (String devName)
	{	 
	    	 Connection conn = null;
	    	 Statement stmt = null;
	    	 ResultSet    rs   = null;
	    	 int iMaxNum = 1;
		 
		 	try 
			{
				conn = DatabaseManager.getDefaultDatabase ().getConnection ("compaq.Discovery.DTMgr.SNMPRule.deleteRule");
				stmt = conn.createStatement();
			
				/** Retreive the system OID for the rule being deleted. */
				StringBuffer sqlcmd = new StringBuffer (64);

				if (MxCMS.isOracle()) 
			 	{	
					sqlcmd.append("SELECT NVL(sysObjectId, '') AS sysObjectId, ")
					  		.append(" NVL(priority, 1) AS priority ")
							.append(" FROM stm_rules_snmp ");
				}
				else 
				{
					sqlcmd.append("SELECT sysObjectId, priority FROM stm_rules_snmp ");
				}

				sqlcmd.append(" WHERE productModel='")
				      .append(InvalidCharCheck.sqlSafeThis (devName))
				      .append( "'");
				
				/** Execute the query. Store the retrieved data in the ResultSet. */
				rs = stmt.executeQuery (sqlcmd.toString());
				
				/** Get the system OID and rule priority for the rule being deleted from the retrieved rules */
				if(!rs.next()) 
				{
					// No rule has this model name, so nothing is deleted or renumbered.
					rs.close();
					return true;
				}
				else
				{
					// Only the first matching model row sets the OID and priority used for
					// renumbering. The DELETE below removes every row with this model name.
					sysOID      	= rs.getString("sysObjectId").trim();
					rulePriority  	= rs.getInt("priority");					
				}
				rs.close();
 	
				/** Get the maximum priority in use for rules to ids in this table */
				iMaxNum = getMaxPriority(sysOID, stmt);

				/** Delete the rule from the stm_rules_snmp table */ 
				sqlcmd.setLength(0);
				sqlcmd.append("DELETE FROM stm_rules_snmp ");
				sqlcmd.append(" WHERE productModel='");
				sqlcmd.append(InvalidCharCheck.sqlSafeThis (devName));
				sqlcmd.append("'");
				
				stmt.executeUpdate (sqlcmd.toString()); 
				
				/** Update priorities so no gaps exist */
				sqlcmd.setLength(0);
				// Closes the gap left at the deleted rule's priority, keeping priorities 1..N
				// contiguous for this system OID.
				sqlcmd.append("UPDATE stm_rules_snmp SET priority=priority-1 ");
				sqlcmd.append("WHERE SysObjectId='");
				sqlcmd.append(InvalidCharCheck.sqlSafeThis (sysOID));
				sqlcmd.append("' ");
				sqlcmd.append("AND priority BETWEEN ");
				sqlcmd.append(InvalidCharCheck.sqlSafeThis (Integer.toString(rulePriority)));
				sqlcmd.append(" AND ");
				sqlcmd.append(Integer.toString(iMaxNum));
			    
				/** Execute query. */
				stmt.executeUpdate (sqlcmd.toString()); 
		
				/** Close all objects. */
				stmt.close();
				stmt = null;
				DatabaseManager.getDefaultDatabase().releaseConnection(conn);
				conn = null;
			}
	  		catch (SQLException e) 
	  		{
		   		myDebug.exception (e);
		   		return false;
	  		}
			finally
			{
				try 
				{
		 			if (null != stmt) 
		 			{
						stmt.close();
						stmt = null;
		 			}
					if (null != conn) 
					{
		 				DatabaseManager.getDefaultDatabase().releaseConnection(conn);
		 				conn = null;
					}
				} 
				catch (Exception err) 
				{
					myDebug.exception (err);
				}
			}
			
			// Now invalidate and rebuild the cache used for addressing the SNMP rule table
			SnmpDeviceIdentifyTable.DeleteSnmpDeviceIdentifyTable();
			SnmpDeviceIdentifyTable.BuildSnmpDeviceIdentifyTable();
	 			
			return true;
	}
	
	/**
	 * Method to check the existence of an SNMP rule.
	 * 
	 * @param sysOID						System object ID of the rule.
	 * @param oid							MIB object identifier of the rule.
	 * @param dataType						Data type of the MIB object.
	 * @param oidVal						MIB object value of the rule.
	 * @param compareRule					Comparison rule for the MIB object value.
	 * @return boolean						true if a matching rule exists
	 */
	synchronized public boolean checkRule (String sysOID, String oid, 
									       int dataType, String oidVal, 
									       int compareRule)
	{
	    ResultSet   rs 					= null;
	    String 		dupModel 			= "";
	    boolean		bDup 				= false;
	    String 		sqlcmd 				= null;
	    Connection 	conn 				= null;
	    Statement 	stmt 				= null;
	    
	    /** Oracles specific SQL query */
	  	if (MxCMS.isOracle()) 
		{	
	 		// A rule with no MIB OID matches on the system OID alone. Any existing OID-less rule
	 		// for that system OID counts as a duplicate, whatever its other fields.
	 		if (oid.trim().equals (""))
			{
				// Rule without a MIB OID
				sqlcmd = "SELECT NVL(productModel, '') AS productModel " 				
					+ " FROM stm_rules_snmp " 
					+ " WHERE sysObjectId='" + InvalidCharCheck.sqlSafeThis (sysOID) + "'"
					+ " AND (TRIM(MIB_OID) IS NULL) ";
			}
			else 
			{
				// Test for duplicate rule with a matching oidDataType
				sqlcmd = "SELECT NVL(productModel, '') AS productModel " 				
					+ " FROM stm_rules_snmp " 
					+ " WHERE sysObjectId='" + InvalidCharCheck.sqlSafeThis (sysOID) + "'"
					+ " AND MIB_OID='" + InvalidCharCheck.sqlSafeThis (oid) + "'"
					+ " AND oidDataType=" + InvalidCharCheck.sqlSafeThis (Integer.toString(dataType));

				// Build the OID value query
				if( oidVal.equals ("") )
				{			
					sqlcmd += " AND (TRIM(oidValue) IS NULL) ";
				}
				else 
				{
					sqlcmd += " AND oidValue='" + InvalidCharCheck.sqlSafeThis (oidVal) + "' ";
				}
				sqlcmd += " AND OIDRule=" + InvalidCharCheck.sqlSafeThis (Integer.toString(compareRule));
			}
		}		
		else 
		{
			StringBuffer sb = new StringBuffer (100);
			if (oid.trim().equals(""))
			{
				// Rule without a MIB OID
				sb.append("SELECT productModel ");
				sb.append(" FROM stm_rules_snmp ");
				sb.append(" WHERE sysObjectId='");
				sb.append(InvalidCharCheck.sqlSafeThis(sysOID));
				sb.append("'");
				// Outside Oracle, a rule without a MIB OID is stored as an empty string, so it is
				// compared literally.
				sb.append(" AND MIB_OID=''");
			}
			else 
			{
				/** Create string to check for duplicate entries of the rule being added to stm_rules_snmp. */
				sb.append("SELECT productModel ");
				sb.append(" FROM stm_rules_snmp ");
				sb.append(" WHERE sysObjectId='");
				sb.append(InvalidCharCheck.sqlSafeThis(sysOID));
				sb.append("'");
				sb.append(" AND MIB_OID='");
				sb.append(InvalidCharCheck.sqlSafeThis(oid));
				sb.append( "' AND oidDataType=");
				sb.append(InvalidCharCheck.sqlSafeThis(Integer.toString(dataType)));
				// Outside Oracle, an empty oidVal is compared literally as ''.
				sb.append(" AND oidValue='" + InvalidCharCheck.sqlSafeThis(oidVal));
				sb.append("' AND OIDRule=");
				sb.append(InvalidCharCheck.sqlSafeThis(Integer.toString(compareRule)));		 
			}
			sqlcmd = sb.toString();
		}
		
		try 
		{
			conn = DatabaseManager.getDefaultDatabase().getConnection ("compaq.Discovery.DTMgr.SNMPRule.checkRule");
			stmt = conn.createStatement();
			
			/** Execute query. Store retreived rows in ResultSet */
			rs = stmt.executeQuery (sqlcmd);
			
			/** Get the model name for the duplicate entry. */
			if(rs.next()) 
			{
				 // Only the first duplicate found is reported.
				 dupModel = rs.getString("productModel");
				 bDup = true;
			}
			rs.close();
			
			/** Close all objects. */
			stmt.close();
			stmt = null;
			DatabaseManager.getDefaultDatabase().releaseConnection(conn);
			conn = null;
		} 
		catch (SQLException e) 
		{
			myDebug.exception (e);
			// A failed query returns false, the same as "no duplicate found", and leaves
			// lastMessage unchanged.
			return false;
		}
		finally 
		{
			try 
			{
				if (null != stmt) 
				{
					stmt.close();
					stmt = null;
				}
	
				if (null != conn) 
				{
					DatabaseManager.getDefaultDatabase().releaseConnection(conn);
					conn = null;
				}
			} 
			catch (Exception err) 
			{
				myDebug.exception (err);
			}
		}

		/** Duplicate entry check. */
		if (bDup) 
		{
	  		// MSG_DUPLICATE_RULE carries the conflicting model name, but only when the name is not
	  		// empty. A duplicate with no model name still returns true, with MSG_NULL.
	  		if (dupModel.compareTo ("") != 0) 
	  		{
				lastMessage = new String[2];
				lastMessage[0] = "MSG_DUPLICATE_RULE";
				lastMessage[1] = dupModel.trim();
	  		} 
	  		else 
			{
				lastMessage = new String[1];
				lastMessage[0] = "MSG_NULL";
			}
		} 
		else 
		{
			lastMessage = new String[1];
			lastMessage[0] = "MSG_NULL";	
		}
	 	 	 
		return ( bDup );
	}
	
	/**
	 * The getMaxPriority method returns the number of rules for a system OID, which is the highest priority in use.
	 *
	 * @param sysOID			System OID whose rules are counted
	 * @param stmt				A statement object for database queries

	 * @return int				The number of rules for the system OID, or -1 on a database error
	 */  
	synchronized private int getMaxPriority(String sysOID, Statement stmt) 
	{
		// Counts the rules for the system OID rather than reading MAX(priority). The callers treat
		// that count as the highest priority in use, so they rely on each system OID's priorities
		// running 1..N with no gaps. Returns -1 if the query fails and 0 if there are no rules.
		ResultSet rs = null;
		String sqlcmd = null;
		int count = 0;
		int maxPriority = 0;

		// The tab separates FROM from the table name, so the SQL stays valid without a space
		// there.
		sqlcmd = "SELECT COUNT(*) AS maxP FROM"  
		       + "\t"  
		       + "stm_rules_snmp "  
		       + " WHERE sysObjectId='" + InvalidCharCheck.sqlSafeThis (sysOID) + "'";
		
		try 
		{
			/** Execute the query. Retrieve data in the ResultSet */
			rs = stmt.executeQuery(sqlcmd);

			/** Get the rule count and increment the row number. */
			if (rs.next()) 
			{
				// A COUNT(*) query always returns exactly one row, so this branch runs once unless
				// the query throws.
				maxPriority = rs.getInt("maxP");
				count ++;
			}
			rs.close();
			rs = null;
		} 
		catch (SQLException e) 
		{
			myDebug.exception (e);
			return (-1);
		}
		finally 
		{
			try 
			{
				if (null!= rs) 
				{
					rs.close();
					rs = null;
				}
			} 
			catch (Exception err) 
			{
				myDebug.exception (err);
			}
		}
			
		/** Return the rule count. */
		return maxPriority;
	}
	
	/**
	 * The getRules method constructs a Vector of SNMP rule objects corresponding to a particular device type. 
	 *
	 * @param productType	Type of device for which rules must be obtained, 999 for all types
	 * @return List 		Vector of SNMP rule objects
	 */  
	synchronized public List getRules (int productType) 
	{
		// On a query failure the error is only logged. Callers get whatever rows were read before
		// it, possibly an empty list, and cannot tell it apart from "no rules".
		Vector rules = new Vector();
		ResultSet rs 						= null;
		int retval							= 0;
		int count 							= 0;
		Connection conn 					= null;
		Statement stmt						= null;

		try 
		{
			/** Construct query to retrieve data from the stm_rules_snmp table of the database. */
			StringBuffer sb = new StringBuffer (100);
			
			/** Oracles specific SQL query */
			if (MxCMS.isOracle()) 
			{
				sb.append("SELECT NVL(sysObjectId, '') AS sysObjectId, ");
				sb.append(" NVL(priority, 1) AS priority, ");
				sb.append(" NVL(sysOIDRule, 1) AS sysOIDRule, ");
				sb.append(" NVL(override_flag, 'N') AS override_flag, ");
				sb.append(" NVL(productModel, '') AS productModel, ");
				sb.append(" NVL(productType, 1) AS productType, ");
				sb.append(" NVL(productSubType, 1) AS productSubType, ");
				sb.append(" NVL(OSName, '') AS OSName, ");
				sb.append(" NVL(OSVendor, '') AS OSVendor, ");
				sb.append(" NVL(OSRevision, '') AS OSRevision, ");
				sb.append(" NVL(management_url, '') AS management_url, ");
				sb.append(" NVL(management_url_desc, '') AS management_url_desc, ");
				sb.append(" NVL(MIB_OID, '') AS MIB_OID, ");
				sb.append(" NVL(OIDDataType, 1) AS OIDDataType, ");
				sb.append(" NVL(OIDValue, '') AS OIDValue, ");
				sb.append(" NVL(OIDRule, 1) AS OIDRule, ");
				sb.append(" NVL(post_proc_class_name, '') AS post_proc_class_name ");
			}
			/* Non-Oracles specific SQL query */
			else 
			{
				sb.append("SELECT sysObjectId, ");
				sb.append(" priority, ");
				sb.append(" sysOIDRule, ");
				sb.append(" override_flag, ");
				sb.append(" productModel, ");
				sb.append(" productType, ");
				sb.append(" productSubType, ");
				sb.append(" OSName, ");
				sb.append(" OSVendor, ");
				sb.append(" OSRevision, ");
				sb.append(" management_url, ");
				sb.append(" management_url_desc, ");
				sb.append(" MIB_OID, ");
				sb.append(" OIDDataType, ");
				sb.append(" OIDValue, ");
				sb.append(" OIDRule, ");
				sb.append(" post_proc_class_name ");
			}

			sb.append(" FROM stm_rules_snmp");
			
			/** Create additional query portion to retreive only a certain type of device. */
			if (999 != productType) 
			{
				sb.append(" WHERE productType=");
				sb.append(InvalidCharCheck.sqlSafeThis(Integer.toString(productType)));
			}
			
			/** Order the table using sysObjectId and priority in ascending order */
			sb.append(" ORDER BY sysObjectId, priority");
			
			conn = DatabaseManager.getDefaultDatabase().getConnection ("compaq.Discovery.DTMgr.DTMui.getProductNames");
			stmt = conn.createStatement();
			
			/** Execute the query and retrieve data from the stm_rules_snmp table into the ResultSet. */
			rs = stmt.executeQuery(sb.toString());

			/** Create an SNMP rules object. Get data for the retrieved rule and assign it to the corresponding attributed of the SNMPRule object. Increment the rule count. */
			while (rs.next()) 
			{
				 // Every string column is trimmed, so an SQL NULL there ends the read with an
				 // exception. The Oracle branch wraps each column in NVL, override_flag included.
				 SNMPRule rule = new SNMPRule(rs.getString("sysObjectId").trim(), rs.getInt("priority"),
			        						  rs.getInt("sysOIDRule"), rs.getString("override_flag").trim(),
										  rs.getString("productModel").trim(), rs.getInt("productType"),
 			        						  rs.getInt("productSubType"), rs.getString("OSName").trim(),
 			        						  rs.getString("OSVendor").trim(), rs.getString("OSRevision").trim(),
 			        						  rs.getString("management_url").trim(), rs.getString("management_url_desc").trim(),
 			        						  rs.getString("MIB_OID").trim(), rs.getInt("OIDDataType"),
 			        						  rs.getString("OIDValue").trim(), rs.getInt("OIDRule"),
  			        						  rs.getString("post_proc_class_name").trim());
				 rules.add (rule);
				 count ++;	 
			}
			
			rs.close();
			rs = null;
		  	stmt.close();
		 	stmt = null;
		 	DatabaseManager.getDefaultDatabase().releaseConnection(conn);
		 	conn = null;
		 }
		
		catch (SQLException e) 
		{
			myDebug.exception (e);
			retval = -1;
		}
		finally
		{
		 	try
			{
				if (null != rs) 
				{
				    rs.close();
				    rs = null;
				}
	 			if (null != stmt)  
	 			{
					stmt.close();
					stmt = null;
				}
				if (null != conn) 
				{
					DatabaseManager.getDefaultDatabase().releaseConnection(conn);
					conn = null;
				}
		 	}
		  	catch (Exception err) 
		  	{
				myDebug.exception (err);
			}
		}
		
		/** Return the populated vector of rules */
		return rules;
	}
	
	/**
	 * Method that returns the last success/failure message. For harmless warnings it also returns the priority set for an SNMP rule.
	 * 
	 * @return lastMessage	Returns success/failure message. If no message returns "MSG_NULL"
	 */
	public String[] getLastMessage () 
	{
		// Holds the message from the last addRule, editRule or checkRule on this instance. Element
		// 0 is a message key, and any further elements are its arguments.
		return (lastMessage);
	}
	
	/** 
	 * Method that returns error code that can be used either directly or to locate a specific error string.
	 * 
	 * @return lastError	Returns error code. 0 means no error, other values indicate some sort of error.
	 */
	public int getLastError () 
	{
		// Set only by the getRule methods. 1 means no match or a failed query.
		return (lastError);
	}
	
// GETTER METHODS

	/**
	 * Getter method that returns the secondary identification rule.
	 * 
	 * @return	compareRule		Secondary identification rule i.e. for SNMP - Strict equals, Strict not equals and regular expressions.
	 */
	public int getCompareRule() 
	{
		return compareRule;
	}

	/**
	 * Getter method that returns the data type for the object.
	 * 
	 * @return	dataType		Data type of the matching value i.e. integer, regular expression, OCTET STRING, OBJECT IDENTIFIER etc.
	 */
	public int getDataType() 
	{
		return dataType;
	}

	/**
	 * Getter method that returns the model name.
	 * 
	 * @return	devName			Model name for a device.
	 */
	public String getDevName() 
	{
		return devName;
	}

	/**
	 * Getter method that returns the device sub-type.
	 * 
	 * @return	devSubType		Sub-type of the device.
	 */	
	public int getDevSubType() 
	{
		return devSubType;
	}

	/**
	 * Getter method that returns the device type.
	 * 
	 * @return	devType			Type of device corresponding to a model.
	 */		
	public int getDevType() 
	{
		return devType;
	}

	/**
	 * Getter method that returns the object identifier.
	 * 
	 * @return	oid				Object ID associated eith a model name.
	 */		
	public String getOid() 
	{
		return oid;
	}

	/**
	 * Getter method that returns the value of the object identifier.
	 * 
	 * @return	oidVal			Value of object ID associated with a model name.
	 */		
	public String getOidVal() 
	{
		return oidVal;
	}

	/**
	 * Getter method that returns the override flag for a rule.
	 * 
	 * @return	override_flag	Override device model flag of the rule.
	 */		
	public String getOverride_flag() 
	{
		return override_flag;
	}

	/**
	 * Getter method that returns the priority of a rule.
	 * 
	 * @return	rulePriority	Priority order of the rule.
	 */		
	public int getRulePriority() 
	{
		return rulePriority;
	}

	/**
	 * Getter method that returns the system OID.
	 * 
	 * @return	sysOID			OID associated with a rule.
	 */		
	public String getSysOID() 
	{
		return sysOID;
	}

	/**
	 * Getter method that returns the primary identification rule.
	 * 
	 * @return	sysOIDRule		Primary identification rule i.e. for SNMP - Strict equals, Strict not equals and regular expressions.
	 */		
	public int getSysOIDRule() 
	{
		return sysOIDRule;
	}
	
	/**
	 * Getter method that returns the Operating system name.
	 * 
	 * @return	osName			Operating System associated with the rule.
	 */		
	public String getOSName()
	{
		return osName;
	}
	
	/**
	 * Getter method that returns the Operating system vendor.
	 * 
	 * @return	osVendor		Operating System Vendor.
	 */		
	public String getOSVendor()
	{
		return osVendor;
	}
	
	/**
	 * Getter method that returns the Operating system version.
	 * 
	 * @return	osVersion		Operating System Version.
	 */		
	public String getOSVersion()
	{
		return osVersion;
	}
	
	/**
	 * Getter method that returns the management agent URL.
	 * 
	 * @return	url				URL for the management agent associated with a model name.
	 */		
	public String getUrl()
	{
		return url;
	}
	
	/**
	 * Getter method that returns the URL description.
	 * 
	 * @return	url_desc		URL description for the management agent associated with a model name.
	 */		
	public String getUrl_desc()
	{
		return url_desc;
	}
	
	/**
	 * Getter method that returns the name of the post processing class.
	 * 
	 * @return	postProcClassName	Post proccessing class name.
	 */			
	public String getPostProcClassName()
	{
		return postProcClassName;
	}
}
