/*
 * Stores MxNode devices in a set of relational tables keyed by DeviceKey and rebuilds them at
 * startup. loadAllNodesFromDB seeds the "DeviceKeys" index from the highest stored key, then calls
 * loadMxNode for each key; loadMxNode reads the core tables and then properties, extended
 * attributes and custom attributes. add writes every table for a new node, while modify rewrites
 * only the tables whose change flags are set on the node and then clears those flags. delete
 * removes the node's rows from cleanTableList, from the notice, trap and association tables, and
 * from rackTopology. Each method borrows its own connection from the default DatabaseManager and
 * releases it in a finally block, and most SQL errors are logged rather than thrown.
 */
package com.hp.mx.core.nodemanager;

import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.alertmanager.AlertState;
import com.hp.mx.core.alertmanager.AlertTypeObject;
import com.hp.mx.core.alertmanager.UndefinedAlertTypeException;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxNameValuePair;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.CIM_NetworkAdapter;
import com.hp.mx.core.querymanager.TableModelHandler;
import com.hp.mx.core.utilities.TableIndexer;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.database.DatabaseUtils;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.InvalidCharCheck;
import com.hp.mx.utilities.MxCMS;
import com.hp.mx.utilities.simenum.MxEnum;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * MxNodeRepositoryManager class
 * 
 * Manages the storage of the nodes of the MX in the database.
 * 
 */
public class MxNodeRepositoryManager {
	//private data members
	private static DebugSubsystem ourDebugLogger = new DebugSubsystem(
			MxNodeRepositoryManager.class);

	/**
	 * Tables that delete clears with one "delete from <table> where DeviceKey = ?" statement each.
	 * A new per-device table needs an entry here, or its rows survive deletion. The names are
	 * spliced into the SQL text, so only fixed table names belong in this list.
	 */
	private static String[] cleanTableList = { 
		"devices", "deviceMxObjValues",  "DB_DeviceInfoEx", "deviceProperties",
			"deviceProtocolInfo", "DB_DeviceCpu", "deviceNames",
			"DB_DeviceInfo", "deviceStatusValue", "deviceSnmpSettings",
			"deviceUrls", "IPAddress", "SWComponentEvents", "deviceLicenseInfo",
			"deviceDimensionInfo", "devContainerAndRole", "GC_TaskResults",
			"ppaStatus", "lockdownStatus", "DeviceExtendedAttributes",
			"DeviceCustomAttributes", "vmmStatus" };

	/**
	 * protected constructor, not for general instantiation.
	 */
	protected MxNodeRepositoryManager() {
	}

	// utility method to avoid writing the code all over
	private int booleanToDbInt(boolean bVal) {

		// Boolean columns hold 0 or 1. loadMxNode reads TrustStatus back as true when it is
		// nonzero, and each protocol flag counts as supported when it is above zero, so any
		// positive value reads as true.
		if (bVal) {
			return (1);
		}

		return (0);
	}

	// if the String is null, translate it into a blank string for the database,
	// otherwise escape it for use in an SQL string literal
	private String nullValToDB(String sVal) {

		// Version strings go through this helper so a missing value is stored as an empty literal.
		// String.valueOf would instead write the four characters "null", which is why loadMxNode
		// filters out a PrimaryAddress equal to "null".
		if (sVal == null) {
			return ("");
		}

		return (InvalidCharCheck.sqlSafeThis(sVal));
	}

	/**
	 * loads all nodes from the database into the memory of the MX.
	 * 
	 * @return list of MxNode objects that need to be 'add'ed to the node list
	 */
	protected List loadAllNodesFromDB() {
		// The start time is kept only for the load-duration message logged after the loop.
		long stTime = System.currentTimeMillis();
		ArrayList allNodes = new ArrayList();
		Connection myInitConnection = null;
		try {
		    // Default seed for the key index. If devices is empty, max() returns SQL NULL, which
		    // getInt reads as 0, so 0 replaces this default. The 1 remains only when executeQuery
		    // gives back no result set.
		    int minDevId = 1;
			myInitConnection = DatabaseManager.getDefaultDatabase()
					.getConnection("NodeRepositoryManager.loadAllNodesFromDb()");
			
			// Get the highest deviceKey in use to seed the device key index
			Statement statement = myInitConnection.createStatement();
			// The highest stored key is read before any node is built, so the DeviceKeys index
			// exists by the time the per-node loop starts.
			ResultSet rs = statement.executeQuery("select max(deviceKey) from devices");
			if (rs != null) {
			    rs.next();
    			minDevId = rs.getInt(1);
    			rs.close();
    			rs = null;
			}
			
			statement.close();
			
			// Startup the Deviceid Index Generator
			TableIndexer.createNewIndex("DeviceKeys", minDevId);
						
			// A second pass lists every stored deviceKey. Each key is turned into a node by
			// loadMxNode, which opens its own connections, so this connection only feeds the key
			// list.
			statement = myInitConnection.createStatement();
			rs = statement.executeQuery("select deviceKey from devices");

			MxNode curNode = null;
			int curDevId = 0;

			// Each key is loaded in its own try block. A node that throws is logged and skipped,
			// and loading continues with the next key instead of stopping the whole startup load.
			while (rs.next()) {
				curDevId = rs.getInt(1);
				// load the node and add it to our list
				try {
					curNode = loadMxNode(curDevId);
					// loadMxNode returns null when the devices row disappeared between the key
					// query and the per-node query; such keys are dropped from the result.
					if (curNode != null) {
						allNodes.add(curNode);
					}
				} catch (Exception ex) {
					ourDebugLogger.panic("Error loading node " + curDevId + " "
							+ ex);
					ourDebugLogger.exception(ex);
				}
			}

			rs.close();
			rs = null;

			statement.close();
		} catch (SQLException sqle) {
			ourDebugLogger.error("Error on init device class " + sqle);
		} finally {
			try {
				// The connection is released even after a failed query. A failure to release it is
				// ignored.
				DatabaseManager.getDefaultDatabase().releaseConnection(
						myInitConnection);
			} catch (SQLException sqle) {
			}
		}

		// The elapsed time covers seeding the index and loading every node.
		long endTime = System.currentTimeMillis();
		ourDebugLogger.fine("The devices were loaded in " + (endTime - stTime)
				+ " ms ");
		return allNodes;
	}

	/**
	 * retrieves a list of user-defined attributes currently being tracked by
	 * MX. This call should be made only once on startup to build internal
	 * tracking list so that the MX know what attributes plugins have defined.
	 * 
	 * @return map of String pairs (pluginId, internalId) found in the database
	 */
	protected HashMap loadUserDefAttributeMap() {
		// Maps plugin attribute id to internal attribute id. If the table holds several rows for
		// one plugin id, the row read last wins, because put replaces the earlier value.
		HashMap userDefAttribMap = new java.util.HashMap();
		Statement stmt = null;
		ResultSet rSet = null;
		Connection myConnection = null;

		try {
			myConnection = DatabaseManager.getDefaultDatabase().getConnection(
					"MxNodeRepositoryManager.loadData()");

			stmt = myConnection.createStatement();

			// populate devCustAttributeMap
			rSet = stmt
					.executeQuery("select RTRIM(internalAttributeId), RTRIM(pluginAttributeId) from devCustAttributeMap");
			// RTRIM strips trailing padding in the query, so the keys match ids that were stored
			// without trailing blanks.
			String internalId = null;
			String pluginId = null;
			while (rSet.next()) {
				internalId = rSet.getString(1);
				pluginId = rSet.getString(2);
				// The columns are read as internal id then plugin id, but the map is keyed the
				// other way round: plugin id to internal id.
				userDefAttribMap.put(pluginId, internalId);
			}
			try {
				if (rSet != null) {
					rSet.close();
				}

				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException sqle) {
			}
		} catch (Exception ex) {
			// On any failure the map is returned with whatever rows were read before the error, so
			// callers cannot tell a partial map from a complete one.
			ourDebugLogger
					.error("DatabaseError:device constructor() Error reading device information for device "
							+ ex);
			ourDebugLogger.exception(ex);
			return userDefAttribMap;
		} // end try-catch
		finally {
			try {
				DatabaseManager.getDefaultDatabase().releaseConnection(
						myConnection);
			} catch (SQLException sqle) {
			}
		}

		return userDefAttribMap;
	}

	/**
	 * stores a mapping of plugin-id to internal mx-id for all user defined
	 * attributes being added by plugins
	 */
	protected void addUserDefAttributeMap(String pluginAttibuteId,
			String internalId) {

		// populate devCustAttributeMap
		DatabaseUtils
				.executeUpdate("insert into  devCustAttributeMap  (internalAttributeId, pluginAttributeId ) VALUES ( '"
						+ InvalidCharCheck.sqlSafeThis(String.valueOf(internalId))
						+ "', '"
						+ InvalidCharCheck.sqlSafeThis(String.valueOf(pluginAttibuteId))
						+ "')");
	}

	/**
	 * removes the specified user defined attribute mapping from the db
	 */
	protected void removeUserDefAttributeMap(String pluginAttibuteId) {

		// Removes every mapping row for the plugin id. A null id is turned into the text "null" by
		// String.valueOf before escaping, so it matches only a row whose id is literally that
		// text.
		DatabaseUtils
				.executeUpdate("delete from devCustAttributeMap where pluginAttributeId = '"
						+ InvalidCharCheck.sqlSafeThis(String.valueOf(pluginAttibuteId))
						+ "'");
	}

	/**
	 * This method will load a node from the db.
	 * 
	 * @return the node, or null if it is not in the db
	 */
	private final MxNode loadMxNode(int deviceKey) {
		// Create a device
		MxNode loadedDev = new MxNode();

		// get all of the base data for this device
		PreparedStatement stmt = null;
		ResultSet rSet = null;
		Connection myConnection = null;

		// The node is filled table by table: devices, deviceNames, deviceMxObjValues, the joined
		// info tables, deviceProtocolInfo, IPAddress and deviceSnmpSettings. Only a missing
		// devices row makes the method return null. A failure in a later section is logged and
		// leaves those fields at the MxNode defaults, and the node is still returned.
		try {
			myConnection = DatabaseManager.getDefaultDatabase()
					.getReUsableConnection("MxNodeRepositoryManager.loadData()");
			/************************************************************************
			 * Get basic node information
			 ***********************************************************************/
			try {
				// The getString and getInt indexes below depend on this column order: column 1 is
				// Name and column 22 is uniqueIdentifier. A column added or moved here must be
				// matched in every index that follows.
				stmt = myConnection
						.prepareStatement("select RTRIM(Name), RTRIM(Guid), Discovered, RTRIM(ProductSubType), "
								+ "RTRIM(ProductTypeStr), RTRIM(ProductName),  LockFlags, "
								+ "overallStatus, RTRIM(MxGUID), RTRIM(fullDnsName), RTRIM(discoveredName), "
								+ "durableName, wwName, subType2, subType3, subType4, subType5, subType6, "
								+ "subType7, subType8, NodeLuid, uniqueIdentifier from devices where DeviceKey = ?");
				stmt.setInt(1, deviceKey);

				rSet = stmt.executeQuery();
				// No row means the key is not stored. The else branch marks the node deleted and
				// returns null.
				if (rSet.next()) {
					// set the device name
					try {
						// A stored name that MxNode rejects is replaced by "System-" plus the key,
						// so deviceKey 42 loads as "System-42" instead of failing the whole node.
						loadedDev.setDeviceName(rSet.getString(1).trim());
					} catch (MxInvalidNodeNameException ex2) {
						ourDebugLogger
								.panic("Got bad name on startup, try to use devicekey in name");
						ourDebugLogger.exception(ex2);
						loadedDev.setDeviceName("System-" + deviceKey);
					}

					// set the agent id
					loadedDev.setAgentUUID(rSet.getString(2).trim());

					// the discover timestamp is read but not used
					try {
						rSet.getLong(3);
					} catch (Exception ex) {
						ourDebugLogger
								.error("error processing the device discover timestamp "
										+ ex);
					}

					try {
						// ProductSubType becomes the first entry of the subtype list; subType2 to
						// subType8 are appended after it. add and modify write the list back in
						// the same order, with index 0 going to ProductSubType.
						loadedDev.addDeviceSubType(rSet.getString(4).trim());
					} catch (Exception ex) {
						ourDebugLogger
								.error("error processing the device sub type "
										+ ex);
					}

					try {
						// The type label is trimmed before use. A null column makes trim() throw,
						// which the catch logs, and the node keeps its default type.
						loadedDev.setDeviceType(rSet.getString(5).trim());
					} catch (Exception ex) {
						ourDebugLogger
								.error("error processing the device type " + ex);
					}

					// The model (ProductName) is stored without trimming; the RTRIM in the query
					// has already removed trailing blanks.
					loadedDev.setModel(rSet.getString(6));

					rSet.getInt(7);

					// The status is stored as the integer from getStatusValue() in add and modify
					// and mapped back to a DeviceStatusType here.
					int dbStatusVal = rSet.getInt(8);
					DeviceStatusType statType = DeviceStatusType
							.getStatusTypeByVal(dbStatusVal);
					loadedDev.setOverallStatus(statType);
					String mxGuidString = rSet.getString(9);
					MxGUID tmpGuid = null;
					// An MxGUID built from the stored string carries the node's identity. If the
					// string does not parse, a GUID is rebuilt from the deviceKey of this row
					// instead, so the node still gets an id that matches its key.
					try {
						tmpGuid = new MxGUID(mxGuidString);
					} catch (Exception ex3) {
						ourDebugLogger.panic(ex3);

						// The guid string is bad - rebuild the guid from
						// the deviceKey in the database
						tmpGuid = new MxGUID(3, deviceKey);
					}

					// The object name is taken from the node name after the fallback above, so it
					// matches the name the node ends up with.
					MxObjectID tmpObjectID = new MxObjectID(tmpGuid);

					tmpObjectID.setObjectName(loadedDev.getName());

					loadedDev.setObjectID(tmpObjectID);

					if (ourDebugLogger.check(20)) {
						ourDebugLogger.finer("loaded node, GUIDString "
								+ mxGuidString
								+ " the deviceKey from the guid string is "
								+ loadedDev.getKey());
					}

					// fullDnsName loads into the host name, the same value add and modify write to
					// fullDNSName and insertDeviceNames writes to nameFullDNS.
					loadedDev.setHostName(rSet.getString(10)); // fullDnsName

					MxNodeName discName = null;
					try {
						// A discovered name that MxNodeName rejects falls back to the node's
						// current name, so the discovered name is never left unset by a bad
						// column.
						discName = new MxNodeName(rSet.getString(11));
					} catch (MxInvalidNodeNameException ex1) {
						discName = loadedDev.getName();
					}
					loadedDev.setDiscoveredName(discName);

					// The durable name and world wide name are taken as stored, without trimming.
					loadedDev.setDurableName(rSet.getString(12));

					loadedDev.setWorldWideName(rSet.getString(13));

					// The seven extra subtypes share one try block. A null column makes trim()
					// throw, which skips that subtype and every later one, so the list stops at
					// the first null.
					try {
						loadedDev.addDeviceSubType(rSet.getString(14).trim());
						loadedDev.addDeviceSubType(rSet.getString(15).trim());
						loadedDev.addDeviceSubType(rSet.getString(16).trim());
						loadedDev.addDeviceSubType(rSet.getString(17).trim());
						loadedDev.addDeviceSubType(rSet.getString(18).trim());
						loadedDev.addDeviceSubType(rSet.getString(19).trim());
						loadedDev.addDeviceSubType(rSet.getString(20).trim());
					} catch (Exception ex) {
						ourDebugLogger
								.error("error processing the device sub type "
										+ ex);
					}

					// getLong reads SQL NULL as 0, so a missing nodeLuid and a stored 0 are
					// handled the same way.
					Long nodeLuid = rSet.getLong(21);
					// devices stored without a nodeLuid get one now
					if (nodeLuid.longValue() == 0) {
						// The node's own LUID is adopted and written back at once, so later loads
						// find a nonzero nodeLuid and keep the same value.
						nodeLuid = loadedDev.getLUID();

						DatabaseUtils
								.executeUpdate("update devices set nodeLuid = "
										+ nodeLuid
										+ " where deviceKey = "
										+ loadedDev.getDeviceKey());
					}

					// The unique identifier is the last column; the result set and statement are
					// closed right after so the variables can be reused for the deviceNames query.
					loadedDev.setUniqueIdentifier(rSet.getString(22));
					rSet.close();
					rSet = null;
					stmt.close();
					stmt = null;

					// prepare new statement
					stmt = myConnection
							.prepareStatement("select RTRIM(nameSnmp), RTRIM(nameIPX), RTRIM(nameDMI), RTRIM(nameFullDNS) from deviceNames where DeviceKey = ?");
					// deviceNames is read on the same connection; a missing row leaves the
					// per-protocol names unset.
					stmt.setInt(1, deviceKey);
					rSet = stmt.executeQuery();

					// populate deviceNames
					if (rSet.next()) {
						// Name slot 1 comes from nameSnmp and slot 3 from nameDMI.
						// insertDeviceNames and updateDeviceNames write those slots back to the
						// same columns.
						String name = rSet.getString(1);
						loadedDev.setDeviceName(1, name);

						name = rSet.getString(3);
						loadedDev.setDeviceName(3, name);
					}

					rSet.close();
					rSet = null;
					stmt.close();
					stmt = null;
				} else {
					// cleanup
					try {
						// The cleanup runs here because the return below leaves the method
						// directly. The inner and outer finally blocks still run on that return,
						// so the connection is released.
						if (rSet != null) {
							rSet.close();
							rSet = null;
						}

						if (stmt != null) {
							stmt.close();
							stmt = null;
						}

					} catch (SQLException sqle) {
						ourDebugLogger.panic("DatabaseError:node load  " + sqle);
					}

					// The throwaway node is flagged deleted before null is returned, so anything
					// still holding it sees it as gone.
					loadedDev.setDeviceDeleted(); // node does not exist in db
					return null;
				}
			} catch (SQLException sqle) {

				// A SQL failure in the core section is logged, and loading moves on to the
				// creation information with whatever fields were already set.
				ourDebugLogger
						.error("DatabaseError:device constructor() Error reading device information for device "
								+ sqle);
				ourDebugLogger.exception(sqle);
			} finally {
				try {
					if (rSet != null) {
						rSet.close();
						rSet = null;
					}

					if (stmt != null) {
						stmt.close();
						stmt = null;
					}

				} catch (SQLException sqle) {
				}
			} // end try-catch-finally


            /************************************************************************
             * Get creation information information
             ***********************************************************************/
            try {
                // Creation and modification data come from deviceMxObjValues. A missing row leaves
                // the node's own created/modified defaults in place.
                stmt = myConnection
                        .prepareStatement("select RTRIM(createdBy), createdTime, RTRIM(modifiedBy), modifiedTime  from deviceMxObjValues "
                                + "where DeviceKey = ?");

                stmt.setInt(1, deviceKey);

                rSet = stmt.executeQuery();
                if (rSet.next()) {
                    loadedDev.setCreatedBy(rSet.getString(1));
                    loadedDev.setCreatedTime(rSet.getLong(2));
                    loadedDev.setModifiedBy(rSet.getString(3));
                    loadedDev.setModifiedTime(rSet.getLong(4));
                }

                rSet.close();
                rSet = null;
                stmt.close();
                stmt = null;
            } catch (SQLException sqle) {

                ourDebugLogger
                        .error("DatabaseError:device constructor() Error reading device information for device "
                                + sqle);
                ourDebugLogger.exception(sqle);
            } finally {
                try {
                    if (rSet != null) {
                        rSet.close();
                    }

                    if (stmt != null) {
                        stmt.close();
                    }

                } catch (SQLException sqle) {
                }
            } // end try-catch-finally

			try {

				// DB_DeviceInfoEx is inner-joined with devContainerAndRole and DB_DeviceInfo, so a
				// row comes back only when all three tables have a row for the key. If any one is
				// missing, all 16 fields below stay unset and a panic is logged.
				StringBuffer sb = new StringBuffer(256);
				sb.append("select ");
				sb.append(" RTRIM(SerialNumber), RTRIM(OSName), RTRIM(OSType), RTRIM(OSVersion), RTRIM(OSDescription)," +
					" RTRIM(OSVendor), TrustStatus, RTRIM(ProductID), totalMemory, RTRIM(ROMVersion), RTRIM(AssetTag)," +
					" RTRIM(ClusterName) ");
				sb.append(", RTRIM(ServerRole) ");

				sb.append(", RTRIM(Description), RTRIM(Location), RTRIM(Contact)");
				sb.append(" from DB_DeviceInfoEx ");
				
				sb.append("JOIN devContainerAndRole on devContainerAndRole.DeviceKey = DB_DeviceInfoEx.deviceKey ");
				sb.append("JOIN DB_DeviceInfo on DB_DeviceInfo.DeviceKey = DB_DeviceInfoEx.deviceKey ");
				sb.append("where DB_DeviceInfoEx.DeviceKey = ?");

				stmt = myConnection.prepareStatement(sb.toString());
				stmt.setInt(1, deviceKey);

				rSet = stmt.executeQuery();
				if (rSet.next()) { // update our object
					loadedDev.setSerialNumber(rSet.getString(1));
					loadedDev.setOSNameStr(rSet.getString(2));
					loadedDev.setOSName(rSet.getString(3));
					// An OS revision that MxNode rejects is dropped. The free-text OSDescription
					// on the next line is still applied, so the text can be set while the revision
					// stays at its previous value.
					try {
						loadedDev.setOSRevision(rSet.getString(4));
					} catch (MxInvalidOsRevisionException ex) {
						// an invalid revision is ignored
					}
					loadedDev.setOSRevisionText(rSet.getString(5));
					loadedDev.setOSVendor(rSet.getString(6));

					// Trust status is read here but applied after the other fields, mapping any
					// nonzero value to true and 0 to false.
					int trustStatusInt = rSet.getInt(7);
					loadedDev.setProductId(rSet.getString(8));
					loadedDev.setTotalMemory(rSet.getInt(9));
					loadedDev.setSysROMVersion(rSet.getString(10));
					loadedDev.setAssetNumber(rSet.getString(11));
					loadedDev.setClusterName(rSet.getString(12));

					if (trustStatusInt != 0) {
						loadedDev.setTrustStatus(true);
					} else {
						loadedDev.setTrustStatus(false);
					}

					loadedDev.setServerRole(rSet.getString(13));
					loadedDev.setSysDescription(rSet.getString(14));
					loadedDev.setLocation(rSet.getString(15));
					loadedDev.setContact(rSet.getString(16));
				} else { // device information missing
					// The panic marks a node whose info rows are incomplete; the rest of the load
					// continues.
					ourDebugLogger
							.panic("Error loading node information - devInfo,role");
				}

				rSet.close();
				rSet = null;
				stmt.close();
				stmt = null;
			} catch (SQLException sqle) {

				ourDebugLogger
						.error("DatabaseError:device constructor() Error reading device information for device "
								+ sqle);
				ourDebugLogger.exception(sqle);
			} finally {
				try {
					if (rSet != null) {
						rSet.close();
					}

					if (stmt != null) {
						stmt.close();
					}

				} catch (SQLException sqle) {
				}
			} // end try-catch-finally

			// prepare new statement
			stmt = myConnection
					.prepareStatement("select  SNMP, RTRIM(SNMPverStr), HTTP, "
							+ "DMI, RTRIM(DMIverStr), WBEM, RTRIM(WBEMVerStr), WSMAN, RTRIM(WSMANverStr), SSH, "
							+ "RTRIM(SSHVerStr), SMH, RTRIM(SMHVerStr), RTRIM(PrimaryAddress), WMIProxyID "
							+ "from deviceProtocolInfo where DeviceKey = ?");
			// This query is not wrapped in its own try block, so a SQL failure here goes to the
			// outer catch and skips the IP address and SNMP sections as well.
			stmt.setInt(1, deviceKey);
			rSet = stmt.executeQuery();
			int proto;
			String protoVer;

			// populate deviceProtocolInfo
			if (rSet.next()) {
				proto = rSet.getInt(1);
				protoVer = rSet.getString(2);
				// A protocol counts as supported when its flag column is above zero, matching the
				// 0/1 values written through booleanToDbInt.
				if (proto > 0) {
					loadedDev.addProtocolSupport(MgmtProtoType_t.SNMP_PROTO,
							protoVer);
				}

				// HTTP has no version column, so a fixed version string "1.0" is attached whenever
				// the HTTP flag is set.
				proto = rSet.getInt(3);
				if (proto > 0) {
					loadedDev.addProtocolSupport(MgmtProtoType_t.HTTP_PROTO,
							"1.0");
				}

				proto = rSet.getInt(4);
				protoVer = rSet.getString(5);
				if (proto > 0) {
					loadedDev.addProtocolSupport(MgmtProtoType_t.DMI_PROTO,
							protoVer);
				}

				proto = rSet.getInt(6);
				protoVer = rSet.getString(7);
				if (proto > 0) {
					loadedDev.addProtocolSupport(MgmtProtoType_t.WBEM_PROTO,
							protoVer);
				}

				proto = rSet.getInt(8);
				protoVer = rSet.getString(9);
				if (proto > 0) {
					loadedDev.addProtocolSupport(MgmtProtoType_t.WSMAN_PROTO,
							protoVer);
				}

				proto = rSet.getInt(10);
				protoVer = rSet.getString(11);
				if (proto > 0) {
					loadedDev.addProtocolSupport(MgmtProtoType_t.SSH_PROTO,
							protoVer);
				}

				proto = rSet.getInt(12);
				protoVer = rSet.getString(13);
				if (proto > 0) {
					loadedDev.addProtocolSupport(MgmtProtoType_t.SMH_PROTO,
							protoVer);
				}

				// An empty address and the literal text "null" are both skipped. That text is what
				// add and modify store through String.valueOf when the node had no primary
				// address.
				String ipAddr = rSet.getString(14);
				if (ipAddr.length() > 0 && !ipAddr.equals("null")) {
					loadedDev.setPrimaryIPAddress(ipAddr);
				}

				// The WMI proxy id is stored as a long and restored unchanged.
				loadedDev.setWmiProxyID(rSet.getLong(15));
			}

			rSet.close();
			rSet = null;
			stmt.close();
			stmt = null;

			// fill in the IP Address list.
			try {
				// prepare new statement
				stmt = myConnection
						.prepareStatement("select RTRIM(IPAddress) from IPAddress where DeviceKey = ?");
				// Addresses are added in the order the database returns them; the stored ipindex
				// column is not used to sort them.
				stmt.setInt(1, deviceKey);
				rSet = stmt.executeQuery();

				// populate IPAddress collection
				while (rSet.next()) {
					// Each stored address is added as returned by RTRIM, with no further trimming
					// or validation.
					loadedDev.addIPAddress(rSet.getString(1));
				}

				rSet.close();
				rSet = null;
				stmt.close();
				stmt = null;

				// prepare new statement
				stmt = myConnection
						.prepareStatement("select networkTimeout,networkRetries,icmpTimeout,icmpRetries, defaultProtoMask "
								+ " from deviceSnmpSettings where DeviceKey = ?");
				stmt.setInt(1, deviceKey);
				rSet = stmt.executeQuery();

				// SNMP, ICMP and protocol-mask settings share one row; a missing row leaves the
				// node defaults in place.
				if (rSet.next()) {
					loadedDev.setSnmpTimeOut(rSet.getInt(1));
					loadedDev.setSnmpRetry(rSet.getInt(2));
					loadedDev.setIcmpTimeOut(rSet.getInt(3));
					loadedDev.setIcmpRetry(rSet.getInt(4));
					loadedDev.setDefaultsMask(true, rSet.getInt(5));
				}

				rSet.close();
				rSet = null;
				stmt.close();
				stmt = null;
			} catch (SQLException sqle) {

				// Failures in the IP and SNMP sections are logged only when
				// DebugOutput.debugEnabled is set; otherwise they pass silently.
				if (DebugOutput.debugEnabled) {
					ourDebugLogger
							.error("DatabaseError:device constructor() Error reading device information for device "
									+ sqle);
					ourDebugLogger.exception(sqle);
				}
			} finally {
				try {
					if (rSet != null) {
						rSet.close();
					}

					if (stmt != null) {
						stmt.close();
					}

				} catch (SQLException sqle) {
				}
			} // end try-catch-finally
		} catch (Exception ex) {
			// This outer catch receives anything not handled inside, including failures in the
			// protocol query. Logging again depends on DebugOutput.debugEnabled.
			if (DebugOutput.debugEnabled) {
				ourDebugLogger
						.error("DatabaseError:device constructor() Error reading device information for device "
								+ ex);
				ourDebugLogger.exception(ex);
			}
		} finally {
			// The connection is released before the helper loaders run; each of them opens its own
			// connection.
			try {
				DatabaseManager.getDefaultDatabase().releaseConnection(
						myConnection);
			} catch (SQLException sqle) {
			}
		} // end try-catch-finally

		// now that we have the device
		loadPropertiesFromDb(loadedDev);
		// Extended and then custom attributes are loaded after the properties, each on its own
		// connection and each logging its own failures.
		loadDeviceExtendedAttributes(loadedDev);
		loadDeviceCustomAttributes(loadedDev);

		// Reset flags
		loadedDev.setDeviceInDb();
		// The change flags are cleared after all the setters above have run, so any flags they
		// raised are discarded and the freshly loaded node has no pending table writes for modify.
		loadedDev.clearTableChangedFlag();

		// done - return the device to the user
		return loadedDev;
	}

	/**
	 * loads the extended asset fields associated with this device
	 */
	private void loadDeviceExtendedAttributes(MxNode theNode) {
		Statement myStatement = null;
		Connection myConnection = null;
		ResultSet myResultSet = null;

		try {
			// The key is an int, so it is appended straight into the SQL text without quoting.
			StringBuffer sqlTxt = new StringBuffer(250);
			// get a good database connection
			myConnection = DatabaseManager.getDefaultDatabase().getConnection(
					"MxNodeRepositoryManager.loadDeviceExtendedAttributes()");

			// get a statement object for the connection
			myStatement = myConnection.createStatement();

			sqlTxt.append("select  ");
			sqlTxt.append("assetType, assetClass, sysAdmin, sysDepartment, sysSupplier, ");
			sqlTxt.append("warrantyText, serviceDate, serviceContract, serviceContact, ");
			sqlTxt.append("purchasePrice, purchaseDate, comments, applications,");
			sqlTxt.append("hwPollFailCount, snoozeTimeMin, snoozeStartTimeMs,");
			sqlTxt.append("custSerialNo, sysCountryCode, entitlementType,");
			sqlTxt.append("entitlementID, obligationID ");
			sqlTxt.append("  from DeviceExtendedAttributes where DeviceKey = ");
			// getDeviceKey selects the row here, while loadDeviceCustomAttributes and
			// loadPropertiesFromDb bind getKey.
			sqlTxt.append(theNode.getDeviceKey());

			myResultSet = myStatement.executeQuery(sqlTxt.toString());

			// The 21 columns map by position to the setters below; a missing row leaves every
			// extended attribute at its default.
			if (myResultSet.next()) {
				theNode.setAssetType(myResultSet.getString(1));
				theNode.setAssetClass(myResultSet.getString(2));
				theNode.setSysAdministrator(myResultSet.getString(3));
				theNode.setSysDepartment(myResultSet.getString(4));
				theNode.setSysSupplier(myResultSet.getString(5));
				theNode.setWarrantyText(myResultSet.getString(6));
				theNode.setServiceDate(myResultSet.getString(7));
				theNode.setServiceContract(myResultSet.getString(8));
				theNode.setServiceContact(myResultSet.getString(9));
				theNode.setPurchasePrice(myResultSet.getString(10));
				theNode.setPurchaseDate(myResultSet.getString(11));
				theNode.setComments(myResultSet.getString(12));
				theNode.setApplications(myResultSet.getString(13));
				theNode.setHwStatusFailTime(myResultSet.getInt(14));
				theNode.setSnoozeTime(myResultSet.getInt(15));
				theNode.setSnoozeStartTime(myResultSet.getLong(16));
				theNode.setCustSerialNo(myResultSet.getString(17));
				theNode.setSysCountryCode(myResultSet.getString(18));
				theNode.setEntitlementType(myResultSet.getString(19));
				theNode.setEntitlementId(myResultSet.getString(20));
				theNode.setObligationId(myResultSet.getString(21));
			}

			// clean up
			myResultSet.close();
		} catch (SQLException myException) {
			// A SQL failure is logged and the node keeps its defaults for these fields; the caller
			// is not told.
			ourDebugLogger.error("failed to get ExtendedAttributes "
					+ myException);
		} finally {
			if (myResultSet != null) {
				try {
					myResultSet.close();
				} catch (SQLException myException) {
				}
			}

			if (myStatement != null) {
				try {
					myStatement.close();
				} catch (SQLException myException) {
				}
			}

			// return the connection back to the pool
			if (myConnection != null) {
				try {
					DatabaseManager.getDefaultDatabase().releaseConnection(
							myConnection);
				} catch (SQLException myException) {
				}
			}
		} // end try-catch-finally
	}

	/**
	 * loads the custom asset fields assosciated with this device
	 */
	private void loadDeviceCustomAttributes(MxNode theNode) {
		PreparedStatement myStatement = null;
		Connection myConnection = null;
		ResultSet myResultSet = null;

		try {
			// The 20 custFieldN columns are read in numeric order so that column index i matches
			// custom field i.
			StringBuffer sqlTxt = new StringBuffer(250);
			// get a good database connection
			myConnection = DatabaseManager.getDefaultDatabase()
					.getReUsableConnection("MxNodeRepositoryManager.loadDeviceCustomAttributes()");

			// build the query
			sqlTxt.append("select  ");
			sqlTxt.append("custField1, custField2, custField3, custField4, ");
			sqlTxt.append("custField5, custField6, custField7, custField8, ");
			sqlTxt.append("custField9, custField10, custField11, custField12,");
			sqlTxt.append("custField13, custField14, custField15, custField16, ");
			sqlTxt.append("custField17, custField18, custField19, custField20");
			sqlTxt.append(" from DeviceCustomAttributes where DeviceKey = ?");

			myStatement = myConnection.prepareStatement(sqlTxt.toString());
			// The key is bound as a parameter of the prepared statement.
			myStatement.setInt(1, theNode.getKey());

			myResultSet = myStatement.executeQuery();
			int i;
			String fieldName;
			String sVal;
			// Column i maps to the custom value "FIELD" + i. For example, custField7 holding "
			// rack A " becomes FIELD7 = "rack A". Null or empty columns are skipped, so those
			// fields stay unset instead of becoming empty strings.
			if (myResultSet.next()) {
				for (i = 1; i <= 20; i++) {
					sVal = myResultSet.getString(i);
					if (sVal != null && sVal.length() > 0) {
						fieldName = "FIELD" + i;
						theNode.setCustomValue(fieldName, sVal.trim());
					}
				}
			}

			// clean up
			myResultSet.close();
			myResultSet = null;
			myStatement.close();
			myStatement = null;
		} catch (SQLException myException) {
			ourDebugLogger.error("failed to get custom field data "
					+ myException);
		} finally {
			if (myResultSet != null) {
				try {
					myResultSet.close();
				} catch (SQLException myException) {
				}
			}

			if (myStatement != null) {
				try {
					myStatement.close();
				} catch (SQLException myException) {
				}
			}

			// return the connection back to the pool
			if (myConnection != null) {
				try {
					DatabaseManager.getDefaultDatabase().releaseConnection(
							myConnection);
				} catch (SQLException myException) {
				}
			}
		} // end try-catch-finally
	}

	/**
	 * This method loads all of the properties from the database into a node. It
	 * assumes that no other properties exist and that they all need to be
	 * loaded.
	 */
	private void loadPropertiesFromDb(MxNode theNode) {
		// Properties become client attributes on the node. RTRIM removes trailing blanks from both
		// the name and the value.
		ourDebugLogger.finer("[DP] [ID " + theNode.getDeviceKey()
				+ "] Reading DB for Properties");

		String rVal = null;
		String rName = null;
		Connection con = null;
		PreparedStatement Stmt = null;
		ResultSet rs = null;

		try {
			// The key is bound as a parameter of the prepared statement.
			con = DatabaseManager.getDefaultDatabase().getReUsableConnection(
					"MxNode.loadPropertiesFromDb()");

			Stmt = con
					.prepareStatement("select RTRIM(PropertyName), RTRIM(PropertyValue) from deviceProperties where DeviceKey = ?");
			Stmt.setInt(1, theNode.getKey());
			rs = Stmt.executeQuery();

			// set the properties that are not null in the DB
			while (rs.next()) {
				rName = rs.getString(1);
				rVal = rs.getString(2);
				// Rows where either the name or the value is NULL are skipped.
				if (rName != null && rVal != null) {
					if (ourDebugLogger.check(30)) {
						ourDebugLogger.finest("     NAME/VAL=" + rName.trim()
								+ "/" + rVal.trim());
					}
					// Each attribute is set in its own try block, so one rejected property is
					// logged and the rest still load.
					try {
					    theNode.setClientAttribute(rName, rVal);
	                } catch (Exception ex) {
	                    ourDebugLogger.exception(ex);
	                }
				}
			}

			rs.close();
			rs = null;
			Stmt.close();
			Stmt = null;
		} catch (SQLException e) {
			// A query failure is logged and the node keeps whatever properties were set before the
			// error.
			ourDebugLogger.error("Could not read properties from DB" + e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException sqle) {
				}
			}

			if (Stmt != null) {
				try {
					Stmt.close();
				} catch (SQLException sqle) {
				}
			}

			if (con != null) {
				try {
					DatabaseManager.getDefaultDatabase()
							.releaseConnection(con);
				} catch (SQLException sqle) {
				}
			}
		} // end try-catch-finally
	}

	/**
	 * add the node to repository
	 * 
	 * @param theNode
	 *            The node object to add
	 */
	protected boolean add(MxNode theNode) {
		// The devices and deviceNames rows go in first on one connection; if that fails, false is
		// returned and nothing else is written. Next, helper methods each write one table on their
		// own connection and log their own failures without affecting the result. Finally
		// deviceProtocolInfo, IPAddress and deviceSnmpSettings go in on a second connection before
		// the node is marked as stored.
		Connection con = null;
		Statement InsertStmt = null;
		StringBuffer insertRequest = new StringBuffer(512);

		// Add the object to the database
		ourDebugLogger.fine("Inserting new device to repository "
				+ theNode.getDeviceName());

		// get the current time and date for our table update times
		long createTime = System.currentTimeMillis();

		// The column list and the values appended below must stay in the same order, 25 entries
		// each.
		try {
			insertRequest
					.append("INSERT into devices (DeviceKey, Name, Guid, LockFlags, Discovered, OverallStatus, ProductType, ProductTypeStr, "
							+ "ProductName, fullDNSName, MxGuid, timeStamp, discoveredName, "
							+ "DurableName, wwName, ProductSubType, subType2, subType3, "
							+ "subType4, subType5, subType6, subType7, subType8, nodeLuid, uniqueIdentifier) values ( ");

			// set the device to be added to the db. The Object will be
			// responsible for
			// updating this (in memory) when it is truly in the db
			theNode.setDeviceBeingAddedToDB();

			// The key, then the quoted name and agent UUID, follow. Text values are escaped with
			// InvalidCharCheck.sqlSafeThis because the statement is built as one SQL string.
			insertRequest.append(" ");

			insertRequest.append(theNode.getDeviceKey());

			insertRequest.append(",'");

			insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
					.getDeviceName()));

			insertRequest.append("', '");

			insertRequest.append(InvalidCharCheck.sqlSafeThis(String
					.valueOf(theNode.getAgentUUID())));

			insertRequest.append("',  ");
			// LockFlags is written as 0 here, and modify also resets it to 0.
			insertRequest.append(0); // lock-flags

			insertRequest.append(", ");

			// The same createTime fills both Discovered and timeStamp, and later becomes the
			// created and modified time.
			insertRequest.append(createTime);

			insertRequest.append(", ");

			// The status is stored as its integer value, which loadMxNode maps back through
			// DeviceStatusType.getStatusTypeByVal.
			insertRequest.append(theNode.getOverallStatus().getStatusValue());

			insertRequest.append(",  ");

			// The type is stored twice: as the ordinal of its NodeTypeMapper enum in ProductType
			// and as the label text in ProductTypeStr. loadMxNode reads only the label back.
			MxEnum devTypeEnum = NodeTypeMapper.getDefaultMapper()
					.getByLabel(theNode.getDeviceType());
			insertRequest.append(devTypeEnum.getOrdinal());

			insertRequest.append(", '");

			insertRequest.append(InvalidCharCheck.sqlSafeThis(String
					.valueOf(theNode.getDeviceType())));

			insertRequest.append("', '");

			insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
					.getModel()));

			insertRequest.append("', '");

			insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
					.getHostName()));

			insertRequest.append("', '");

			// The GUID text is appended without escaping; loadMxNode parses it back into an
			// MxGUID.
			insertRequest.append(theNode.getGUID().toString());

			insertRequest.append("', ");

			insertRequest.append(createTime);

			insertRequest.append(", '");

			// The discovered, durable and world wide names go through toString(), so each must be
			// non-null here. A null makes the catch below return false before any connection is
			// opened.
			insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
					.getDiscoveredName().toString()));

			insertRequest.append("', '");

			insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
					.getDurableName().toString()));

			insertRequest.append("', '");

			insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
					.getWorldWideName().toString()));

			insertRequest.append("', '");

			insertRequest.append(InvalidCharCheck.sqlSafeThis(String
					.valueOf(theNode.getDeviceSubType())));

			insertRequest.append("' ");
			// Subtypes 1 to 7 fill subType2 to subType8, and a missing entry becomes an empty
			// string. With three subtypes, subType2 gets index 1, subType3 gets index 2, and
			// subType4 to subType8 are ''.
			List subTypes = theNode.getDeviceSubTypes();

			for (int cnt = 1; cnt < 8; cnt++) {
				insertRequest.append(", '");
				if (subTypes.size() > cnt) {
					insertRequest.append(InvalidCharCheck.sqlSafeThis(String
							.valueOf(subTypes.get(cnt))));
				}

				insertRequest.append("'");
			}
			
			insertRequest.append(", ");
			insertRequest.append(theNode.getLUID());
			insertRequest.append(", '");
			insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode.getUniqueIdentifier()));
			
			insertRequest.append("' )");
			// The connection is taken only after the whole statement is built, so a failure while
			// reading node fields returns false without touching the database.
			con = DatabaseManager.getDefaultDatabase().getConnection(
					"MxNode.insert");
			InsertStmt = con.createStatement();
			// The devices row is inserted before deviceNames, on a new statement of the same
			// connection. insertDeviceNames swallows its own errors, so only the devices insert
			// can fail this step.
			InsertStmt.executeUpdate(insertRequest.toString());
			InsertStmt.close();
			InsertStmt = con.createStatement();
			insertDeviceNames(theNode, con, InsertStmt);
			InsertStmt.close();
		} catch (SQLException sqle) {
			ourDebugLogger
					.error("DatabaseError:device.insert() error inserting new device "
							+ sqle.toString() + " " + insertRequest);

			// A failed devices insert stops add here; none of the other tables are written and the
			// node is not marked as stored.
			return false;
		} catch (Exception ex) {
			// Any other exception, for example a null field while building the SQL, is handled the
			// same way.
			ourDebugLogger
					.error("DatabaseError:device.insert() error inserting new device "
							+ ex);

			return false;
		} finally {
			// return the connection back to the pool
			if (con != null) {
				try {
					DatabaseManager.getDefaultDatabase().releaseConnection(con);
				} catch (SQLException sqle) {
				}
			}
		}

		// These helpers run whether or not the node has changed, so a new node gets a row in each
		// of these tables. Each helper checks for an existing row and inserts when there is none.
		updateDeviceInfoExInformation(theNode);
		updateDeviceInfoInformation(theNode);
		updateExtendedDeviceInformation(theNode);
		// custom attributes changed
		if (theNode.getTableChangedFlag(2048)) {
			// Custom attributes are written only when change flag 2048 is set, so a node without
			// custom values gets no DeviceCustomAttributes row here.
			updateDeviceCustomAttributes(theNode);
		}
		// updateNodeAttributes also adds the marker client attribute before writing, so every
		// added node stores at least that property.
		updateNodeAttributes(theNode);
		// Besides writing devContainerAndRole, this stamps devices.timestamp through
		// markDeviceInfoAsChanged. The modified-values update it triggers runs before the
		// deviceMxObjValues row exists, so the insert below is what creates that row.
		updateDevContainerAndRole(theNode);

		// If this is being added for the first time and no createdBy has been set, set it to discovery.
		if (theNode.getCreatedBy() == null) {
		    // A node added without a creator is attributed to "Discovery".
		    theNode.setCreatedBy("Discovery");
		}
		
		// update the create info for this device
		theNode.setCreatedTime(createTime);
		// For a new node, modifiedBy copies createdBy and both times equal createTime, overwriting
		// the time that markDeviceInfoAsChanged just set.
		theNode.setModifiedBy(theNode.getCreatedBy());
		theNode.setModifiedTime(createTime);
		// This is the only place a deviceMxObjValues row is inserted; later writes only update it.
		insertDeviceMxObjectValues(theNode);

		// The flags are cleared before the remaining inserts, which do not check them.
		theNode.clearTableChangedFlag();

		try {
			// A second pooled connection is used for the protocol, IP address and SNMP rows.
			con = DatabaseManager.getDefaultDatabase().getConnection(
					"MxNode.insert()");
			insertRequest = new StringBuffer(512);
			// IPAddressable is 1 when the node has at least one IP address, otherwise 0.
			int ipAddressable = booleanToDbInt(theNode.getIPAddressList().size() > 0);
			insertRequest
					.append("INSERT into deviceProtocolInfo (DeviceKey, IPAddressable, IPXAddressable, SNMP, SNMPverStr, HTTP, DMI, DMIverStr, "
							+ "WBEM, WBEMVerStr, WSMAN, WSMANverStr, SSH, SSHVerStr, SMH, SMHVerStr, PrimaryAddress, WMIProxyID ) values ( ");

			insertRequest.append(" ");
			insertRequest.append(theNode.getDeviceKey());
			insertRequest.append(",  ");
			insertRequest.append(ipAddressable);
			// IPXAddressable is written as a fixed 0; modify does the same.
			insertRequest.append(", 0 "); // not on (ipxAddressableInt)
			insertRequest.append(",  ");
			insertRequest.append(booleanToDbInt(theNode
					.getIsProtocolSupported(MgmtProtoType_t.SNMP_PROTO)));
			
			insertRequest.append(",  '");
			insertRequest
					.append(nullValToDB(theNode
							.getProtocolVerStr(MgmtProtoType_t.SNMP_PROTO)));
			insertRequest.append("',  ");
			
			insertRequest.append(booleanToDbInt(theNode
					.getIsProtocolSupported(MgmtProtoType_t.HTTP_PROTO)));
			insertRequest.append(", ");
			insertRequest.append(booleanToDbInt(theNode
					.getIsProtocolSupported(MgmtProtoType_t.DMI_PROTO)));
			insertRequest.append(", '");
			insertRequest
					.append(nullValToDB(theNode
							.getProtocolVerStr(MgmtProtoType_t.DMI_PROTO)));
			insertRequest.append("',  ");
			insertRequest.append(booleanToDbInt(theNode
					.getIsProtocolSupported(MgmtProtoType_t.WBEM_PROTO)));
			insertRequest.append(", '");
			insertRequest
					.append(nullValToDB(theNode
							.getProtocolVerStr(MgmtProtoType_t.WBEM_PROTO)));
			insertRequest.append("',  ");
			insertRequest.append(booleanToDbInt(theNode
					.getIsProtocolSupported(MgmtProtoType_t.WSMAN_PROTO)));
			insertRequest.append(", '");
			insertRequest
					.append(nullValToDB(theNode
							.getProtocolVerStr(MgmtProtoType_t.WSMAN_PROTO)));
			insertRequest.append("',  ");
			insertRequest.append(booleanToDbInt(theNode
					.getIsProtocolSupported(MgmtProtoType_t.SSH_PROTO)));
			insertRequest.append(", '");
			insertRequest
					.append(nullValToDB(theNode
							.getProtocolVerStr(MgmtProtoType_t.SSH_PROTO)));
			insertRequest.append("',  ");
			insertRequest.append(booleanToDbInt(theNode
					.getIsProtocolSupported(MgmtProtoType_t.SMH_PROTO)));
			insertRequest.append(", '");
			insertRequest
					.append(nullValToDB(theNode
							.getProtocolVerStr(MgmtProtoType_t.SMH_PROTO)));
			insertRequest.append("',  '");
			// A null primary address becomes the text "null" through String.valueOf, which
			// loadMxNode skips when reading back.
			insertRequest.append(InvalidCharCheck.sqlSafeThis(String
					.valueOf(theNode.getPrimaryIPAddress())));
			insertRequest.append("', ");
			// The WMI proxy id is a number and is appended unquoted.
			insertRequest.append(theNode.getWmiProxyID());
			insertRequest.append("  )");

			InsertStmt = con.createStatement();
			InsertStmt.executeUpdate(insertRequest.toString());
			InsertStmt.close();

			// insert the ipaddress map into the db
			if (theNode.getIPAddressList().size() > 0) {
				InsertStmt = con.createStatement();
				// Each address is inserted with its list position as ipindex; insertIPAddress logs
				// and ignores its own failures.
				for (int i = 0; i < theNode.getIPAddressList().size(); i++) {
					insertIPAddress(theNode, i, InsertStmt);
				}

				InsertStmt.close();
				InsertStmt = null;
			}

			// insert snmp settings - this also holds the network and icmp
			// settings
			InsertStmt = con.createStatement();
			// updateSnmpSettings updates first and inserts when no row was changed, which for a
			// new node means it inserts.
			updateSnmpSettings(theNode, InsertStmt);
			InsertStmt.close();
			InsertStmt = null;
		} catch (SQLException sqle) {
			ourDebugLogger
					.error("DatabaseError:device.insert() error inserting new device "
							+ sqle.toString());

			// At this point the devices row and the helper tables are already written. Returning
			// false does not remove them, and setDeviceInDb is skipped.
			return false;
		} finally {
			// close this statement
			try {
				if (InsertStmt != null) {
					InsertStmt.close();
				}
			} catch (Exception ex) {
			}

			// return the connection back to the pool
			if (con != null) {
				try {
					DatabaseManager.getDefaultDatabase().releaseConnection(con);
				} catch (SQLException sqle) {
				}
			}
		}

		// done with the insert(s) - mark the device as being in the db
		theNode.setDeviceInDb();

		// true means both connection blocks completed. Failures inside the helper methods are not
		// reflected here.
		return true;
	}

	/**
	 * Insert the device names for this device.
	 */
	private void insertDeviceNames(MxNode theNode, Connection con,
			Statement InsertStmt) {
		// The names are inserted with the caller's statement and connection. nameActiveDisc is
		// always written as an empty string.
		try {
			StringBuffer insertRequest = new StringBuffer(512);
			insertRequest
					.append("INSERT INTO deviceNames (DeviceKey, nameSNMP, nameDMI, nameFullDNS, nameActiveDisc) VALUES (");
			// Name slot 1 goes to nameSNMP, slot 3 to nameDMI and the host name to nameFullDNS;
			// loadMxNode reads slots 1 and 3 from the same columns.
			insertRequest.append(theNode.getDeviceKey());
			insertRequest.append(",  '");
			insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
					.getDeviceName(1)));
			insertRequest.append("',  '");
			insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
					.getDeviceName(3)));
			insertRequest.append("', ");
			insertRequest.append(" '");
			insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
					.getHostName()));
			insertRequest.append("', '')");

			// A failed insert, such as a row that already exists, is ignored without logging.
			InsertStmt.executeUpdate(insertRequest.toString());
		} catch (SQLException sqle) {
			// insert failures are ignored
		}
	}

	/**
	 * Update the device names for this device - presumes that an addDevice has
	 * already been called.
	 * 
	 * @param InsertStmt
	 *            The sql statement to apply update to
	 */
	private void updateDeviceNames(MxNode theNode, Connection con,
			Statement InsertStmt) {
		// The row is updated in place. updateDeviceNames falls back to insertDeviceNames both when
		// no row matches and when the update throws.
		try {
			StringBuffer updateStr = new StringBuffer(300);
			updateStr.append("UPDATE deviceNames SET nameSnmp='");
			updateStr.append(InvalidCharCheck.sqlSafeThis(theNode
					.getDeviceName(1)));
			updateStr.append("', nameDMI='");
			updateStr.append(InvalidCharCheck.sqlSafeThis(theNode
					.getDeviceName(3)));
			updateStr.append("', nameFullDNS='");
			updateStr.append(InvalidCharCheck.sqlSafeThis(theNode
					.getHostName()));
			updateStr.append("' WHERE DeviceKey=");
			updateStr.append(theNode.getDeviceKey());

			// executeUpdate returns the number of rows matched for this key.
			int rowsUpdated = InsertStmt.executeUpdate(updateStr.toString());

			// no deviceNames row yet, insert one
			if (rowsUpdated == 0) {
				insertDeviceNames(theNode, con, InsertStmt);
			}
		} catch (SQLException sqle) {
			// device name has to be inserted for this device !
			insertDeviceNames(theNode, con, InsertStmt);
			// This runs after the fallback insert, so the logged error refers to the failed
			// update, not the insert.
			ourDebugLogger
					.error("DatabaseError:device.dbUpdateDeviceNames() error adding device name "
							+ sqle);
		}
	}

	/**
	 * Update only database field for the overall status
	 * 
	 */
	protected void modifyNodeOverallStatus(MxNode theNode) {
		// Only OverallStatus and timestamp are written, on a connection of its own. The new
		// timestamp makes getNodesChangedSince report the device.
		Connection con = null;
		Statement Stmt = null;

		try {
			con = DatabaseManager.getDefaultDatabase().getConnection(
					"MxNode.updateOverallStatus "+theNode.getDeviceName());
			Stmt = con.createStatement();
			StringBuffer sb = new StringBuffer(256);

			sb.append("update devices set OverallStatus=");
			sb.append(theNode.getOverallStatus().getStatusValue());
			sb.append(", timestamp = ");
			// The timestamp is the current wall-clock time in milliseconds, the same unit add
			// stores and getNodesChangedSince compares.
			sb.append(new java.util.Date().getTime());
			sb.append(" where DeviceKey=");
			sb.append(theNode.getDeviceKey());

			Stmt.executeUpdate(sb.toString());

			// clean up the statement
			Stmt.close();
			Stmt = null;
		} catch (SQLException e) {
			ourDebugLogger.error("Could not save overall Status "
					+ theNode.getOverallStatus() + " " + theNode.getDeviceName() + " " + e);
		} finally {
			
			if (Stmt != null) {
				try {
					Stmt.close();
				} catch (SQLException sqle) {
				}
			}
			if (con != null) {
				try {
					DatabaseManager.getDefaultDatabase().releaseConnection(con);
				} catch (SQLException sqle) {
				}
			}
		} // end try-catch-finally

		// a mgmt proc status change changes the topology view
		if (theNode.getDeviceType().equals("MgmtProc")) {
			// The topology notification depends only on the device type and is sent whether or not
			// the status write succeeded.
			TableModelHandler.notifyViewTopoHasChanged();
		}
	}

	/**
	 * saves all node attributes - properties in the db that the node no
	 * longer has are removed.
	 */
	private void updateNodeAttributes(MxNode theNode) {

		// every node stored here is marked as a SIM device
		if (theNode.getClientAttribute("hp.SIM") == null) {
			theNode.addClientAttribute("hp.SIM", "true");
		}
		// The attribute array is read after the marker attribute is added, so it includes that
		// attribute.
		MxNameValuePair[] theMap = theNode.getClientAttributes();

		// When the node has no attributes, nothing is written and the stored properties are left
		// as they are, not deleted.
		if (theMap.length == 0) {
			return;
		}

		Connection con = null;
		PreparedStatement stmt = null;

		try {
			// Maps the lowercase stored name to the stored name. Matching node attributes remove
			// their entry, and whatever is left is deleted at the end.
			HashMap currentPropsInDb = new HashMap();

			con = DatabaseManager.getDefaultDatabase().getConnection(
					"Device.setDeviceProperty ");
			stmt = con
					.prepareStatement("select RTRIM(PropertyName) from deviceProperties where deviceKey = ?");
			stmt.setInt(1, theNode.getDeviceKey());

			ResultSet rs = stmt.executeQuery();

			while (rs.next()) {
				String propName = rs.getString(1);
				// Lowercasing makes the comparison case-insensitive: a node attribute "foo"
				// removes a stored "Foo" from the delete list.
				currentPropsInDb.put(propName.toLowerCase(), propName);
			}
			rs.close();

			stmt.close();
			stmt = null;

			// populate deviceProperties
			int cntUpdated;

			for (int pos = 0; pos < theMap.length; pos++) {
				MxNameValuePair curPair = theMap[pos];
				String propName = curPair.getName();
				String propVal = curPair.getValue();
				// An attribute with a null value is not written and does not remove its map entry,
				// so a stored row with that name is deleted below.
				if (propVal != null) {
					// For example, with stored names "Foo" and "bar" and node attributes foo=1 and
					// baz=2: "Foo" leaves the map, foo is updated or inserted, baz is inserted,
					// and only "bar" is deleted.
					currentPropsInDb.remove(propName.toLowerCase());

					// the property name is stored as given
					stmt = con
							.prepareStatement("update deviceProperties set PropertyValue=? where DeviceKey=? and PropertyName=?");
					stmt.setString(1, propVal);
					stmt.setInt(2, theNode.getDeviceKey());
					stmt.setString(3, propName);
					// The update is tried first; a count of 0 means no row exists under this exact
					// name, so one is inserted.
					cntUpdated = stmt.executeUpdate();
					stmt.close();
					stmt = null;

					// if not in db, then insert
					if (cntUpdated == 0) {
						stmt = con
								.prepareStatement("insert into deviceProperties (DeviceKey, PropertyName, PropertyValue) Values (?, ?, ?)");
						stmt.setInt(1, theNode.getDeviceKey());
						stmt.setString(2, propName);
						stmt.setString(3, propVal);
						stmt.executeUpdate();
						stmt.close();
						stmt = null;
					}
				}
			}

			// if properties that are in db not in the current list to update,
			// then these need to be deleted
			Iterator iter = currentPropsInDb.values().iterator();
			// The stored names left in the map are deleted using the name as it was read from the
			// database.
			while (iter.hasNext()) {
				String propNameToDel = (String) iter.next();

				stmt = con
						.prepareStatement("delete from deviceProperties where DeviceKey = ? and PropertyName = ?");
				stmt.setInt(1, theNode.getDeviceKey());
				stmt.setString(2, propNameToDel);
				stmt.executeUpdate();
				stmt.close();
				stmt = null;
			}
		} catch (SQLException e) {
			// A failure stops the sync partway, so some properties may already be written or
			// deleted while others are not.
			ourDebugLogger.error("Could not save all properties " + e);
		} finally {
			// clean up the statement if it is still open
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException sqle) {
				}
			}

			// return the connection back to the pool
			if (con != null) {
				try {
					DatabaseManager.getDefaultDatabase().releaseConnection(con);
				} catch (SQLException sqle) {
				}
			}
		}
	}

	/**
	 * Returns the device keys of all nodes that have the given property
	 * value.
	 * 
	 * @param propertyName
	 *            the String name of the property you're searching on
	 * @param propertyValue
	 *            the String value of the property you're searching for
	 * 
	 * @return a List of Integer device keys
	 */
	protected static List getListOfNodesThatHaveThisProperty(
			String propertyName, String propertyValue) {
		// Matches name and value exactly and returns the keys as Integer objects. An empty or null
		// value is logged but the query still runs.
		PreparedStatement myStatement = null;
		Connection myConnection = null;
		ResultSet myResultSet = null;
		List allDevicesThatHaveThisProperty = new ArrayList();

		try {
			// check to make sure the property Value is not NULL or EMPTY
			if (propertyValue == null || propertyValue.trim().length() == 0) {
				// something is wrong
				ourDebugLogger
						.error("attempt to get empty property value on nodes for "
								+ propertyName);
			}

			// get a valid db connection
			myConnection = DatabaseManager.getDefaultDatabase().getConnection(
					"Identification.miDevIDRequestor:556");

			// Get a statement for this connection
			myStatement = myConnection
					.prepareStatement("select devicekey from deviceproperties where propertyname=? and propertyvalue=?");
			// String.valueOf turns a null name or value into the text "null", so a null argument
			// matches only properties stored with that text.
			myStatement.setString(1, String.valueOf(propertyName));
			myStatement.setString(2, String.valueOf(propertyValue));

			myResultSet = myStatement.executeQuery();
			// add the keys of all matching devices to the list
			while (myResultSet.next()) {
				// The key is read by column label; JDBC column labels are not case-sensitive, so
				// this matches the devicekey column selected above.
				allDevicesThatHaveThisProperty.add(new Integer(myResultSet
						.getInt("DeviceKey")));
			}

			// clean up before ending method
			myResultSet.close();
		} catch (SQLException myException) {
			ourDebugLogger
					.error("getListOfNodesThatHaveThisProperty failed to produce a list of devicekeys  "
							+ myException);
		} finally {
			if (myResultSet != null) {
				try {
					myResultSet.close();
				} catch (SQLException myException) {
				}
			}

			if (myStatement != null) {
				try {
					myStatement.close();
				} catch (SQLException myException) {
				}
			}

			if (myConnection != null) {
				try {
					DatabaseManager.getDefaultDatabase().releaseConnection(
							myConnection);
				} catch (SQLException myException) {
				}
			}
		} // end try-catch-finally

		// On a query failure, the keys collected before the error are returned.
		return allDevicesThatHaveThisProperty;
	}

	/**
	 * Returns all devices that have been added or modified in the
	 * database since timeStamp.
	 * 
	 * @param timeStamp
	 *            the time in milliseconds to compare against
	 * 
	 * @return a List of Integer device keys
	 */
	protected static List getNodesChangedSince(long timeStamp) {
		// Returns the keys whose devices.timestamp is at or after the given time. add, modify,
		// modifyNodeOverallStatus and markDeviceInfoAsChanged all refresh that column.
		Statement myStatement = null;
		Connection myConnection = null;
		ResultSet myResultSet = null;
		List deviceKeysChangedSinceTime = new ArrayList();

		try {
			// get a valid db connection
			myConnection = DatabaseManager.getDefaultDatabase().getConnection(
					"Identification.miDevIDRequestor:556");

			// Get a statement for this connection
			myStatement = myConnection.createStatement();

			// The comparison is inclusive: a device stamped exactly at timeStamp is included. The
			// long is appended as a number, so no escaping is needed.
			myResultSet = myStatement
					.executeQuery("select devicekey from devices where timestamp >="
							+ timeStamp);

			// add the keys of all changed devices to the list
			while (myResultSet.next()) {
				// On failure, the keys read so far are returned; an empty list does not prove that
				// nothing changed.
				deviceKeysChangedSinceTime.add(new Integer(myResultSet.getInt(1)));
			}

			// clean up before ending method
			myResultSet.close();
		} catch (SQLException myException) {
			ourDebugLogger
					.error("getNodesChangedSince failed to produce a list of devicekeys  "
							+ myException);
		} finally {
			if (myResultSet != null) {
				try {
					myResultSet.close();
				} catch (SQLException myException) {
				}
			}

			if (myStatement != null) {
				try {
					myStatement.close();
				} catch (SQLException myException) {
				}
			}

			if (myConnection != null) {
				try {
					DatabaseManager.getDefaultDatabase().releaseConnection(
							myConnection);
				} catch (SQLException myException) {
				}
			}
		} // end try-catch-finally

		return deviceKeysChangedSinceTime;
	}

	/**
	 * save the extended information for this device
	 * 
	 */
	private void updateDeviceInfoExInformation(MxNode theNode) {
		// Selects the key first and then either updates the existing DB_DeviceInfoEx row or
		// inserts a new one. Failures are logged and not reported to the caller.
		Statement myStatement = null;
		Connection myConnection = null;
		ResultSet myResultSet = null;

		try {
			// The server-side date function differs by database. For the dialects MxCMS reports as
			// PostgreSQL or Oracle, current_timestamp replaces getDate(). The value is used only
			// in the insert.
			String dateStr = "getDate()";
			if (MxCMS.isPostgreSQL() || MxCMS.isOracle()) {
				dateStr = "current_timestamp";
			}

			// get a db connection
			myConnection = DatabaseManager.getDefaultDatabase().getConnection(
					"MxNodeRepositoryManager.updateDeviceInfoExInformation()");

			// get a statement object for the connection
			myStatement = myConnection.createStatement();

			// The key lookup only tells whether a row exists; the result set is closed before the
			// write statement is created on the same connection.
			myResultSet = myStatement
					.executeQuery("select DeviceKey from DB_DeviceInfoEx where DeviceKey="
							+ theNode.getDeviceKey());

			StringBuffer insertRequest = new StringBuffer(512);

			if (myResultSet.next()) {
				// perform the update
				myResultSet.close();
				myResultSet = null;
				myStatement.close();
				myStatement = null;

				// get a statement object for the connection
				myStatement = myConnection.createStatement();

				// The update rewrites every asset column from the node but leaves UpdateTime
				// unchanged.
				insertRequest.append("update DB_DeviceInfoEx set SerialNumber = '");

				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getSerialNumber()));

				insertRequest.append("', ProductId = '");

				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getProductId()));

				insertRequest.append("', OSName = '");

				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getOSNameStr()));

				insertRequest.append("', OSDescription = '");

				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getOSRevisionText()));

				insertRequest.append("', OSVersion = '");

				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getOSRevision()));

				insertRequest.append("', OSVendor = '");

				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getOSVendor()));

				insertRequest.append("', OSType = '");

				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getOSType()));

				// TrustStatus and TotalMemory are numbers and are appended unquoted.
				insertRequest.append("', TrustStatus = ");

				insertRequest.append(booleanToDbInt(theNode.getTrustStatus()));

				insertRequest.append(", TotalMemory = ");

				insertRequest.append(theNode.getTotalMemory());

				insertRequest.append(", ROMVersion = '");

				insertRequest
						.append(InvalidCharCheck.sqlSafeThis(theNode
								.getSysROMVersion()));

				insertRequest.append("', AssetTag = '");

				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getAssetNumber()));

				insertRequest.append("', ClusterName = '");

				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getClusterName()));

				insertRequest.append("' where DeviceKey = ");

				insertRequest.append(theNode.getDeviceKey());

				myStatement.executeUpdate(insertRequest.toString());
			} else {
				// perform the insert
				myResultSet.close();
				myResultSet = null;
				myStatement.close();
				myStatement = null;

				// get a statement object for the connection
				myStatement = myConnection.createStatement();

				// The insert lists its columns explicitly, so its value order differs from the
				// update but must match this column list.
				insertRequest
						.append("insert into DB_DeviceInfoEx (DeviceKey, UpdateTime, ");
				insertRequest
						.append("TotalMemory, TrustStatus, ROMVersion,  SerialNumber, ProductId, AssetTag, ClusterName, OSName, OSVersion, OSType, OSDescription, OSVendor) ");
				insertRequest.append("values (");
				insertRequest.append(theNode.getDeviceKey());
				insertRequest.append(", ");
				// dateStr is a SQL function call, so it is appended unquoted and evaluated by the
				// database.
				insertRequest.append(dateStr);
				insertRequest.append(", ");
				insertRequest.append(theNode.getTotalMemory());
				insertRequest.append(", ");
				insertRequest.append(booleanToDbInt(theNode.getTrustStatus()));
				insertRequest.append(", '");
				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getSysROMVersion()));
				insertRequest.append("', '");
				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getSerialNumber()));
				insertRequest.append("', '");
				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getProductId()));
				insertRequest.append("', '");
				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getAssetNumber()));
				insertRequest.append("', '");
				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getClusterName()));
				insertRequest.append("', '");
				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getOSNameStr()));
				insertRequest.append("', '");
				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getOSRevision()));
				insertRequest.append("','");
				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getOSType()));
				insertRequest.append("', '");
				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getOSRevisionText()));
				insertRequest.append("', '");

				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getOSVendor()));

				insertRequest.append("')");

				myStatement.executeUpdate(insertRequest.toString());
			}
		} catch (SQLException ex) {
			ourDebugLogger.error("failed to update product name " + ex);
			ourDebugLogger.exception(ex);
		} finally {
			if (myResultSet != null) {
				try {
					myResultSet.close();
				} catch (SQLException myException) {
				}
			}

			if (myStatement != null) {
				try {
					myStatement.close();
				} catch (SQLException myException) {
				}
			}

			// return the connection back to the pool
			if (myConnection != null) {
				try {
					DatabaseManager.getDefaultDatabase().releaseConnection(
							myConnection);
				} catch (SQLException myException) {
				}
			}
		} // end try-catch-finally
	}

	/**
	 * save the extended attributes for this device
	 * 
	 */
	private void updateExtendedDeviceInformation(MxNode theNode) {
		// Same update-or-insert pattern as updateDeviceInfoExInformation, for the 21 extended
		// asset columns that loadDeviceExtendedAttributes reads back.
		Statement myStatement = null;
		Connection myConnection = null;
		ResultSet myResultSet = null;

		try {
			// get a db connection
			myConnection = DatabaseManager.getDefaultDatabase().getConnection(
					"MxNodeRepository.updateExtendedDeviceInformation()");

			// get a statement object for the connection
			myStatement = myConnection.createStatement();

			// The key lookup decides between update and insert.
			myResultSet = myStatement
					.executeQuery("select DeviceKey from DeviceExtendedAttributes where DeviceKey="
							+ theNode.getDeviceKey());

			StringBuffer insertRequest = new StringBuffer(512);

			if (myResultSet.next()) {
				// perform the update
				myResultSet.close();
				myResultSet = null;
				myStatement.close();
				myStatement = null;

				// get a statement object for the connection
				myStatement = myConnection.createStatement();

				insertRequest
						.append("update DeviceExtendedAttributes set assetType = '");
				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getAssetType()));
				insertRequest.append("', assetClass = '");
				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getAssetClass()));
				insertRequest.append("', sysAdmin = '");
				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getSysAdministrator()));
				insertRequest.append("', sysDepartment = '");
				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getSysDepartment()));
				insertRequest.append("', sysSupplier = '");
				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getSysSupplier()));
				insertRequest.append("', warrantyText = '");
				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getWarrantyText()));
				insertRequest.append("', serviceDate = '");
				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getServiceDate()));
				insertRequest.append("', serviceContract = '");
				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getServiceContract()));
				insertRequest.append("', serviceContact = '");
				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getServiceContact()));
				insertRequest.append("', purchasePrice = '");
				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getPurchasePrice()));
				insertRequest.append("', purchaseDate = '");
				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getPurchaseDate()));
				insertRequest.append("', comments = '");
				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getComments()));
				insertRequest.append("', applications = '");
				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getApplications()));
				// The fail count, snooze time and snooze start are numbers and are appended
				// unquoted; every other column is an escaped string literal.
				insertRequest.append("', hwPollFailCount = ");
				insertRequest.append(theNode.getHwStatusFailTime());
				insertRequest.append(", snoozeTimeMin = ");
				insertRequest.append(theNode.getSnoozeTime());
				insertRequest.append(", snoozeStartTimeMs = ");
				insertRequest.append(theNode.getSnoozeStartTime());
				insertRequest.append(", custSerialNo = '");
				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getCustSerialNo()));
				insertRequest.append("', sysCountryCode = '");
				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getSysCountryCode()));
				insertRequest.append("', entitlementType = '");
				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getEntitlementType()));
				insertRequest.append("', entitlementId = '");
				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getEntitlementId()));
				insertRequest.append("', obligationId = '");
				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getObligationId()));
				insertRequest.append("' where DeviceKey = ");
				insertRequest.append(theNode.getDeviceKey());

				myStatement.executeUpdate(insertRequest.toString());
			} else {
				// perform the insert
				myResultSet.close();
				myResultSet = null;
				myStatement.close();
				myStatement = null;

				// get a statement object for the connection
				myStatement = myConnection.createStatement();

				// The 21 values below must stay in the order of this column list.
				insertRequest
						.append("insert into DeviceExtendedAttributes (DeviceKey,  ");
				insertRequest
						.append("assetType, assetClass, sysAdmin, sysDepartment, sysSupplier, ");
				insertRequest
						.append("warrantyText, serviceDate, serviceContract, serviceContact, ");
				insertRequest
						.append("purchasePrice, purchaseDate, comments, applications,");
				insertRequest
						.append("hwPollFailCount, snoozeTimeMin, snoozeStartTimeMs, ");
				insertRequest
						.append("custSerialNo, sysCountryCode, entitlementType, ");
				insertRequest
						.append("entitlementID, obligationID  ) Values (");
				insertRequest.append(theNode.getDeviceKey());
				insertRequest.append(", '");
				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getAssetType()));
				insertRequest.append("', '");
				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getAssetClass()));
				insertRequest.append("', '");
				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getSysAdministrator()));
				insertRequest.append("',  '");
				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getSysDepartment()));
				insertRequest.append("',  '");
				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getSysSupplier()));
				insertRequest.append("', '");
				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getWarrantyText()));
				insertRequest.append("',  '");

				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getServiceDate()));
				insertRequest.append("',  '");

				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getServiceContract()));
				insertRequest.append("',  '");

				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getServiceContact()));
				insertRequest.append("',  '");

				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getPurchasePrice()));
				insertRequest.append("',  '");
				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getPurchaseDate()));
				insertRequest.append("',  '");
				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getComments()));
				insertRequest.append("',  '");
				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getApplications()));
				insertRequest.append("',  ");
				insertRequest.append(theNode.getHwStatusFailTime());
				insertRequest.append(",  ");
				insertRequest.append(theNode.getSnoozeTime());
				insertRequest.append(",  ");
				insertRequest.append(theNode.getSnoozeStartTime());
				insertRequest.append(",  '");
				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getCustSerialNo()));
				insertRequest.append("', '");
				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getSysCountryCode()));
				insertRequest.append("',  '");
				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getEntitlementType()));
				insertRequest.append("', '");
				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getEntitlementId()));
				insertRequest.append("', '");
				insertRequest.append(InvalidCharCheck.sqlSafeThis(theNode
						.getObligationId()));
				insertRequest.append("') ");

				myStatement.executeUpdate(insertRequest.toString());
			}
		} catch (SQLException ex) {
			ourDebugLogger.error("failed to update device extened attributes "
					+ ex);
			ourDebugLogger.exception(ex);
		} finally {
			if (myResultSet != null) {
				try {
					myResultSet.close();
				} catch (SQLException myException) {
				}
			}

			if (myStatement != null) {
				try {
					myStatement.close();
				} catch (SQLException myException) {
				}
			}

			// return the connection back to the pool
			if (myConnection != null) {
				try {
					DatabaseManager.getDefaultDatabase().releaseConnection(
							myConnection);
				} catch (SQLException myException) {
				}
			}
		} // end try-catch-finally
	}

	/**
	 * save the custom attribute information for this device
	 * 
	 */
	private void updateDeviceCustomAttributes(MxNode theNode) {
		// Writes all 20 custom columns on every call. A field the node no longer has is written as
		// '', which clears any old value.
		Statement myStatement = null;
		Connection myConnection = null;
		ResultSet myResultSet = null;

		try {
			// get a db connection
			myConnection = DatabaseManager.getDefaultDatabase().getConnection(
					"MxNodeRepository.updateDeviceCustomAttributes()");

			// get a statement object for the connection
			myStatement = myConnection.createStatement();

			myResultSet = myStatement
					.executeQuery("select DeviceKey from DeviceCustomAttributes where DeviceKey="
							+ theNode.getDeviceKey());

			StringBuffer insertRequest = new StringBuffer(512);

			if (myResultSet.next()) {
				// perform the update
				myResultSet.close();
				myResultSet = null;
				myStatement.close();
				myStatement = null;

				// get a statement object for the connection
				myStatement = myConnection.createStatement();

				String fieldName;
				String dbfieldName;
				String sVal;
				insertRequest.append("update DeviceCustomAttributes set ");

				// Field i of the node maps to column custFieldi. With the separator skipped at i
				// == 20, the text ends in "...custField19 = 'x', custField20 = 'y" and the closing
				// quote is added after the loop.
				for (int i = 1; i <= 20; i++) {
					fieldName = "FIELD" + i;
					dbfieldName = "custField" + i;
					sVal = theNode.getCustomValue(fieldName);
					// A missing custom value is stored as an empty string.
					// loadDeviceCustomAttributes skips empty columns, so it comes back as unset.
					if (sVal == null) {
						sVal = "";
					}

					insertRequest.append(dbfieldName);
					insertRequest.append(" = '");
					insertRequest.append(InvalidCharCheck.sqlSafeThis(sVal));
					// skip for last item
					if (i == 20) {
						// The last field gets no separator.
						continue;
					}

					insertRequest.append("', ");
				}
				// The quote appended here closes the value of custField20.
				insertRequest.append("' where DeviceKey = ");
				insertRequest.append(theNode.getDeviceKey());
				myStatement.executeUpdate(insertRequest.toString());
			} else {
				// perform the insert
				myResultSet.close();
				myResultSet = null;
				myStatement.close();
				myStatement = null;

				// get a statement object for the connection
				myStatement = myConnection.createStatement();

				insertRequest
						.append("insert into DeviceCustomAttributes (DeviceKey,  ");
				insertRequest
						.append("custField1, custField2, custField3, custField4,  ");
				insertRequest
						.append("custField5, custField6, custField7, custField8, ");
				insertRequest
						.append("custField9, custField10, custField11, custField12,");
				insertRequest
						.append("custField13, custField14, custField15, custField16, ");
				insertRequest.append("custField17, custField18, custField19, custField20");
				insertRequest.append(" ) Values (");
				insertRequest.append(theNode.getDeviceKey());
				insertRequest.append(", '");

				String fieldName;
				String sVal;

				// Values are appended in order 1 to 20 to match the column list, with the quote
				// after FIELD20 closed after the loop.
				for (int i = 1; i <= 20; i++) {
					fieldName = "FIELD" + i;
					sVal = theNode.getCustomValue(fieldName);
					if (sVal == null) {
						sVal = "";
					}

					insertRequest.append(InvalidCharCheck.sqlSafeThis(sVal));
					// skip for last item
					if (i == 20) {
						continue;
					}

					insertRequest.append("', '");
				}
				// Closes the last value and the VALUES list.
				insertRequest.append("' )");

				myStatement.executeUpdate(insertRequest.toString());
			}
		} catch (SQLException ex) {
			ourDebugLogger.error("failed to update device custom attributes "
					+ ex);
			ourDebugLogger.exception(ex);
		} finally {
			if (myResultSet != null) {
				try {
					myResultSet.close();
				} catch (SQLException myException) {
				}
			}

			if (myStatement != null) {
				try {
					myStatement.close();
				} catch (SQLException myException) {
				}
			}

			// return the connection back to the pool
			if (myConnection != null) {
				try {
					DatabaseManager.getDefaultDatabase().releaseConnection(
							myConnection);
				} catch (SQLException myException) {
				}
			}
		} // end try-catch-finally
	}

	/**
	 * updates information about this device
	 */
	private void updateDeviceInfoInformation(MxNode theNode) {
		// Writes Description, Location and Contact, either updating the existing DB_DeviceInfo row
		// or inserting one. On update the date function also refreshes UpdateTime.
		Statement myStatement = null;
		Connection myConnection = null;
		ResultSet myResultSet = null;
		PreparedStatement ps = null;

		try {
			// Same function choice as updateDeviceInfoExInformation. Here the function text is
			// spliced into a prepared statement, since it is SQL rather than a value.
			String dateStr = "getDate()";
			if (MxCMS.isPostgreSQL() || MxCMS.isOracle()) {
				dateStr = "current_timestamp";
			}

			// get a db connection
			myConnection = DatabaseManager.getDefaultDatabase().getConnection(
					"device.updateDeviceInfoInformation()");

			// get a statement object for the connection
			myStatement = myConnection.createStatement();

			// The existence check uses a plain Statement; the write that follows uses a
			// PreparedStatement.
			myResultSet = myStatement
					.executeQuery("select DeviceKey from DB_DeviceInfo where DeviceKey="
							+ theNode.getDeviceKey());

			if (myResultSet.next()) {
				// perform the update
				myResultSet.close();
				myResultSet = null;
				myStatement.close();
				myStatement = null;
				ourDebugLogger.log(20,
						"Update DB_DeviceInfo with :" + theNode.getSysDescription() + " " + theNode.getLocation());
				// Description, location and contact are bound as parameters, so the values are
				// stored as given.
				ps = myConnection.prepareStatement("update DB_DeviceInfo set Description = ?,  Location = ?, Contact = ?, UpdateTime = " + dateStr + " where DeviceKey = ? ");
				ps.setString(1, theNode.getSysDescription());
				ps.setString(2, theNode.getLocation());
				ps.setString(3, theNode.getContact());
				ps.setInt(4, theNode.getDeviceKey());
				ps.executeUpdate();
				ps.close();

			} else {
				// perform the insert
				myResultSet.close();
				myResultSet = null;
				myStatement.close();
				myStatement = null;
				ourDebugLogger.log(20,
						"Insert DB_DeviceInfo with :" + theNode.getSysDescription() + " " + theNode.getLocation() + " " + theNode.getContact());

				// The insert binds the key first and then the three text values; the date function
				// sits between them in the SQL.
				ps = myConnection.prepareStatement("insert into DB_DeviceInfo (DeviceKey, UpdateTime, Description, Location, Contact) values " +
					 		" (?," + dateStr + ",?,?,?)");

				ps.setInt(1, theNode.getDeviceKey());
				ps.setString(2, theNode.getSysDescription());
				ps.setString(3, theNode.getLocation());
				ps.setString(4, theNode.getContact());
				ps.executeUpdate();
				ps.close();
			}
		} catch (SQLException myException) {
			// The three values are logged at panic level before the SQL error itself is logged.
			ourDebugLogger.panic("Cannot update this device:" + theNode.getSysDescription() + " " +
				theNode.getLocation() + " " + theNode.getContact());
			ourDebugLogger.error("failed to update dev info " + myException);
		} finally {
			if (myResultSet != null) {
				try {
					myResultSet.close();
				} catch (SQLException myException) {
				}
			}

			if (myStatement != null) {
				try {
					myStatement.close();
				} catch (SQLException myException) {
				}
			}

			// ps may already be closed in the try block; it is closed again here in case the write
			// threw before that.
			if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException myException) {
                }
            }
			
			// return the connection back to the pool
			if (myConnection != null) {
				try {
					DatabaseManager.getDefaultDatabase().releaseConnection(
							myConnection);
				} catch (SQLException myException) {
					ourDebugLogger.panic("Cannot release connection: ");
					ourDebugLogger.panic( myException );
				}
			}
		} // end try-catch-finally
	}

	/**
	 * update device container and role information for this device
	 * 
	 */
	private void updateDevContainerAndRole(MxNode theNode) {
		// Writes the enclosure, rack and server role, then always stamps the device as changed
		// through markDeviceInfoAsChanged, even if the write failed.
		Statement myStatement = null;
		Connection myConnection = null;
		ResultSet myResultSet = null;

		try {
			// get a database connection
			myConnection = DatabaseManager.getDefaultDatabase().getConnection(
					"device.updatedevContainerAndRole()");

			// get a statement object for the connection
			myStatement = myConnection.createStatement();

			// The row is selected only to test whether it exists.
			myResultSet = myStatement
					.executeQuery("select * from devContainerAndRole where DeviceKey="
							+ theNode.getDeviceKey());

			if (myResultSet.next()) {
				// perform the update
				myResultSet.close();
				myResultSet = null;
				myStatement.close();
				myStatement = null;

				PreparedStatement ps = myConnection
						.prepareStatement("update devContainerAndRole set EnclosureName=?, RackName=?, ServerRole=? where DeviceKey=?");
				// The prepared statement is stored in myStatement so the shared finally block
				// closes it.
				myStatement = ps;
				// String.valueOf stores a null enclosure, rack or role as the text "null".
				ps.setString(1, String.valueOf(theNode.getEnclosureName()));
				ps.setString(2, String.valueOf(theNode.getRackName()));
				ps.setString(3, String.valueOf(theNode.getServerRole()));
				ps.setInt(4, theNode.getDeviceKey());
				ps.executeUpdate();
			} else {
				// perform the insert
				myResultSet.close();
				myResultSet = null;
				myStatement.close();
				myStatement = null;

				// ContainerChain is set to '' only on insert; the update leaves it unchanged.
				PreparedStatement ps = myConnection
						.prepareStatement("insert into devContainerAndRole (DeviceKey, EnclosureName , RackName ,"
								+ "ContainerChain , ServerRole ) values(?, ?, ?, '', ?)");
				myStatement = ps;
				ps.setInt(1, theNode.getDeviceKey());
				ps.setString(2, String.valueOf(theNode.getEnclosureName()));
				ps.setString(3, String.valueOf(theNode.getRackName()));
				ps.setString(4, String.valueOf(theNode.getServerRole()));
				ps.executeUpdate();
			}
		} catch (SQLException myException) {
			ourDebugLogger.error("failed to update devContainerAndRole "
					+ myException);
		} finally {
			if (myResultSet != null) {
				try {
					myResultSet.close();
				} catch (SQLException myException) {
				}
			}

			if (myStatement != null) {
				try {
					myStatement.close();
				} catch (SQLException myException) {
				}
			}

			// return the connection back to the pool
			if (myConnection != null) {
				try {
					DatabaseManager.getDefaultDatabase().releaseConnection(
							myConnection);
				} catch (SQLException myException) {
				}
			}
		}

		// This runs after the connection is released and opens its own connection for the
		// timestamp.
		markDeviceInfoAsChanged(theNode);
	}

	/**
	 * insert the device mx object values information for this device
	 * 
	 * @param theNode
	 *            the node to insert
	 */
	private void insertDeviceMxObjectValues(MxNode theNode) {
		// Called once, from add, after the created and modified fields are set; a second call for
		// the same key would try to insert a second row.
		PreparedStatement stmt = null;
		Connection myConnection = null;

		try {
			// get a good database connection
			myConnection = DatabaseManager.getDefaultDatabase().getConnection(
					"device.insertDeviceMxObjectValues()");

			// All five values are bound as parameters; String.valueOf turns a null creator into
			// "null".
			stmt = myConnection
					.prepareStatement("insert into deviceMxObjValues (deviceKey, createdBy, createdTime, modifiedBy, modifiedTime) values (?, ?, ?, ?, ?)");
			stmt.setInt(1, theNode.getDeviceKey());
			stmt.setString(2, String.valueOf(theNode.getCreatedBy()));
			stmt.setLong(3, theNode.getCreatedTime());
			stmt.setString(4, String.valueOf(theNode.getModifiedBy()));
			stmt.setLong(5, theNode.getModifiedTime());

			stmt.executeUpdate();

			// close this statement
			stmt.close();
			stmt = null;
		} catch (SQLException myException) {
			ourDebugLogger.error("failed to insert mxobject vals "
					+ myException);
		} finally {
			// make sure the Statement to update mxobject vals is closed
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException myException) {
				}
			}

			// return the connection back to the pool
			if (myConnection != null) {
				try {
					DatabaseManager.getDefaultDatabase().releaseConnection(
							myConnection);
				} catch (SQLException myException) {
				}
			}
		} // end try-catch-finally
	}

	/**
	 * update the modified-by information of this device
	 * 
	 * @param theNode
	 *            the node to update
	 */
	private void updateDeviceMxObjectValues(MxNode theNode) {
		// Only modifiedBy and modifiedTime change. When no row exists for the key, the update
		// matches nothing and no row is inserted.
		PreparedStatement stmt = null;
		Connection myConnection = null;

		try {
			// get a good database connection
			myConnection = DatabaseManager.getDefaultDatabase().getConnection(
					"device.updateDeviceMxObjectValues()");

			// The key is bound last, matching the WHERE clause.
			stmt = myConnection
					.prepareStatement("update deviceMxObjValues set  modifiedBy = ?, modifiedTime=? where DeviceKey = ?");
			stmt.setString(1, String.valueOf(theNode.getModifiedBy()));
			stmt.setLong(2, theNode.getModifiedTime());
			stmt.setInt(3, theNode.getDeviceKey());

			stmt.executeUpdate();

			// close this statement
			stmt.close();
			stmt = null;
		} catch (SQLException myException) {
			ourDebugLogger.error("failed to update mxobject vals "
					+ myException);
		} finally {
			// make sure the Statement to update mxobject vals is closed
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException myException) {
				}
			}

			// return the connection back to the pool
			if (myConnection != null) {
				try {
					DatabaseManager.getDefaultDatabase().releaseConnection(
							myConnection);
				} catch (SQLException myException) {
				}
			}
		} // end try-catch-finally
	}

	/**
	 * set the device information to having been changed
	 * 
	 * @param theNode
	 *            the node to update
	 */
	protected void markDeviceInfoAsChanged(MxNode theNode) {
		// Stamps devices.timestamp with the current time so getNodesChangedSince reports the
		// device, then records the same moment as the node's modified time.
		Connection con = null;
		Statement updateStmt = null;

		try {
			ourDebugLogger.fine("Device table timestamp " + theNode.getDeviceName());

			con = DatabaseManager.getDefaultDatabase().getConnection(
					"Device.markDeviceInfoAsChanged");

			updateStmt = con.createStatement();

			StringBuffer updateStr = new StringBuffer(512);
			// The time is in milliseconds since the epoch, the unit getNodesChangedSince compares
			// against.
			updateStr.append("UPDATE devices SET timestamp = ");
			updateStr.append(new java.util.Date().getTime());
			updateStr.append(" WHERE deviceKey = ");
			updateStr.append(theNode.getDeviceKey());

			updateStmt.executeUpdate(updateStr.toString());
			updateStmt.close();
			updateStmt = null;
		} catch (SQLException sqle) {
			if (DebugOutput.debugEnabled) {
				ourDebugLogger
						.error("DatabaseError:device.markDeviceInfoAsChanged() error updating device information");
			}
		} catch (Exception ex) {
			ourDebugLogger
					.error("device.markDeviceInfoAsChanged() error updating device information "
							+ ex);
		} finally {
			// return the connection back to the pool
			if (con != null) {
				try {
					DatabaseManager.getDefaultDatabase().releaseConnection(con);
				} catch (SQLException sqle) {
				}
			}
		}

		// The node's modified time is set even if the devices update failed; the next line writes
		// it to deviceMxObjValues.
		theNode.setModifiedTime(System.currentTimeMillis());
		updateDeviceMxObjectValues(theNode);
	}

	/**
	 * getIPAddressNumber create a number from a string that is in the typical
	 * quad-dotted IP address form.
	 * 
	 * @param addressString
	 *            a String the IP Address in the form nnn.nnn.nnn.nnn
	 * @return The IP Address converted to a number
	 */
	private long getIPAddressNumber(String addressString) {
		long[] longBuffer = new long[4];
		StringTokenizer ipAddressTokened = new StringTokenizer(addressString,
				".");
		long addressInLongForm;

		int x;
		String stringValue = "";
		try {
			for (x = 0; x < 4; x++) {
				stringValue = ipAddressTokened.nextToken();
				Long tempLong = new Long(stringValue);

				longBuffer[x] = tempLong.longValue();
			}

		} catch (NoSuchElementException e) {
			// Fewer than four parts, such as "10.1.2", gives a result of 0.
			ourDebugLogger.error("Trouble Converting: " + e);
			for (x = 0; x < 4; x++) {
				longBuffer[x] = (long) 0;
			}
		} catch (NumberFormatException nfe) {
			// A part that does not parse as a number, such as one in "fe80::1", also gives 0.
			ourDebugLogger.error("Trouble Converting IP : =>" + addressString
					+ "<= " + nfe);
			ourDebugLogger.error("cur value is =>" + stringValue + "<=");
			for (x = 0; x < 4; x++) {
				longBuffer[x] = (long) 0;
			}
		}

		// The parts are shifted into place and added; no range check is applied to each part.
		addressInLongForm = ((longBuffer[0] << 24) + (longBuffer[1] << 16)
				+ (longBuffer[2] << 8) + (longBuffer[3] << 0));

		return addressInLongForm;
	}

	/**
	 * Synchronize the IP Addresses of the node with the database.
	 * 
	 */
	private void updateIPAddress(MxNode theNode) {
		// Syncs the IPAddress table with the node's list: stored addresses missing from the node
		// are deleted, new ones are inserted, and kept ones get their new ipindex.
		Connection con = null;
		Statement stmt = null;

		try {
			con = DatabaseManager.getDefaultDatabase().getConnection(
					"Device.removeIpAddress");
			stmt = con.createStatement();
			if (ourDebugLogger.check(15)) {
				ourDebugLogger.fine("Update  IP address for device "
						+ theNode.getDeviceName() + " ip table size "
						+ theNode.getIPAddressList().size());
			}

			// For example, stored {a, b} and node list [b, c]: a is deleted, b is updated to
			// ipindex 0, and c is inserted with ipindex 1.
			int devKey = theNode.getDeviceKey();
			String dbReq = "select RTRIM(IPAddress) from IPAddress where DeviceKey="
					+ devKey;
			List nodesCurrentIpAddresses = theNode.getIPAddressList();
			String curIpAddr;
			int n = nodesCurrentIpAddresses.size();

			// first, check which IP addresses are currently in db
			List gotIpAddrList = new ArrayList(n);
			// The lists are sized from the node's address count, which is only a starting
			// capacity.
			List delIpAddrList = new ArrayList(n);
			ResultSet rSet = stmt.executeQuery(dbReq);

			// A stored address goes to the keep list when the node still has it and to the delete
			// list otherwise; the comparison uses the RTRIMmed text, so it is exact and
			// case-sensitive.
			while (rSet.next()) {
				curIpAddr = rSet.getString(1);
				if (nodesCurrentIpAddresses.contains(curIpAddr)) {
					gotIpAddrList.add(curIpAddr);
				} else {
					delIpAddrList.add(curIpAddr);
				}
			}

			rSet.close();
			rSet = null;

			// need to delete addresses that are in db but not in node anymore
			int m = delIpAddrList.size();
			// Each removed address gets its own delete statement, with the address escaped.
			dbReq = "delete from IPAddress where DeviceKey=" + devKey
					+ " and IPAddress='";
			for (int i = 0; i < m; ++i) {
				stmt.executeUpdate(dbReq
						+ InvalidCharCheck.sqlSafeThis(String
								.valueOf(delIpAddrList.get(i))) + "'");
			}

			// need to mark the remaining or add new addresses
			for (int i = 0; i < n; ++i) {
				// The list position becomes ipindex, the same as in add.
				curIpAddr = (String) nodesCurrentIpAddresses.get(i);
				// Addresses already stored are only re-indexed; their MAC, mask and interface type
				// columns are left alone.
				if (!gotIpAddrList.contains(curIpAddr)) {
					// not in db, so insert it
					insertIPAddress(theNode, i, stmt);
				} else {
					// it is in db, so update it
					updateIPAddress(theNode, i, stmt);
				}
			}

			stmt.close();
			stmt = null;
		} catch (SQLException sqle) {
			ourDebugLogger
					.error("DatabaseError:device.RemoveIPAddress() - failed to remove IPAddress");
		} catch (Exception ex) {
			ourDebugLogger.exception(ex);
		} finally {
			// close statement
			if (stmt != null) {
				try {
					stmt.close();
					stmt = null;
				} catch (SQLException sqle) {
				}
			}

			// return db connection back to the pool
			try {
				DatabaseManager.getDefaultDatabase().releaseConnection(con);
			} catch (SQLException sqle) {
			}
		}
	}

	/**
	 * Insert IP Address of Node at index into db
	 * 
	 */
	private void insertIPAddress(MxNode theNode, int index,
			Statement InsertStmt) {
		// Stores the address text together with its number from getIPAddressNumber. An address
		// that does not parse is stored with number 0.
		try {
			String insertRequest = "INSERT INTO IPAddress (DeviceKey, ipindex, IPAddress, IPAddressNumber) VALUES ( "
					+ theNode.getDeviceKey()
					+ ", "
					+ index
					+ ", '"
					+ InvalidCharCheck.sqlSafeThis(String.valueOf(theNode
							.getIPAddress(index)))
					+ "', "
					+ getIPAddressNumber(theNode.getIPAddress(index)) + ")";

			// A failure is logged and ignored, so the remaining addresses are still written.
			InsertStmt.executeUpdate(insertRequest);
		} catch (SQLException sqle) {
			ourDebugLogger
					.error("DatabaseError:device.insertIpAddress() error inserting ip address");
		}
	}

	/**
	 * Update the index of the IP Address of Node at index in the db
	 * 
	 */
	private void updateIPAddress(MxNode theNode, int index, Statement InsertStmt) {
		// Only ipindex changes; the row is found by address text and key.
		try {
			StringBuffer insertRequest = new StringBuffer(
					"Update IPAddress set ipindex =  ");
			insertRequest.append(index);
			insertRequest.append(" where IPAddress = '");
			insertRequest.append(InvalidCharCheck.sqlSafeThis(String
					.valueOf(theNode.getIPAddress(index))));
			insertRequest.append("' and DeviceKey=");
			insertRequest.append(theNode.getDeviceKey());

			InsertStmt.executeUpdate(insertRequest.toString());
		} catch (SQLException sqle) {
			ourDebugLogger
					.error("DatabaseError:device.insertIpAddress() error inserting ip address");
		}
	}

	/**
	 * Insert snmp settings for this device
	 * 
	 * @param InsertStmt
	 *            The sql statement to update the info with
	 */
	private void insertSnmpSettings(MxNode theNode, Statement InsertStmt) {
		// Writes all five network settings as numbers. A count of 0 and a SQL failure are both
		// only logged.
		try {
			StringBuffer insertRequest = new StringBuffer(100);
			insertRequest
					.append("INSERT INTO deviceSnmpSettings (DeviceKey, networkTimeout, networkRetries, icmpTimeout, icmpRetries, defaultProtoMask  ) VALUES (");

			insertRequest.append(theNode.getDeviceKey());
			insertRequest.append(", ");

			insertRequest.append(theNode.getSnmpTimeOut());
			insertRequest.append(", ");
			insertRequest.append(theNode.getSnmpRetry());
			insertRequest.append(", ");
			insertRequest.append(theNode.getIcmpTimeOut());
			insertRequest.append(", ");
			insertRequest.append(theNode.getIcmpRetry());
			insertRequest.append(", ");
			insertRequest.append(theNode.getDefaultsMask());
			insertRequest.append(")");

			int rowsUpdated = InsertStmt.executeUpdate(insertRequest.toString());

			// A successful INSERT returns 1, so 0 means no row was added.
			if (rowsUpdated == 0) {
				ourDebugLogger
						.error("DatabaseError:device.dbInsertSnmpSettings() error ");
			}
		} catch (SQLException sqle) {
			ourDebugLogger
					.error("DatabaseError:device.dbInsertSnmpSettings() error "
							+ sqle);
		}
	}

	/**
	 * Update snmp settings for this device
	 * 
	 * @param InsertStmt
	 *            The sql statement to update the info with
	 */
	private void updateSnmpSettings(MxNode theNode, Statement InsertStmt) {
		// The row is updated in place; the insert below runs only when no row matched.
		try {
			StringBuffer updateStr = new StringBuffer(100);
			updateStr
					.append("UPDATE deviceSnmpSettings  SET networkTimeout = ");

			updateStr.append(theNode.getSnmpTimeOut());
			updateStr.append(", networkRetries = ");
			updateStr.append(theNode.getSnmpRetry());
			updateStr.append(", icmpTimeout = ");
			updateStr.append(theNode.getIcmpTimeOut());
			updateStr.append(", icmpRetries = ");
			updateStr.append(theNode.getIcmpRetry());
			updateStr.append(", defaultProtoMask = ");
			updateStr.append(theNode.getDefaultsMask());
			updateStr.append(" WHERE DeviceKey = ");
			updateStr.append(theNode.getDeviceKey());

			// The update count decides whether the settings row still has to be created.
			int rowsUpdated = InsertStmt.executeUpdate(updateStr.toString());

			// no deviceSnmpSettings row yet, insert one
			if (rowsUpdated == 0) {
				insertSnmpSettings(theNode, InsertStmt);
			}
		} catch (SQLException sqle) {
			ourDebugLogger.error("Error on update snmp settings " + sqle);
		}
	}

	/**
	 * Saves the changed tables of the node to the repository.
	 * 
	 * @param theNode
	 *            The node object to modify
	 */
	protected void modify(MxNode theNode) {
		// One connection is opened when first needed and shared by the devices, names, protocol
		// and SNMP blocks. The other tables are written afterwards by helper methods, each on its
		// own connection.
		Connection con = null;
		Statement updateStmt = null;

		try {
			// Flag values used below: 1 for devices, 16 for names, 4 or 32 for protocol info, 2
			// for SNMP, 8 for asset info, 1024 for extended, 2048 for custom, 32 for IP addresses,
			// 128 for attributes and 256 for container and role.
			ourDebugLogger.fine("Device UPDATE " + theNode.getDeviceName()
					+ " change fields " + theNode.getTableChangedFlags());

			/**
			 * ************************************************************************
			 * Table Devices - check only changed data
			 * ***********************************************************************
			 */
			if (theNode.getTableChangedFlag(1)) {
				// The connection is opened only when at least one of the first four blocks runs.
				con = DatabaseManager.getDefaultDatabase().getConnection(
						"MxNodeRepositoryManager.update()");

				updateStmt = con.createStatement();

				StringBuffer sb = new StringBuffer(512);
				// Every column of the devices row is rewritten from the node, not only the ones
				// that changed, and timestamp is refreshed.
				sb.append("UPDATE devices SET ");
				sb.append("name='");
				sb.append(InvalidCharCheck.sqlSafeThis(theNode.getDeviceName()));
				sb.append("', guid='");
				sb.append(InvalidCharCheck.sqlSafeThis(String.valueOf(theNode
						.getAgentUUID())));
				sb.append("', ProductType=");
				MxEnum devTypeEnum = NodeTypeMapper.getDefaultMapper()
						.getByLabel(theNode.getDeviceType());
				sb.append(devTypeEnum.getOrdinal());
				sb.append(", ProductTypeStr='");
				sb.append(InvalidCharCheck.sqlSafeThis(String.valueOf(theNode
						.getDeviceType())));
				sb.append("'");
				List subTypes = theNode.getDeviceSubTypes();
				// Index 0 goes to ProductSubType and index cnt to subType(cnt+1), so cnt 3 writes
				// subType4. Missing entries become empty strings.
				for (int cnt = 0; cnt < 8; cnt++) {
					if (cnt == 0) {
						sb.append(", ProductSubType='");
					} else {
						sb.append(", subType");
						sb.append(cnt + 1);
						sb.append("='");
					}
					if (subTypes.size() > cnt) {
						sb.append(InvalidCharCheck.sqlSafeThis(String
								.valueOf(subTypes.get(cnt))));
					}
					sb.append("'");
				}
				// LockFlags is reset to 0 on every devices update.
				sb.append(", LockFlags=");
				sb.append(0);
				// update any changed information about the device
				sb.append(", fullDNSName='");
				sb.append(InvalidCharCheck.sqlSafeThis(theNode.getHostName()));
				sb.append("', timestamp = ");
				// Updating timestamp here makes getNodesChangedSince report this device.
				sb.append(new java.util.Date().getTime());
				sb.append(", productName = '");
				sb.append(InvalidCharCheck.sqlSafeThis(theNode.getModel()));
				sb.append("', discoveredName = '");
				sb.append(InvalidCharCheck.sqlSafeThis(theNode
						.getDiscoveredName().toString()));
				sb.append("', durableName = '");
				sb.append(InvalidCharCheck.sqlSafeThis(theNode.getDurableName()));
				sb.append("', wwName = '");
				sb.append(InvalidCharCheck.sqlSafeThis(theNode
						.getWorldWideName()));
				sb.append("', uniqueIdentifier = '");
				sb.append(InvalidCharCheck.sqlSafeThis(theNode.getUniqueIdentifier()));
				
				sb.append("' WHERE DeviceKey=");
				sb.append(theNode.getDeviceKey());

				updateStmt.executeUpdate(sb.toString());
				updateStmt.close();
				updateStmt = null;
			} else {
				ourDebugLogger.fine("Attempt to update device table, but not needed ");
			}

			/**
			 * ************************************************************************
			 * Table Names - check only changed data
			 * ***********************************************************************
			 */
			// Set device names
			if (theNode.getTableChangedFlag(16)) {
				// Opened here only if the devices block did not run.
				if (con == null) {
					con = DatabaseManager.getDefaultDatabase().getConnection(
							"Device.update() b");
				}

				updateStmt = con.createStatement();

				// updateDeviceNames inserts the row itself when none exists.
				updateDeviceNames(theNode, con, updateStmt);
				updateStmt.close();
				updateStmt = null;
			}

			/**
			 * ************************************************************************
			 * Table ProtocolInfo (or IP address) - check only changed data
			 * ***********************************************************************
			 */
			if (theNode.getTableChangedFlag(4)
					|| theNode.getTableChangedFlag(32)) {
				// A change to the IP list (flag 32) also rewrites this row, because IPAddressable
				// is derived from whether the list is empty.
				if (con == null) {
					con = DatabaseManager.getDefaultDatabase().getConnection(
							"Device.update");
				}

				updateStmt = con.createStatement();

				StringBuffer sb = new StringBuffer(512);
				// IPAddressable becomes 1 when the node has at least one address.
				int ipAddressable = booleanToDbInt(theNode.getIPAddressList()
						.size() > 0);
				sb.append("UPDATE deviceProtocolInfo SET ");
				// update any changed information about the device
				sb.append("IPAddressable=");
				sb.append(ipAddressable);
				// IPX is written as 0, as in add.
				sb.append(", IPXAddressable= 0"); // not on

				// update protocol flags
				sb.append(", SNMP=");
				sb.append(booleanToDbInt(theNode
						.getIsProtocolSupported(MgmtProtoType_t.SNMP_PROTO)));
				sb.append(", SNMPverStr='");
				sb.append(nullValToDB(theNode
						.getProtocolVerStr(MgmtProtoType_t.SNMP_PROTO)));

				sb.append("', HTTP=");
				sb.append(booleanToDbInt(theNode
						.getIsProtocolSupported(MgmtProtoType_t.HTTP_PROTO)));

				sb.append(", DMI=");
				sb.append(booleanToDbInt(theNode
						.getIsProtocolSupported(MgmtProtoType_t.DMI_PROTO)));
				sb.append(", DMIverStr='");
				sb.append(nullValToDB(theNode
						.getProtocolVerStr(MgmtProtoType_t.DMI_PROTO)));

				sb.append("', WBEM=");
				sb.append(booleanToDbInt(theNode
						.getIsProtocolSupported(MgmtProtoType_t.WBEM_PROTO)));
				sb.append(", WBEMverStr='");
				sb.append(nullValToDB(theNode
						.getProtocolVerStr(MgmtProtoType_t.WBEM_PROTO)));

				sb.append("', WSMAN=");
				sb.append(booleanToDbInt(theNode
						.getIsProtocolSupported(MgmtProtoType_t.WSMAN_PROTO)));
				sb.append(", WSMANverStr='");
				sb.append(nullValToDB(theNode
						.getProtocolVerStr(MgmtProtoType_t.WSMAN_PROTO)));

				sb.append("', SSH=");
				sb.append(booleanToDbInt(theNode
						.getIsProtocolSupported(MgmtProtoType_t.SSH_PROTO)));
				sb.append(", SSHverStr='");
				sb.append(nullValToDB(theNode
						.getProtocolVerStr(MgmtProtoType_t.SSH_PROTO)));

				sb.append("', SMH=");
				sb.append(booleanToDbInt(theNode
						.getIsProtocolSupported(MgmtProtoType_t.SMH_PROTO)));
				sb.append(", SMHverStr='");
				sb.append(nullValToDB(theNode
						.getProtocolVerStr(MgmtProtoType_t.SMH_PROTO)));

				// A null primary address is stored as the text "null", which loadMxNode filters
				// out.
				sb.append("', PrimaryAddress ='");
				sb.append(InvalidCharCheck.sqlSafeThis(String.valueOf(theNode
						.getPrimaryIPAddress())));
				sb.append("', WMIProxyID =");
				sb.append(theNode.getWmiProxyID());
				sb.append(" WHERE DeviceKey=");
				sb.append(theNode.getDeviceKey());

				updateStmt.executeUpdate(sb.toString());
				updateStmt.close();
				updateStmt = null;
			} // end if protocol info changed

			/**
			 * ************************************************************************
			 * Table SNMP Settings - check only changed data
			 * ***********************************************************************
			 */
			// Set the SNMP info
			if (theNode.getTableChangedFlag(2)) {
				if (con == null) {
					con = DatabaseManager.getDefaultDatabase().getConnection(
							"Device.update");
				}

				updateStmt = con.createStatement();

				// updateSnmpSettings inserts the row when the update matches none.
				updateSnmpSettings(theNode, updateStmt);
				updateStmt.close();
				updateStmt = null;
			}
		} catch (SQLException sqle) {
			ourDebugLogger
					.error("DatabaseError:device.update() error updating device information");
			ourDebugLogger.exception(sqle);
		} catch (Exception ex) {
			ourDebugLogger
					.error("NodeRepoMgr.modify() error updating device information "
							+ ex);
		} finally {
			// return the connection back to the pool
			if (con != null) {
				try {
					DatabaseManager.getDefaultDatabase().releaseConnection(con);
				} catch (SQLException sqle) {
				}
			}
		}

		/**
		 * Table AssetInfo : check only changed data
		 */
		if (theNode.getTableChangedFlag(8)) {
			// Flag 8 covers both DB_DeviceInfoEx and DB_DeviceInfo, so both are rewritten
			// together.
			updateDeviceInfoExInformation(theNode);
			updateDeviceInfoInformation(theNode);
		} // end if table Asset info changed

		/**
		 * *******************************************
		 * Table Device Extended Attributes : check only changed data
		 * ************************
		 */
		if (theNode.getTableChangedFlag(1024)) {
			// The extended asset attributes are saved only when flag 1024 is set.
			updateExtendedDeviceInformation(theNode);
		} // end extended attributes save

		/**
		 * *******************************************
		 * Table Device Custom Attributes : check only changed data
		 * ***************************
		 */
		if (theNode.getTableChangedFlag(2048)) {
			// The custom attributes are saved only when flag 2048 is set, the same check that add
			// uses.
			updateDeviceCustomAttributes(theNode);
		} // end custom attributes save

		/**
		 * Table IP Address : save the ip address map into the db
		 */
		if (theNode.getTableChangedFlag(32)) {
			// Flag 32 also triggered the deviceProtocolInfo rewrite above; here the address rows
			// themselves are synced.
			updateIPAddress(theNode);
		}

		// Set node attributes
		if (theNode.getTableChangedFlag(128)) {
			// updateNodeAttributes also deletes stored properties that the node no longer has.
			updateNodeAttributes(theNode);
		}

		// update device container and role information for this device
		if (theNode.getTableChangedFlag(256)) {
			// updateDevContainerAndRole stamps the device itself, so with this flag set, the
			// timestamp is written twice in one modify.
			updateDevContainerAndRole(theNode);
		}

		// update the modified info
		updateDeviceMxObjectValues(theNode);

		// The device is stamped as changed only when some flag is set. The modified-values update
		// above runs even when none is.
		if (theNode.getTableChangedFlags() > 0) {
			markDeviceInfoAsChanged(theNode);
		}

		// Flags are cleared whether or not each write succeeded, so a failed table write is not
		// repeated on the next modify.
		theNode.clearTableChangedFlag();
	}

	/**
	 * Delete the node from the local repository.
	 * 
	 * @throws MxNodeDeleteException
	 */
	protected void delete(MxNode theNodeToDelete) throws MxNodeDeleteException {
		Connection con = null;
		Statement stmt = null;
		PreparedStatement pstmt = null;
		String command;
		int nRowCount;

		// The key comes from the node. verifyNodeDbIntegrity relies on this by building a
		// throwaway node whose GUID holds the key.
		int deleteDeviceId = theNodeToDelete.getDeviceKey();

		try {
			// get a good database connection
			con = DatabaseManager.getDefaultDatabase().getReUsableConnection(
					"MxNodeRepositoryManager.delete()");

			// remove the device from all device tables
			for (int tabListPos = 0; tabListPos < cleanTableList.length; tabListPos++) {
				// Each table is cleared in its own try block, so a failure on one table is logged
				// and the remaining tables are still cleared.
				try {
					StringBuffer sqlStr = new StringBuffer(250);
					sqlStr.append("delete from ");
					sqlStr.append(cleanTableList[tabListPos]);
					sqlStr.append(" where DeviceKey = ?");

					// The key is bound as a parameter; only the table name is spliced into the
					// text.
					pstmt = con.prepareStatement(sqlStr.toString());
					pstmt.setInt(1, deleteDeviceId);
					pstmt.executeUpdate();
				} catch (SQLException ex) {
					ourDebugLogger.panic("failed to remove from DB table "
							+ cleanTableList[tabListPos] + " " + ex);
					ourDebugLogger.exception(ex);
				} finally {
					pstmt.close();
					pstmt = null;
				}
			}

			// remove the trapvarbind data
			try {
				// Trap var-binds are reached through trapData and notices, so they must be deleted
				// before the trapData and notices rows they are found through.
				command = "DELETE from trapVarBindData where trap_rec_id IN "
						+ "(Select rec_id from trapData where notice_id IN "
						+ "(Select NoticeId  from notices WHERE DeviceKey = ? ))";

				pstmt = con.prepareStatement(command);
				pstmt.setInt(1, deleteDeviceId);
				nRowCount = pstmt.executeUpdate();
			} catch (SQLException sqle) {
				ourDebugLogger.panic("Delete node error " + sqle);
			} finally {
				pstmt.close();
				pstmt = null;
			}

			// remove the trapdata
			try {

				// trapData is found through notices, so it is deleted before the notices rows.
				command = "DELETE from trapData where notice_id IN "
						+ "(Select NoticeId  from notices WHERE DeviceKey = ?)";

				pstmt = con.prepareStatement(command);
				pstmt.setInt(1, deleteDeviceId);
				nRowCount = pstmt.executeUpdate();
			} catch (SQLException sqle) {
				ourDebugLogger.panic("Delete devices error " + sqle);
			} finally {
				pstmt.close();
				pstmt = null;
			}

			// remove the discovery information for this device
			try {
				// The discovery task results for the key are deleted here as well.
				stmt = con.createStatement();
				command = "DELETE from GC_TaskResults where DeviceKey = "
						+ deleteDeviceId;

				nRowCount = stmt.executeUpdate(command);
			} catch (SQLException sqle) {
				ourDebugLogger.log(1,
						"Delete devices error " + sqle);
			} finally {
				stmt.close();
				stmt = null;
			}

			// remove the swComponentEvents for this device
			try {
				// swComponentEvents, noticeDetails and cmEventText are all found through the
				// device's notices, so each must be deleted before the notices delete further
				// down.
				stmt = con.createStatement();
				command = "DELETE from swComponentEvents where noticeid IN "
						+ "(Select NoticeId  from notices WHERE DeviceKey = "
						+ deleteDeviceId + ")";

				nRowCount = stmt.executeUpdate(command);
			} catch (SQLException sqle) {
				ourDebugLogger.panic("Delete devices error " + sqle);
			} finally {
				stmt.close();
				stmt = null;
			}

			// remove the noticeDetails for this device
			try {
				stmt = con.createStatement();
				command = "DELETE from noticeDetails where noticeid IN "
						+ "(Select NoticeId  from notices WHERE DeviceKey = "
						+ deleteDeviceId + ")";

				nRowCount = stmt.executeUpdate(command);
			} catch (SQLException sqle) {
				ourDebugLogger.panic("Delete devices error " + sqle);
			} finally {
				stmt.close();
				stmt = null;
			}

			// remove the notice text for this device
			try {
				stmt = con.createStatement();
				command = "DELETE from cmEventText where noticeid IN "
						+ "(Select NoticeId  from notices WHERE DeviceKey = "
						+ deleteDeviceId + ")";

				nRowCount = stmt.executeUpdate(command);
			} catch (SQLException sqle) {
				ourDebugLogger.panic("Delete devices error " + sqle);
			} finally {
				stmt.close();
				stmt = null;
			}

			// remove the notice for this device
			try {
				// Notices go last among the notice-related tables, since the deletes above look up
				// NoticeId through them.
				stmt = con.createStatement();
				command = "DELETE from notices  WHERE DeviceKey = "
						+ deleteDeviceId;

				nRowCount = stmt.executeUpdate(command);
			} catch (SQLException sqle) {
				ourDebugLogger.panic("Delete devices error " + sqle);
			} finally {
				stmt.close();
				stmt = null;
			}

			// remove device associations for this device
			try {
				// An association is removed whether the device is its first or its second member.
				stmt = con.createStatement();
				command = "DELETE from device_associations WHERE DeviceKey1 = "
						+ deleteDeviceId + " or DeviceKey2 = " + deleteDeviceId;

				nRowCount = stmt.executeUpdate(command);
			} catch (SQLException sqle) {
				ourDebugLogger.panic("Delete devices error " + sqle);
			} finally {
				stmt.close();
				stmt = null;
			}
			// now remove the topology information from rackTopology
			try {
				// link the left and right neighbors of the removed device
				// to each other
				int rightNeighbor = -1, leftNeighbor = -1;
				// The deleted enclosure's neighbours are linked to each other. For chain A-B-C,
				// deleting B finds C (its left is B) and A (its right is B); A's right becomes C
				// and C's left becomes A; then B's own row is removed.
				ResultSet rs = null;
				stmt = con.createStatement();
				// The enclosure whose left neighbour is the deleted device becomes the new right
				// neighbour; it stays -1 when there is none.
				command = "SELECT distinct Encl_DeviceKey from rackTopology where Left_Neighbor_DeviceKey = "
						+ deleteDeviceId;
				rs = stmt.executeQuery(command);
				if (rs.next())
					rightNeighbor = rs.getInt(1);

				rs.close();
				stmt.close();
				stmt = null;

				stmt = con.createStatement();
				command = "SELECT distinct Encl_DeviceKey from rackTopology where Right_Neighbor_DeviceKey = "
						+ deleteDeviceId;
				rs = stmt.executeQuery(command);
				if (rs.next())
					leftNeighbor = rs.getInt(1);

				rs.close();
				stmt.close();
				stmt = null;

				stmt = con.createStatement();
				// Rows that pointed right to the deleted device now point to rightNeighbor, which
				// is -1 when it had no right neighbour.
				command = "UPDATE rackTopology SET Right_Neighbor_DeviceKey = "
						+ rightNeighbor
						+ " WHERE Right_Neighbor_DeviceKey = "
						+ deleteDeviceId;
				nRowCount = stmt.executeUpdate(command);
				stmt.close();
				stmt = null;

				stmt = con.createStatement();
				command = "UPDATE rackTopology SET Left_Neighbor_DeviceKey = "
						+ leftNeighbor + " WHERE Left_Neighbor_DeviceKey = "
						+ deleteDeviceId;
				nRowCount = stmt.executeUpdate(command);
				stmt.close();
				stmt = null;

				stmt = con.createStatement();
				// Only after re-linking is the deleted device's own topology row removed.
				command = "DELETE from rackTopology WHERE Encl_DeviceKey = "
						+ deleteDeviceId;
				nRowCount = stmt.executeUpdate(command);
				stmt.close();
				stmt = null;
			} catch (SQLException sqle) {
				ourDebugLogger.log(1,
						"Delete devices error " + sqle);
			} finally {
				if (stmt != null) {
					stmt.close();
					stmt = null;
				}
			}
		} catch (SQLException e) {
			// This catch sees failures outside the per-step try blocks, such as getting the
			// connection or closing a statement, and turns them into MxNodeDeleteException.
			ourDebugLogger.exception(e);
			throw new MxNodeDeleteException(0);	
		} finally {
		    // A failure to release the connection also throws MxNodeDeleteException, even after a
		    // successful delete.
		    try {
                DatabaseManager.getDefaultDatabase().releaseConnection(con);
            } catch (SQLException e) {
                ourDebugLogger.exception(e);
                throw new MxNodeDeleteException(0);
            }
		}
	}

	/**
	 * Raises a discovered-device alert for nodes that have none and removes
	 * the data of nodes that have notices but are no longer in the device
	 * table.
	 */
	public void verifyNodeDbIntegrity() {
		Statement stmt = null;
		ResultSet rSet = null;
		// first get a connection to the db
		Connection myConnection = null;

		try {
			// Falls back to 1 if looking up the alert type throws MxException.
			int discoveredDeviceNotice = 1;

			try {
				AlertTypeObject atObj = AlertController.getDefaultController()
						.getAlertType("Insight.DiscoveredDevice");
				discoveredDeviceNotice = atObj.getKey();
			} catch (MxException ex) {
				ourDebugLogger.exception(ex);
			}

			myConnection = DatabaseManager.getDefaultDatabase().getConnection(
					"Device.Device.CleanDeviceAndNoticeTables");

			stmt = myConnection.createStatement();

			// Finds device keys that have no notice of the discovered-device type.
			rSet = stmt
					.executeQuery("select distinct devices.devicekey from devices, notices "
							+ "where devices.devicekey not in "
							+ "(select devicekey from notices where noticetype="
							+ discoveredDeviceNotice + ")");

			int curDevKey = 0;

			// get all the device information
			while (rSet.next()) {
				curDevKey = rSet.getInt(1);
				// Only devices that are loaded in memory get an alert; keys the controller does
				// not know are skipped.
				MxNode dev = MxNodeController.getDefaultControllerNoEx()
						.getNodeByKey(new Integer(curDevKey));

				// A failure to raise the alert is logged and the loop moves on to the next device.
				if (dev != null) {
					try {
						AlertController.getDefaultController().addNewAlert("Insight.DiscoveredDevice", AlertState.ACTIVE, 
								AlertSeverity.INFORMATIONAL, dev);
					} catch (UndefinedAlertTypeException ne) {
						ourDebugLogger.exception(ne);
					} catch (MxException mxe) {
						ourDebugLogger.exception(mxe);
					}
				}
			}

			rSet.close();
			rSet = null;
			stmt.close();
			stmt = null;

			// delete any notices that are for nonexistent devices
			stmt = myConnection.createStatement();

			// The second phase finds notices of type 1 whose device key is no longer in devices.
			rSet = stmt
					.executeQuery("select distinct notices.devicekey from  notices where noticetype = 1 and notices.devicekey not in (select devicekey from devices)");

			// get all the device information
			while (rSet.next()) {
				curDevKey = rSet.getInt(1);

				ourDebugLogger
						.warning("in startup, verify node db integrity - node not in device table"
								+ new Integer(curDevKey));

				// deleting a node needs the deviceKey in its guid
				MxNode delNode = new MxNode();
				// The throwaway node gets a GUID built from the orphan key so that delete reads
				// that key through getDeviceKey.
				MxGUID tmpGuid = MxGUID.getNewInstance(delNode, curDevKey);
				delNode.setGUID(tmpGuid);
				// A MxNodeDeleteException from delete lands in the outer catch and ends the whole
				// pass, so later orphan keys are not processed.
				delete(delNode);
			}

			rSet.close();
			rSet = null;
			stmt.close();
			stmt = null;
		} catch (SQLException sqle) {
			ourDebugLogger.exception(sqle);
		} catch (Exception e) {
			ourDebugLogger.exception(e);
		} finally {
			// be sure to release the connection if necessary
			try {
				DatabaseManager.getDefaultDatabase().releaseConnection(
						myConnection);
			} catch (SQLException sqle) {
			}
		} // end try-catch-finally
	}

	protected synchronized void saveMagPacData(MxNode theNode, String IpAddr,
			String MacAddr, String IpSubnetMask, String IfType) {
		// Nodes marked deleted are skipped. The method is synchronized on this manager, as is
		// getMagPacData.
		if (theNode.isDeviceDeleted()) {
			return;
		}

		// A null argument becomes "", but a value that is blank after trimming becomes a single
		// space. So a MacAddr of "  " is stored as " ", while a null MacAddr is stored as "".
		String ipAddr = "", macAddr = "", ipMask = "", ifType = "";
		Connection conn = null;
		PreparedStatement stmt = null;

		// null values to ""
		if (IpAddr != null) {
			ipAddr = IpAddr.trim();
		}

		if (MacAddr != null) {
			macAddr = MacAddr.trim();
			if (macAddr.equals("")) {
				macAddr = " ";
			}
		}

		if (IpSubnetMask != null) {
			ipMask = IpSubnetMask.trim();
			if (ipMask.equals("")) {
				ipMask = " ";
			}
		}

		if (IfType != null) {
			ifType = IfType.trim();

			if (ifType.equals("")) {
				ifType = " ";
			}
		}

		// The key comes from getKey, while the IPAddress rows are written by add under
		// getDeviceKey.
		int devkey = theNode.getKey();
		String devname = theNode.getNameString();

		// construct the SQL statement
		String label, updateReq;
		// With no IP address given, the statement has no address filter and updates every
		// IPAddress row of the device.
		if (ipAddr.equals("")) {
			updateReq = "update IPAddress set "
					+ " MACaddr = ?,"
					+ " IPsubnetMask = ?,"
					+ " IFType = ? where"
					+ " DeviceKey = ?";
		} else {
			// With an address, only the row for that address is updated.
			updateReq = "update IPAddress set "
					+ " MACaddr = ?,"
					+ " IPsubnetMask = ?,"
					+ " IFType = ? where"
					+ " DeviceKey = ?"
					+ " and   IPAddress = ?";
		}

		try {
			// get connection
			conn = DatabaseManager.getDefaultDatabase().getConnection(
					"MxNodeRepositoryManager.saveMagPacData "+devname);
			stmt = conn.prepareStatement(updateReq);
			stmt.setString(1, macAddr);
			stmt.setString(2, ipMask);
			stmt.setString(3, ifType);
			stmt.setInt(4, devkey);
			// Parameter 5 exists only in the address-filtered statement, so it is bound only in
			// that case.
			if (!ipAddr.equals("")) {
				stmt.setString(5, ipAddr);
			}
			stmt.executeUpdate();
		} catch (SQLException sqle) {
			// Errors are logged only when debug level 1 is active; otherwise the failure passes
			// silently.
			if (ourDebugLogger.check(1)) {
				label = " MxNodeRepositoryManager.saveMagPacData(" + ipAddr + ", "
						+ macAddr + ", " + ipMask + ", " + ifType + ")"
						+ " for " + devname + ", devkey=" + devkey;
				ourDebugLogger.error("DatabaseError:" + label + ", error "
						+ sqle);
			}
		} finally {
			// release
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException sqle) {
			}

			if (conn != null) {
				try {
					DatabaseManager.getDefaultDatabase()
							.releaseConnection(conn);
				} catch (SQLException sqle) {
				}
			}
		}
	}

	// get Ip, mac address, subnetmask and ifType of all addresses of the node
	protected synchronized void getMagPacData(MxNode theNode, Vector MPdat) {
		// Rows are appended to the caller's Vector as String[4] of IP, MAC, mask and interface
		// type, without clearing what is already in it. A null Vector means nothing is read.
		if (null == MPdat) {
			return;
		}

		// no delete node
		if (theNode.isDeviceDeleted()) {
			// Nodes marked deleted add nothing.
			return;
		}

		Connection conn = null;
		Statement stmt = null;
		ResultSet rSet = null;
		int devkey = theNode.getKey();
		String devname = theNode.getNameString();
		String label = " device.getMagPacData() for " + devname + ", devkey="
				+ devkey;

		try {
			conn = DatabaseManager.getDefaultDatabase().getConnection(
					"Device.getMagPacData");
			// The int key is appended straight into the SQL text.
			stmt = conn.createStatement();
			rSet = stmt
					.executeQuery("select IPAddress, MACaddr, IPsubnetMask, IFType "
							+ " from IPAddress where DeviceKey = "
							+ devkey);
			while (rSet.next()) {
				// A new array is created for each row, so the elements stored in the Vector are
				// independent of one another.
				String MagPacDat[] = new String[4];
				// Each column is trimmed. A null column is returned as "".
				MagPacDat[0] = trimOrEmpty(rSet.getString("IPAddress"));
				MagPacDat[1] = trimOrEmpty(rSet.getString("MACaddr"));
				MagPacDat[2] = trimOrEmpty(rSet.getString("IPsubnetMask"));
				MagPacDat[3] = trimOrEmpty(rSet.getString("IFType"));
				MPdat.addElement(MagPacDat);

				if (ourDebugLogger.check(41)) {
					ourDebugLogger.finer(label + " -- ipAddr=" + MagPacDat[0]
							+ ", MACaddr=" + MagPacDat[1] + ", ipMask="
							+ MagPacDat[2] + ", ifType=" + MagPacDat[3]);
				}
			}

			//if debug enabled, then double check 'em
			if (DebugOutput.debugEnabled) {
				// The debug pass walks the whole Vector, so it also logs elements the caller put
				// there before this call.
				Enumeration em = MPdat.elements();
				while (em.hasMoreElements()) {
					String mpd[] = (String[]) em.nextElement();
					if (ourDebugLogger.check(20)) {
						ourDebugLogger.finer(label + " = doubleCheck => IpAddr="
								+ mpd[0] + ", MacAddr=" + mpd[1] + ", IpMask="
								+ mpd[2] + ", IfType=" + mpd[3]);
					}
				}
			}
		} catch (SQLException sqle) {
			ourDebugLogger.error("DatabaseError: " + label + ", error "
					+ sqle);
		} finally {

			// release
			try {
				if (rSet != null) {
					rSet.close();
				}

				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException sqle) {
			}

			if (conn != null) {
				try {
					DatabaseManager.getDefaultDatabase()
							.releaseConnection(conn);
				} catch (SQLException sqle) {
				}
			}
		}
	}

	// trims a column value, giving "" for a null value
	private String trimOrEmpty(String sVal) {
		// Columns saved by saveMagPacData as a single space come back here as "".
		if (sVal == null) {
			return ("");
		}

		return (sVal.trim());
	}

	/**
	 * returns the number of MAC adddresses assigned to this node
	 */
	protected int getMACAddressCount(MxNode theNode) {
		// getMACAddresses returns null on a read error or when no adapters are returned; either
		// case counts as 0.
		List list = getMACAddresses(theNode);
		int macCount = 0;
		if (list == null) {
			macCount = 0;
		} else {
			macCount = list.size();
		}
		return macCount;
	}

	/**
	 * returns a list of MAC adddresses assigned to this node
	 */
	protected List getMACAddresses(MxNode theNode) {
		// Reads CIM_NetworkAdapter records for the node through DataOperations rather than SQL.
		ArrayList allMacs = new ArrayList();
		// The query object selects adapters by node id and snapshot; -1 selects the latest
		// snapshot.
		CIM_NetworkAdapter na = new CIM_NetworkAdapter();
		na.setNodeID(new Long(theNode.getDeviceKey()));
		na.setSnapshotID(new Long(-1)); // use latest snapshot

		DataOperations dop = new DataOperations();
		try {
			Object[] adapterArray = dop.readArray(na);
			// A null array gives null, which differs from an empty list of addresses.
			if (adapterArray == null) {
				return null;
			}

			// Addresses are trimmed and added once each. For example, ["aa ", "aa", " ", null]
			// gives ["aa"].
			for (int i = 0; i < adapterArray.length; i++) {
				CIM_NetworkAdapter cna = (CIM_NetworkAdapter) adapterArray[i];
				String macAddr = cna.getPermanentAddress();
				//add only if this is not null and add it only once!
				if (macAddr != null && macAddr.trim().length() > 0
						&& !allMacs.contains(macAddr.trim())) {
					allMacs.add(macAddr.trim());
				}
			}
			return allMacs;
		} catch (Exception e) {
			ourDebugLogger.error("Data access error in getMACAddresses: " + e);
			// Any read error gives null, which getMACAddressCount counts as 0.
			return null;
		}
	}

	/**
	 * returns MxObjects that are associated with this node
	 * 
	 * @param theNodeLuid
	 */
	protected List<Long> listAssocObjectIdsForNode(Long theNodeLuid) {
		// Returns the associated object LUIDs for a node from deviceAssocObjects, one entry per
		// row with duplicates kept. On a SQL failure, an empty or partial list is returned.
		Long assocObjLuid = null;
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		List assocObjectList = new ArrayList();

		try {
			con = DatabaseManager.getDefaultDatabase()
					.getReUsableConnection(
							"MxNode.listAssocObjectIdsForNode()");

			// The node LUID is bound as a parameter, unboxed from the Long argument.
			stmt = con
					.prepareStatement("select assocObjectLUID from deviceAssocObjects where NodeID = ?");
			stmt.setLong(1, theNodeLuid);

			rs = stmt.executeQuery();
			while (rs.next()) {
				// getLong reads a SQL NULL as 0.
				assocObjLuid = rs.getLong(1);
				if (assocObjLuid != null) {
					assocObjectList.add(assocObjLuid);
				}
			}

			rs.close();
			rs = null;
			stmt.close();
			stmt = null;
		} catch (SQLException e) {
			ourDebugLogger.error("Could not read deviceAssocObjects from DB"
					+ e);
		} finally {

			// release
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException sqle) {
				}
			}

			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException sqle) {
				}
			}

			if (con != null) {
				try {
					DatabaseManager.getDefaultDatabase()
							.releaseConnection(con);
				} catch (SQLException sqle) {
				}
			}
		} // end try-catch-finally

		return assocObjectList;
	}

	/**
	 * List the nodeId for this object
	 * 
	 * @param theAssocObjectLuid
	 * 
	 */
	protected List<Long> listAssocNodeForObjectId(Long theAssocObjectLuid) {
		// The reverse of listAssocObjectIdsForNode: returns the node LUIDs linked to one
		// associated object, with duplicates kept.
		Long assocNodeLuid = null;
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		List assocNodeIdList = new ArrayList();
		try {
			con = DatabaseManager.getDefaultDatabase().getReUsableConnection(
					"MxNode.listAssocNodeForObjectId()");

			// The object LUID is bound as a parameter.
			stmt = con
					.prepareStatement("select NodeID  from deviceAssocObjects where assocObjectLUID = ?");
			stmt.setLong(1, theAssocObjectLuid);

			rs = stmt.executeQuery();
			while (rs.next()) {
				assocNodeLuid = rs.getLong(1);
				if (assocNodeLuid != null) {
					assocNodeIdList.add(assocNodeLuid);
				}

			}

			rs.close();
			rs = null;
			stmt.close();
			stmt = null;
		} catch (SQLException e) {
			ourDebugLogger.error("Could not read deviceAssocObjects from DB"
					+ e);
		} finally {

			// release
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException sqle) {
				}
			}

			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException sqle) {
				}
			}

			if (con != null) {
				try {
					DatabaseManager.getDefaultDatabase()
							.releaseConnection(con);
				} catch (SQLException sqle) {

				}
			}
		} // end try-catch-finally

		return assocNodeIdList;
	}

	/**
	 * store this association
	 * 
	 * @param theNodeLuid
	 * @param assocObjectLuid
	 */
	protected void addAssociatedObjectId(Long theNodeLuid, Long assocObjectLuid) {
		// Inserts a row without checking for an existing one, so calling twice stores the pair
		// twice. A null Long is spliced in as the unquoted word null, which SQL reads as NULL.
		String sqlCmd = "insert into deviceAssocObjects (NodeID,  assocObjectLUID ) values (" +
				theNodeLuid + ", " + assocObjectLuid + ")";

		DatabaseUtils.executeUpdate(sqlCmd);
	}

	/**
	 * Remove this association
	 * 
	 * @param theNodeLuid
	 * @param assocObjectLuid
	 */
	protected void removeAssociatedObjectId(Long theNodeLuid,
			Long assocObjectLuid) {
		// Removes every row for this object and node pair, including duplicates.
		String sqlCmd = "delete from deviceAssocObjects where assocObjectLUID = " +
				assocObjectLuid + " and  NodeID = " + theNodeLuid;

		DatabaseUtils.executeUpdate(sqlCmd);
	}

	/**
	 * Remove all associations of this object
	 * 
	 * @param assocObjectLuid
	 */
	protected void deleteAssocNodeForObjectId(Long assocObjectLuid) {
		// Removes the object's links to all nodes.
		String sqlCmd = "delete from deviceAssocObjects where assocObjectLUID = " +
				assocObjectLuid;

		DatabaseUtils.executeUpdate(sqlCmd);
	}

	/**
	 * Remove all associations of this node
	 * 
	 * @param theNodeLuid
	 */
	protected void deleteAssocObjectIdsForNode(Long theNodeLuid) {
		// Removes all of the node's links to objects.
		String sqlCmd = "delete from deviceAssocObjects where  NodeID = " +
				theNodeLuid;

		DatabaseUtils.executeUpdate(sqlCmd);
	}
}
