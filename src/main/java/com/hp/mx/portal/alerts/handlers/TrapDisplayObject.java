/*
 * Builds a display view of one received SNMP trap from database tables, starting from the alert id
 * of an AlertObject. The caller constructs the object, calls initDbValues and then reads results
 * through the getters. initDbValues opens one connection and runs thirteen loaders in a fixed
 * order, each filling fields and Vectors that later loaders read, so the order of the steps
 * matters. Per-varbind data lives in parallel Vectors by position, and per-index data for table
 * varbinds lives in one flat Vector of TrapInstanceObject entries. removeRedundantData is a
 * separate public pass, and a static Hashtable caches OID-to-name translations across all objects.
 */
package com.hp.mx.portal.alerts.handlers;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.ApiUtility;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

public class TrapDisplayObject 
{
	
	    String trapReceived = null;
	    String trapSource = null;
	    String trapDescription = null;
	    String trapShortDescription = null;
		/**
		 * These four start as empty strings and keep them when the trapitems or MIB file lookups
		 * find no row, unlike the four fields above, which start null.
		 */
		String trapEntOid = "";
	    String trapName = "";
		String mibFileName = "";
	    String mibName = "";
		
	    /**
	     * The per-varbind tables are parallel: position i describes varbind number i+1, because
	     * each loader walks varbind numbers 1..trapVbCount in order and appends. A loader that
	     * finds no row for a varbind and appends nothing shifts every later position in that
	     * table.
	     */
	    Vector trapVbDescTbl = null;
	    Vector trapVbValueTbl = null;
	    Vector trapVbRecTbl = null;
		Vector trapVbOidTbl = null;
	    Vector trapVbInstanceTbl = null;
	    /**
	     * Not parallel to the others: it holds one TrapInstanceObject per index of each varbind,
	     * varbind after varbind, so its size is the sum of the instance counts.
	     */
	    Vector trapVbInstanceObjTbl = null;
	    Vector trapVbEnumTbl = null;
	    Vector trapVbMibNameTbl = null;
	    Vector trapVbMibSyntaxTbl = null;
		 
	    /**
	     * Read from trapData.varbind_rec_count; it bounds most per-varbind loops and grows by one
	     * for each extra bit expanded in setVarbindEnumValues.
	     */
	    int 		trapVbCount = 0;
	    /**
	     * rec_id of the trapData row for the alert; it keys the trapVarbindData queries.
	     */
	    int 		trapDbRec = 0;
	    int bitmapVbElement = 0;   // 1-based index of a varbind whose enum value is a bitmap, 0 for none
	    /**
	     * Trap definition id from trapData; it keys the trapitems, trapItemsex and trapVarbinds
	     * queries.
	     */
	    int trap_id = 0;
	    
	    /**
	     * Static cache of the syntax_id whose syntax_type is OBJECT_IDENTIFIER; 0 means not yet
	     * found, so scanVbMibSyntaxTbl queries again on its next call.
	     */
	    static int nSyntaxOID = 0;
	    /**
	     * Static and shared by every object; keys are full OID strings seen as varbind values,
	     * values the translated name with any cut-off suffix.
	     */
	    static Hashtable oidTbl = null;  // used to translate a long oid to a shorter description
	    
	    AlertObject notice_Object = null;
	    public static DebugSubsystem snmpTrapDebug = null;
	    
		/**
		 * Both are read from trapitems and stay null when no row matches trap_id.
		 */
		private String trapGenericId;
		private String trapSpecificId;

	    static 
	    {
	    	snmpTrapDebug = new DebugSubsystem(TrapDisplayObject.class, "SNMPTraps");
	    } 
	    
	    /**
	     * Only stores the alert and allocates the tables; nothing is read from the database until
	     * initDbValues runs. The static oidTbl is created by the first construction and reused by
	     * all later objects.
	     */
	    public TrapDisplayObject(AlertObject nObject) 
	    {
	        trapReceived = null;
	        trapSource = null;
	        trapDescription = null;
	        trapShortDescription = null;
	        trapVbDescTbl = new Vector(4,2);
	        trapVbValueTbl = new Vector(4,2);
	        trapVbRecTbl = new Vector(4,2);
			trapVbOidTbl = new Vector(4,2);
	        trapVbInstanceTbl = new Vector(4,2);
	        trapVbInstanceObjTbl = new Vector(4,2);
	        trapVbEnumTbl = new Vector(4,2);
	        trapVbMibNameTbl = new Vector(4,2);
	        trapVbMibSyntaxTbl = new Vector(4,2);
	        bitmapVbElement = 0;
	        
	        // initialize the one time oid translation table
	        if (oidTbl == null)
	        {
		        oidTbl = new Hashtable();
	        }
	        notice_Object = nObject;
	    }
	    
	    public AlertObject getNoticeObject()
	    {
	    	return notice_Object;
	    }
	    
	    public String getTrapName()
	    {
	    	return trapName;
	    }
	    
	    public String getEnterpriseOid()
	    {
	    	return trapEntOid;
	    }
	    
	    public String getMibFileName()
	    {
	    	return mibFileName;
	    }

	    public String getMibName()
	    {
	    	return mibName;
	    }
	    
	    /**
	     * Position is zero-based, so inElement 0 is varbind number 1. A null entry reads as an
	     * empty string; an index at or past the table size makes elementAt throw
	     * ArrayIndexOutOfBoundsException.
	     */
	    public String getTrapVbDesc(int inElement)
	    {
	    	if ((String)trapVbDescTbl.elementAt(inElement) != null)
	    	{
		    	return (String)trapVbDescTbl.elementAt(inElement);
	    	}
	    	else return "";
	    }

	    /**
	     * Holds the raw varbind value until setVarbindEnumValues or scanVbMibSyntaxTbl replace it
	     * with enum text or a MIB name.
	     */
	    public String getTrapVbValue(int inElement)
	    {
	    	if ((String)trapVbValueTbl.elementAt(inElement) != null)
	    	{
		    	return (String)trapVbValueTbl.elementAt(inElement);
	    	}
	    	else return "";
	    }	

	    /**
	     * Entries are null for varbinds with no MIB id, which this getter returns as an empty
	     * string.
	     */
	    public String getTrapVbName(int inElement)
	    {
	    	if ((String)trapVbMibNameTbl.elementAt(inElement) != null)
	    	{
		    	return (String)trapVbMibNameTbl.elementAt(inElement);
	    	}
	    	else return "";
	    }	

	    /**
	     * The varbind OID as read from trapVarbindData, trimmed.
	     */
	    public String getTrapVbOid(int inElement)
	    {
	    	if ((String)trapVbOidTbl.elementAt(inElement) != null)
	    	{
		    	return (String)trapVbOidTbl.elementAt(inElement);
	    	}
	    	else return "";
	    }	

	    public int getTrapDbDefinitionId()
	    {
	    	return trap_id;
	    }
	    
	    /**
	     * Includes entries added by bitmap expansion, so it can exceed the count read from
	     * trapData.
	     */
	    public int getTrapVbCount()
	    {
	    	return trapVbCount;
		}

	    /**
	     * Instance count from mibItems.instance_count, or 0 when the varbind has no MIB id; the
	     * element is returned as stored.
	     */
	    public Integer getVbInstanceCount(int inElement)
	    {
	    	return (Integer)trapVbInstanceTbl.elementAt(inElement);
		}
	    
	    /**
	     * Position is into the flat instance table, not a varbind position; entries blanked by
	     * removeRedundantData have a null description.
	     */
	    public TrapInstanceObject getVbInstanceObject(int inElement)
	    {
	    	return (TrapInstanceObject)trapVbInstanceObjTbl.elementAt(inElement);
		}

        /**
         * Issues one query per varbind number 1..trapVbCount and appends OID and value only when a
         * row comes back, so a missing row leaves both tables shorter. A null varbind_oid makes
         * trim throw; the exception is caught, logged and the method returns false.
         */
        private boolean getTrapVbDataRecord(Connection con)
	    {
            if (trapDbRec == -1)
            {
     			return false;
            }
            try
            {
                for (int i = 0 ; i < trapVbCount ; i++)
                {
                    Statement queryStmt = con.createStatement();
                    // varbind_number in the table is 1-based while the loop counter starts at 0,
                    // hence i + 1.
                    ResultSet rs = queryStmt.executeQuery("SELECT  varbind_oid, value FROM trapVarbindData " +
                    		"WHERE trap_rec_id = " + trapDbRec + " AND varbind_number = " + (i + 1));
                    if (rs.next()) 
                    {
                    	// get the OID
                    	String varbindOidStr = rs.getString(1).trim();
                        trapVbOidTbl.addElement(varbindOidStr);

                    	// get the data for the varbinds
                    	String vbValue = rs.getString(2);
                        trapVbValueTbl.add(vbValue);  // the raw value; enum values are translated in another method
                    }
	                rs.close();
	                queryStmt.close();
                }
                return true;
            } 
            catch (SQLException e) 
            {
            	DebugOutput.log(snmpTrapDebug,5, "tdo.getTrapVbDataRecord() " + e.getMessage());
                return false;
            } 
            catch (Exception e) 
            {
            	DebugOutput.log(snmpTrapDebug,5, "tdo.getTrapVbDataRecord() " + e.getMessage());
                return false;
            }
        }
 
        
        /**
         * Joins trapItemsex with mibFiles and mibFilesEx on mib_file_id to find the MIB file and
         * module of the trap definition, using only the first row. No row still returns true and
         * leaves both names as they were; a null column stores null, since trim is skipped for
         * null.
         */
        private boolean getMibDataRecord(Connection con)
	    {
            if (trapDbRec == -1)
            {
     			return false;
            }
            try
            {
                Statement queryStmt = con.createStatement(); 
                ResultSet rs = queryStmt.executeQuery("select mib_file, Module from mibFilesEx, mibfiles, trapitemsex where " +
                		"trapItemsex.trap_id = " + trap_id + 
                		" and mibFilesEx.mib_file_id = trapItemsex.mib_file_id " +
                		" and mibFiles.mib_file_Id = trapItemsex.mib_file_id");
                if (rs.next()) 
                {
                	// get the mibFileName
                	mibFileName = rs.getString("mib_file");
                	mibName = rs.getString("Module");
                	if (mibFileName != null)
                	{
                		mibFileName = mibFileName.trim();
                	}
                	if (mibName != null)
                	{
                		mibName = mibName.trim();
                	}
                }
                rs.close();
                queryStmt.close(); 
                
                return true;
            } 
            catch (SQLException e) 
            {
            	DebugOutput.log(snmpTrapDebug,5, "tdo.getMibDataRecord() " + e.getMessage());
                return false;
            } 
            catch (Exception e) 
            {
            	DebugOutput.log(snmpTrapDebug,5, "tdo.getMibDataRecord() " + e.getMessage());
                return false;
            }
        }

        /**
         * Appends the varbind_mib_id of each varbind number to trapVbRecTbl. A missing row is only
         * logged, so the table can end up shorter than trapVbCount, and getVarbindInstanceCounts
         * treats positions past its end as having no MIB id. The first exception stops the loop
         * and returns false.
         */
        private boolean getVarbindMibRecords(Connection con)
	    {
            if (trap_id == -1)
            {
     			return false;
            }
            for (int i = 0 ; i < trapVbCount ; i++)
            {
	            try
	            {
	                Statement queryStmt = con.createStatement();
	                ResultSet rs = queryStmt.executeQuery("SELECT varbind_mib_id FROM trapVarbinds " +
	                		"WHERE trap_id = " + trap_id + " AND varbind_number = " + (i + 1));
	                if (rs.next()) 
	                {
	                	int nVarbindMibId = rs.getInt("varbind_mib_id");
	                	Integer mibId = new Integer(nVarbindMibId);
	                	trapVbRecTbl.addElement(mibId);
	                }
	                else
	                {
	                	DebugOutput.log(snmpTrapDebug,5, "tdo.getVarbindMibRecords(): mib_id not found!");
	                }
	                rs.close();
	                queryStmt.close();
	            } 
	            catch (SQLException e) 
	            {
	            	DebugOutput.log(snmpTrapDebug,5, "tdo.getVarbindMibRecords() " + e.getMessage());
                    return false;
	            } 
	            catch (Exception e) 
	            {
	            	DebugOutput.log(snmpTrapDebug,5, "tdo.getVarbindMibRecords() " + e.getMessage());
                    return false;
	            }
            }
            return true;

        }
        
        /**
         * Builds one description per varbind from trapVbMibNameTbl, which getVarbindInstanceCounts
         * must fill first. A null name, the placeholder for varbinds without MIB data, becomes a
         * message that quotes the varbind OID. An index past the end of either table throws out of
         * this method, and initDbValues then returns false.
         */
        private boolean getVarbindDescData()
        {
            for (int i = 0 ; i < trapVbCount ; i++)
            {
        		String mibNameStr = (String)trapVbMibNameTbl.elementAt(i);
        		if(mibNameStr == null)
        		{
        			String txtStr = "Mib data does not match the trap, make sure the latest version of the MIB is registered. " +
        					"The SNMP OID is " + (String)trapVbOidTbl.elementAt(i);      			
        			trapVbDescTbl.addElement(txtStr);
        			
        		}
        		else
        		{
	        		String vbValueStr = ApiUtility.getAString("mib" , mibNameStr, "mibDesc", "en", mibNameStr);            
	        		trapVbDescTbl.addElement(vbValueStr);
        		}
        	}   
        	return true;
      }
        
        /**
         * For each varbind, reads name, syntax, enum count and instance count from mibItems
         * through the id in trapVbRecTbl, appends one entry to each of four parallel tables, then
         * appends one TrapInstanceObject per instance. Example: instance_count 2 adds two objects
         * with indexes 1 and 2, both carrying the same varbind OID and numberOfInstances 2, which
         * setVarbindInstanceValueData later uses to locate their arcs.
         */
        private boolean getVarbindInstanceCounts(Connection con)
	    {
        	Integer mibInteger = null;


            for (int i = 0 ; i < trapVbCount ; i++)
            {
		        try
		        {
	        		mibInteger = null;
	        		// trapVbRecTbl may be shorter than trapVbCount, so positions past its end are
	        		// handled as varbinds with no MIB id.
	        		if (trapVbRecTbl.size() > i)
	        		{
	        			mibInteger = (Integer)trapVbRecTbl.elementAt(i);
	        		}
	        		String varbindOidStr = (String)trapVbOidTbl.elementAt(i);
	        		if (mibInteger == null)
	        		{
	        			// in this case no mib data has been defined for this item
	        			// initialize or reset all of the element tables
	        			trapVbMibNameTbl.addElement(null);
	        			// The placeholder entries keep the four tables aligned with varbind
	        			// positions: null name, syntax 2, no enums and no instances.
	        			Integer syntaxId = new Integer(2);
	        			trapVbMibSyntaxTbl.addElement(syntaxId);
	        			Integer enumCount = new Integer(0);
	        			trapVbEnumTbl.addElement(enumCount);
	        			Integer instanceCount = new Integer(0);
	        			trapVbInstanceTbl.addElement(instanceCount);
	        			DebugOutput.log(snmpTrapDebug,6, "tdo.getVarbindInstanceCounts() mib integer not set " + varbindOidStr);
	        			continue;
	        		}
	                Statement queryStmt = con.createStatement();
	                ResultSet rs = queryStmt.executeQuery("SELECT mib_id, mib_name, syntax_id, enum_count, instance_count " +
	                		"FROM mibItems WHERE mib_id = " + mibInteger);
	                // When mib_id has no mibItems row nothing is appended, so the four tables fall
	                // one entry behind the varbind positions from here on.
	                if (rs.next()) 
	                {
	                	int nMibId = rs.getInt("mib_id");
	                	// A null mib_name makes trim throw; the exception ends the loop and the
	                	// method returns false.
	                	String mibNameStr = rs.getString("mib_name").trim();
	                	int nSyntaxId = rs.getInt("syntax_id"); 
	                	mibNameStr = mibNameStr.trim(); 
	                	int nEnumCount = rs.getInt("enum_count");
	                	int nInstanceCount = rs.getInt("instance_count");
	                	
	                	// write these values to the various tables
	                	// we need to know the mib name to complete the trap description
	                	trapVbMibNameTbl.addElement(mibNameStr);
	                	Integer syntaxId = new Integer(nSyntaxId);
	                	trapVbMibSyntaxTbl.addElement(syntaxId);
	                	Integer enumCount = new Integer(nEnumCount);
	                	trapVbEnumTbl.addElement(enumCount);
	                	Integer instanceCount = new Integer(nInstanceCount);
	                	trapVbInstanceTbl.addElement(instanceCount);
	                	
	                	for (int j = 0 ; j < nInstanceCount ; j++)
	                	{
	                		TrapInstanceObject instanceObj =new  TrapInstanceObject();
	                		instanceObj.setBaseMibId(nMibId);
	                		instanceObj.setInstanceIndex(j + 1); // these start at "1"
	                		instanceObj.setVarbindOid(varbindOidStr);
	                		instanceObj.setNumberOfInstances(nInstanceCount);
	                		trapVbInstanceObjTbl.addElement(instanceObj);
	                	}
	                }
	                rs.close();
	                queryStmt.close();
	            } 
	            catch (SQLException e) 
	            {
	            	DebugOutput.log(snmpTrapDebug,5, "tdo.getVarbindInstanceCounts() " + e.getMessage());
                    return false;
	            } 
	            catch (Exception e) 
	            {
	            	DebugOutput.log(snmpTrapDebug,5, "tdo.getVarbindInstanceCounts() " + e.getMessage());
                    return false;
	            }
            }
            return true;

        }
        

       /**
        * For each instance object, finds in mibIndexes the MIB item for index number instanceIndex
        * of the varbind's base item and stores it as mibId. When no row matches, mibId keeps its
        * default 0 and getVarbindInstanceMibNames looks up 0 as it is.
        */
       private boolean setVarbindInstanceMibIds(Connection con)
	    {
            for (int i = 0 ; i < trapVbInstanceObjTbl.size() ; i++)
            {
		        try
		        {
		        	TrapInstanceObject instanceObj = (TrapInstanceObject)trapVbInstanceObjTbl.elementAt(i);
		        	int nMibId = instanceObj.getBaseMibId(); 
		        	int nIndexNumber = instanceObj.getInstanceIndex(); 
		        	Statement queryStmt = con.createStatement();
	                ResultSet rs = queryStmt.executeQuery("SELECT  index_mib_id FROM mibIndexes " +
	                		"WHERE mib_id = " + nMibId + " AND index_number = " + nIndexNumber);
	        		if (rs.next()) 
	                {
	                	int nIndexMibId = rs.getInt("index_mib_id");
	                	instanceObj.setMibId(nIndexMibId);
	                	trapVbInstanceObjTbl.setElementAt(instanceObj,i);  // actually we shouldn't have to replace this,
	                // 	replace it just in case the method acts like it adds to the Vector
	                }
	                rs.close();
	                queryStmt.close();
	            } 
	            catch (SQLException e) 
	            {
	            	DebugOutput.log(snmpTrapDebug,5, "tdo.setVarbindInstanceMibIds() " + e.getMessage());
                    return false;
	            } 
	            catch (Exception e) 
	            {
	            	DebugOutput.log(snmpTrapDebug,5, "tdo.setVarbindInstanceMibIds() " + e.getMessage());
                    return false;
	            }
            }
            return true;

        }

	/**
	 * Resolves each instance's mibId to its mib_name in mibItems and, through trapSyntaxTypes, to
	 * a syntax_type string; setVarbindInstanceValueData depends on that string to tell address
	 * indexes from others.
	 */
	private boolean getVarbindInstanceMibNames(Connection con)
	    {
            for (int i = 0 ; i < trapVbInstanceObjTbl.size() ; i++)
            {
		        try
		        {
		        	TrapInstanceObject instanceObj = (TrapInstanceObject)trapVbInstanceObjTbl.elementAt(i);
		        	int nMibId = instanceObj.getMibId();
		        	Integer mibInteger = new Integer(nMibId); 
		        	if (mibInteger != null)
		        	{
		                Statement queryStmt = con.createStatement();
		                ResultSet rs = queryStmt.executeQuery("SELECT mib_id, mib_name, syntax_id " +
		                		"FROM mibItems WHERE mib_id = " + mibInteger);
		                int syntaxId = -1;
		                if (rs.next()) 
		                {
		                	nMibId = rs.getInt("mib_id");
		                	String mibNameStr = rs.getString("mib_name").trim();
		                	syntaxId = rs.getInt("syntax_id"); 
		                	mibNameStr = mibNameStr.trim(); 
		                	instanceObj.setMibName(mibNameStr);
		                	trapVbInstanceObjTbl.setElementAt(instanceObj,i);  // actually we shouldn't have to replace this,
		                // 	replace it just in case the method acts like it adds to the Vector
		                }
		                rs.close();
		                queryStmt.close();
		                // syntaxId stays -1 when mibItems has no row, which skips the syntax query
		                // and leaves syntaxIdStr null, so the index is later read as a single arc.
		                if (syntaxId != -1)
		                {
		                	Integer syntaxIdInteger = new Integer(syntaxId);
			        		queryStmt = con.createStatement();
			                rs = queryStmt.executeQuery("SELECT syntax_id, syntax_type " +
			                		"FROM trapSyntaxTypes WHERE syntax_id = " + syntaxIdInteger);
			                if (rs.next()) 
			                {
			                	syntaxId = rs.getInt("syntax_id");
			                	String syntaxIdStr = rs.getString("syntax_type");
			                	syntaxIdStr = syntaxIdStr.trim();
			                	instanceObj.setSyntaxIdStr(syntaxIdStr);
			                	trapVbInstanceObjTbl.setElementAt(instanceObj,i);  // actually we shouldn't have to replace this,
				                // 	replace it just in case the method acts like it adds to the Vector
			                }
			                rs.close();
			                queryStmt.close();
		                }
		        	}
	            } 
	            catch (SQLException e) 
	            {
	            	DebugOutput.log(snmpTrapDebug,5, "tdo.getVarbindInstanceMibNames() " + e.getMessage());
                    return false;
	            } 
	            catch (Exception e) 
	            {
	            	DebugOutput.log(snmpTrapDebug,5, "tdo.getVarbindInstanceMibNames() " + e.getMessage());
                    return false;
	            }
            }
            return true;

        }
       

       
        /**
         * Reads name, enterprise OID and generic and specific ids of the trap definition from
         * trapitems, first row only. A null column makes trim throw and the method returns false;
         * no row returns true and leaves the fields unchanged.
         */
        private boolean getTrapNameAndEnterprise(Connection con)
	    {
            try
            {
                Statement queryStmt = con.createStatement(); 
                ResultSet rs = queryStmt.executeQuery("SELECT trap_name, trap_enterprise, trap_generic_id, trap_specific_id " +
                "FROM trapitems WHERE trap_id = " + trap_id);
                if (rs.next()) 
                {
                	// get the trap name, enterprise and ids
                	trapName = rs.getString("trap_name").trim();
                	trapEntOid = rs.getString("trap_enterprise").trim();
					trapGenericId = rs.getString("trap_generic_id").trim();
					trapSpecificId = rs.getString("trap_specific_id").trim();
                }
                rs.close();
                queryStmt.close(); 
                return true;
            } 
            catch (SQLException e) 
            {
            	DebugOutput.log(snmpTrapDebug,5, "tdo.getTrapNameAndEnterprise() " + e.getMessage());
                return false;
            } 
            catch (Exception e) 
            {
            	DebugOutput.log(snmpTrapDebug,5, "tdo.getTrapNameAndEnterprise() " + e.getMessage());
                return false;
            }
        }

        /**
         * Sets each instance's description from its mib name, which getVarbindInstanceMibNames
         * must set first; a missing name is replaced by the text "Error" before the lookup.
         * Returns true unless an exception escapes.
         */
        public boolean setVarbindInstanceDescData()
	    {
            for (int i = 0 ; i < trapVbInstanceObjTbl.size() ; i++)
            {
            	TrapInstanceObject instanceObj = (TrapInstanceObject)trapVbInstanceObjTbl.elementAt(i);
        		String mibNameStr = instanceObj.getMibName();
        		if (mibNameStr == null)
        		{
        			// this should not happen
        			mibNameStr = "Error";
        		}
        		String vbValueStr = ApiUtility.getAString("mib" , mibNameStr, "mibDesc", "en", mibNameStr);  
        		instanceObj.setDescription(vbValueStr);
        		// The element is the same object changed above; setElementAt writes it back in
        		// place without changing the table size.
        		trapVbInstanceObjTbl.setElementAt(instanceObj,i);

        	} 
        	return true;
      }

        /**
         * Each instance's value is taken from the end of its varbind oid: one arc, or four for an
         * IPAddress index. The last arcs are the index values, in order. Example: oid "1.3.6.9.4.7" has 5
         * periods. With 2 instances, index 1 starts after period 5-(2-1)=4 and gives "4"; index 2
         * starts after period 5 and gives "7".
         */
        public boolean setVarbindInstanceValueData()
	    {
            // Runs after getVarbindInstanceMibNames because the number of arcs each index takes
            // depends on its syntax string.
            for (int i = 0 ; i < trapVbInstanceObjTbl.size() ; i++)
            {
            	TrapInstanceObject instanceObj = (TrapInstanceObject)trapVbInstanceObjTbl.elementAt(i);
        		String varbindOid = instanceObj.getVarbindOid();
                int nNumberOfInstances = instanceObj.getNumberOfInstances();
                int nIndex = instanceObj.getInstanceIndex();
        		int periodCount = 0;
        		String wrkStr = "";
        		
        		// the appendices of the varbind contain the actual instance data
        		// we use the instanceIndex (which starts at 1) to indicate which of the
        		// instance appendix values in this varbindOid we are interested in
        		
        		int j;
        		// Counts every period in the OID; the index arcs are the last arcs of the OID.
        		for (j = 0 ; j < varbindOid.length() ; j++)
        		{
        			char wrkChar = varbindOid.charAt(j);
        			if (wrkChar == '.')
        			{
        				periodCount++;
        			}
        		}
        		// an IPAddress index occupies four arcs, any other index one arc
        		int nOwnArcs = "IPAddress".equals(instanceObj.getSyntaxIdStr()) ? 4 : 1;
        		int nLaterArcs = 0;
        		// Instances of one varbind sit next to each other in index order, so the later
        		// instances of this varbind are the next numberOfInstances - instanceIndex
        		// entries, and their arcs follow this one's at the end of the OID.
        		for (int k = 1 ; k <= nNumberOfInstances - nIndex ; k++)
        		{
        			TrapInstanceObject laterObj = (TrapInstanceObject)trapVbInstanceObjTbl.elementAt(i + k);
        			nLaterArcs += "IPAddress".equals(laterObj.getSyntaxIdStr()) ? 4 : 1;
        		}
        		// number of the period that precedes the desired appendix
        		periodCount = periodCount - (nLaterArcs + nOwnArcs - 1);
        		for (j = 0 ; j < varbindOid.length() ; j++)
        		{
        			char wrkChar = varbindOid.charAt(j);
        			if (wrkChar == '.')
        			{
        				periodCount--;
        				// If the computed count is zero or negative, as when the OID has fewer
        				// arcs than its indexes need, no period brings it to zero, j ends at the
        				// OID length and the value comes out empty.
        				if (periodCount == 0)
        				{
        					j++;
        					break;
        				}
        			}
        		}
        		// copy the appendix, one arc or four for an address
        		int nArcsLeft = nOwnArcs;
        		for ( ; j < varbindOid.length() ; j++)
        		{
        			char wrkChar = varbindOid.charAt(j);
        			if (wrkChar == '.')
        			{
        				nArcsLeft--;
        				if (nArcsLeft == 0)
        				{
        					break;
        				}
        			}
        			wrkStr = wrkStr + wrkChar;
        		}
            	instanceObj.setValue(wrkStr);
            	
            	String syntaxIdStr = instanceObj.getSyntaxIdStr();
            	if (syntaxIdStr != null)
            	{
		           	if (syntaxIdStr.equals("IPAddress"))
		           	{
		            	long[] ipArray = new long[4];
		            	long[] ipMask = new long[4];
		            	// The int literal 0xff000000 is negative and widens to a long with the
		            	// upper 32 bits set; for four arcs of at most 255 ipAddr fits in 32 bits,
		            	// so the masked result is still just the top byte.
		            	ipMask[0] = 0xff000000;  
		            	ipMask[1] = 0x00ff0000;
		            	ipMask[2] = 0x0000ff00;
		            	ipMask[3] = 0x000000ff;
		            	String tmpStr = instanceObj.getValue();
		            	tmpStr = tmpStr.trim();
		            	String[] ipArcs = tmpStr.split("\\.");
		            	long ipAddr = 0;
		            	for (int k = 0 ; k < ipArcs.length ; k++)
		            	{
		            		ipAddr = (ipAddr << 8) | Long.parseLong(ipArcs[k]);
		            	}
		            	int nShift = 24;
		            	for (int k = 0 ; k < 4 ; k++)
		            	{
			            	// extract one byte from the address
		            		ipArray[k] = ipAddr & ipMask[k];
			            	// shift it to the right position
		            		ipArray[k] = ipArray[k] >> nShift;
			            	// set up for the next byte to be shifted
		            		nShift = nShift - 8;
		            	}
		            	tmpStr = ipArray[0] + "." + ipArray[1] + "." + ipArray[2] + "." + ipArray[3];
		            	instanceObj.setValue(tmpStr);
		            	
		           	}
		           	
            	}
            	
            	
        		trapVbInstanceObjTbl.setElementAt(instanceObj,i);

        	} 
        	return true;
      }


        /**
         * For each varbind whose MIB item declares enums, replaces the numeric value with the
         * matching enum_text from mibEnumXrefs, looked up by the id in trapVbRecTbl. The loop
         * bound is the size of trapVbEnumTbl, which bitmap expansion never grows, so appended
         * entries are not revisited. A value that is not a decimal integer makes new Integer
         * throw; it is caught, the method returns false and earlier replacements stay.
         */
        public boolean setVarbindEnumValues(Connection con)
	    {
		        try
		        {
		           for (int i = 0 ; i < trapVbEnumTbl.size() ; i++)
		            {
		        		Integer numberOfEnums = (Integer)trapVbEnumTbl.elementAt(i);
		        		int nEnums = numberOfEnums.intValue();
		        		if (nEnums != 0)
		        		{
		        			Integer mibIdInt = (Integer)trapVbRecTbl.elementAt(i);
		        			String value = (String)trapVbValueTbl.elementAt(i);
		        			Integer valueInt = new Integer(value);
	        				int nValue = valueInt.intValue();
		        			// Example: bitmapVbElement 3 sends position 2 down the bitmap branch;
		        			// every other position gets one lookup of its whole value.
		        			if ((bitmapVbElement == 0) || (i != (bitmapVbElement - 1)))
		        			{
		        			        Statement queryStmt = con.createStatement();
		        	                ResultSet rs = queryStmt.executeQuery("SELECT  enum_text FROM mibEnumXrefs " +
		        	                		"WHERE mib_id = " + mibIdInt +
		        	                		" AND enum_value = " + valueInt);
		        	                // No matching enum leaves the numeric value unchanged.
		        	                if (rs.next()) 
		        	                {
		        	                	String enumTextStr = rs.getString("enum_text");
		        	                    enumTextStr = enumTextStr.trim();
		        	                    trapVbValueTbl.setElementAt(enumTextStr,i);
		        	                }
		        	                rs.close();
		        	                queryStmt.close();
		        			}
		        			else
		        			{
		        				// set the data as a bitmap
		        				int nOriginalValue = nValue;
		        				int mask = 0x00000001;
		        				int index = 0;
		        				String vbDesc = " ";
		        				nValue = nOriginalValue;
		        				Integer instanceCount = null;
		        				TrapInstanceObject io = null;
		        				// All 32 bits are tested; bit 31 yields a negative int, which is
		        				// looked up as it is.
		        				for (int j = 0 ; j < 32 ; j++)
		        				{
		        					nValue = nOriginalValue;
			        				nValue = nValue & mask;
			        				mask = mask << 1;
			        				if (nValue != 0)
			        				{
			        					valueInt = new Integer(nValue);
		        					    Statement queryStmt = con.createStatement();
		        		                ResultSet rs = queryStmt.executeQuery("SELECT  enum_text FROM mibEnumXrefs " +
		        		                		"WHERE mib_id = " + mibIdInt +
		        		                		" AND enum_value = " + valueInt);
		        		                if (rs.next()) 
		        		                {
		        		                	String enumTextStr = rs.getString("enum_text");
		        		                    enumTextStr = enumTextStr.trim();
		        		                    // index counts texts found, not bits, so if the lowest
		        		                    // set bit has no enum row the next bit that has one
		        		                    // still takes over position i.
		        		                    if (index == 0)
		        		                    {
		        		                    	// case where we are replacing the original record
		        		                		instanceCount = (Integer)trapVbInstanceTbl.elementAt(i);
		    		                    	    if (instanceCount.intValue() == 0)
		    		                    	    {
		    		                    	    	io = null;
		    		                    	    }
		    		                    	    else
		    		                    	    {
		    		                    	    	io = (TrapInstanceObject)trapVbInstanceObjTbl.elementAt(i);
		    		                    	    }
		        		                		vbDesc = (String)trapVbDescTbl.elementAt(i);
		        		                		trapVbValueTbl.setElementAt(enumTextStr,i);
		        		                    }
		        		                    else
		        		                    {
		        		                		// Appended entries go only to the value, description
		        		                		// and instance-count tables, and trapVbCount grows
		        		                		// to match, so getTrapVbValue and getTrapVbDesc
		        		                		// reach them past the original varbinds; the OID,
		        		                		// name and syntax tables get no entry for them.
		        		                		trapVbValueTbl.addElement(enumTextStr);
		        		                		trapVbDescTbl.addElement(vbDesc);
		        		                		trapVbInstanceTbl.addElement(instanceCount);
		        		                    	trapVbCount++;
		        		                    	// The instance object taken at position i is
		        		                    	// appended again for each extra bit, so the same
		        		                    	// object can appear more than once in the instance
		        		                    	// table.
		        		                    	if (io != null)
		        		                    	{
		        		                    		trapVbInstanceObjTbl.addElement(io);
		        		                    	}
		        		                    }
		        		                    index++;
		        		                }
		        		                rs.close();
		        		                queryStmt.close();
			        				}
		        				}
		        			}
		        		} // if enumCount != 0
		        	}   
	            } 
	            catch (SQLException e) 
	            {
	            	DebugOutput.log(snmpTrapDebug,5, "tdo.setVarbindEnumValues() " + e.getMessage());
                    return false;
	            }
	            catch (Exception e) 
	            {
	            	DebugOutput.log(snmpTrapDebug,5, "tdo.setVarbindEnumValues() " + e.getMessage());
                    return false;
	            }

            return true;
   
        }

         /**
          * Not called by initDbValues, so it has effect only after initDbValues has filled the
          * tables. Duplicates are blanked rather than removed: a new TrapInstanceObject with a
          * null description takes their place, so sizes and positions stay fixed and later
          * comparisons skip the blank. Any exception is logged and ends the pass, keeping what was
          * blanked so far.
          */
         public void removeRedundantData()
	    {
	            try
	            {
	            	/*   This method's purpose is to remove any trap description data from the objects
	            	*    that duplicates other data.  Duplication can occur when the 
	            	*    trap is defined with both Varbind descriptions as well as Index based descriptions.
	            	*/
		        	for (int i = 0 ; i < trapVbDescTbl.size() ; i++)
		            {
		        		// Texts are compared as description, a space and value, trimmed. Example:
		        		// varbind description "Port" with value "3" matches an instance whose
		        		// description is "Port" and value is "3", and that instance is blanked.
		        		String varbindStr = (String)trapVbDescTbl.elementAt(i);
		        		String wrkStr = (String)trapVbValueTbl.elementAt(i);
		        		// A null value is concatenated as the text "null".
		        		varbindStr = varbindStr + " " + wrkStr;
		        		int nSize = trapVbInstanceObjTbl.size();
		        		for (int k = 0 ; k < nSize ; k++)
		        		{
		        			
		        			TrapInstanceObject instanceObj = getVbInstanceObject(k);
		        			String instanceStr = instanceObj.getDescription();
		        			if (instanceStr != null)
		        			{
			        			wrkStr = instanceObj.getValue();
			        			instanceStr = instanceStr + " " + wrkStr;
			        			instanceStr = instanceStr.trim();
			        			varbindStr = varbindStr.trim();
			        			if (varbindStr.equals(instanceStr))
			        			{
			        				// same records.  Now remove the vb Instance object
			        				// we must set it to something, and "delete" looks better
			        				// than "replace"
			        				instanceObj = new TrapInstanceObject();
			        				trapVbInstanceObjTbl.setElementAt(instanceObj,k);
			        			}
		        			}
		        			
		        		}
		        	}
	
	        	// next compare the instances.  There can be duplicates here from the first data set
		        	int nSize = trapVbInstanceObjTbl.size();
		        	// Each instance is compared only with the ones after it, so the first of a set
		        	// of duplicates is kept and later ones blanked; nSize is read once because
		        	// blanking never changes the size.
		        	for ( int i = 0 ; i < nSize ; i++ )
		        	{
		        		TrapInstanceObject instanceObj = getVbInstanceObject(i);
		        		String instanceRootStr = instanceObj.getDescription();
	        			if (instanceRootStr != null)
	        			{
		        			String wrkStr = instanceObj.getValue();
		        			instanceRootStr = instanceRootStr + " " + wrkStr;
		        			for (int k = i + 1 ; k < nSize ; k++)
			        		{
			        			
			        			instanceObj = getVbInstanceObject(k);
			        			String instanceStr = instanceObj.getDescription();
			        			if (instanceStr != null)
			        			{
				        			wrkStr = instanceObj.getValue();
				        			instanceStr = instanceStr + " " + wrkStr;
				        			instanceStr = instanceStr.trim();
				        			instanceRootStr = instanceRootStr.trim();
				        			if (instanceRootStr.equals(instanceStr))
				        			{
				        				// same records.  Now remove the vb Instance object
				        				// we must set it to something, and "delete" looks better
				        				// than "replace"
				        				instanceObj = new TrapInstanceObject();
				        				trapVbInstanceObjTbl.setElementAt(instanceObj,k);
				        			}
			        			}
			        		}
	        			}
		        	}
	            } 
	            catch (Exception e) 
	            {
	            	DebugOutput.log(snmpTrapDebug,5, "tdo.removeRedundantData() " + e.getMessage());
	            }
	    	return;
        }

        /**
         * Returns the part of asnStr before its nLimit-th period. Example: ("1.3.6.1.4", 2) gives
         * "1.3"; a limit above the number of periods returns the whole string, and a limit of 0
         * returns an empty string for an OID starting with a digit.
         */
        private String buildLowAsn(String asnStr,int nLimit)
        {    	
        	String wrkStr = "";
        	int nCount = 0;
        	for (int i = 0 ; i < asnStr.length() ; i++)
        	{
        		char wrkChar = asnStr.charAt(i);
        		if (wrkChar == '.')
        		{
        			nCount++;
        		}
        		if (nCount == nLimit)
        		{
        			break;
        		}
        		wrkStr = wrkStr + wrkChar;
        	}
        	return wrkStr;
        }
        
        /**
         * Returns nothing: an exception is logged and ends the scan for all remaining varbinds,
         * while initDbValues still reports success.
         */
        private void scanVbMibSyntaxTbl(Connection con)
      	{
        	/*  Examines each of the varbind items whose syntax is OBJECT_IDENTIFIER.
        	 *  The value of such an item is an oid that points to another mib item.
        	 *  The oid is looked up in the mib table; if no unique match is found,
        	 *  the oid is shortened by its last part and searched again, and so on.
        	 *  A unique match replaces the value with the mib name (plus any remaining suffix).
        	 */
        	try
        	{
        		// The OBJECT_IDENTIFIER syntax id is looked up once and kept in the static field
        		// for all objects; while no row exists the query repeats on each call and nothing
        		// is translated.
        		if (nSyntaxOID == 0)
            	{
                    Statement queryStmt = con.createStatement(); 
                    ResultSet rs = queryStmt.executeQuery("SELECT syntax_id FROM trapSyntaxTypes " +
                    		"WHERE syntax_type = 'OBJECT_IDENTIFIER'");
                    if (rs.next()) 
                    {
                    	nSyntaxOID = rs.getInt("syntax_id");
                    }
                    rs.close();
                    queryStmt.close(); 	
                    if (nSyntaxOID == 0)
                    {
                    	// Some how the definition just isn't there.
                    	return;
                    }
            	}
        		// Syntax and value are read at the same position, so translation relies on the
        		// tables being aligned; value positions past the syntax table's size, such as
        		// bitmap-expanded entries, are not scanned.
        		for (int i = 0 ; i < trapVbMibSyntaxTbl.size() ; i++)
       			{
        			boolean bFoundFlag = false;
        			String mibNameStr = null;
        			Integer syntaxId = (Integer)trapVbMibSyntaxTbl.elementAt(i);
        			int nWrkInt = syntaxId.intValue();
        			if (nWrkInt == nSyntaxOID)
        			{
        				String varbindOidStr = (String)trapVbValueTbl.elementAt(i);
        				// A cache hit skips every database lookup for this value.
        				if (oidTbl != null)
        				{
        					mibNameStr = (String)oidTbl.get(varbindOidStr);
        					if (mibNameStr != null)
        					{
        						bFoundFlag = true;
        					}
        				}
        				if (bFoundFlag == false)
        				{
                        	// get the number of periods in the oid so we know how many differrent variations to check for
            				int nPeriodCount = 0;
            				for (int j = 0 ; j < varbindOidStr.length() ; j++)
            				{
	            				char wrkChar = varbindOidStr.charAt(j);
	            				if (wrkChar == '.')
	            				{
	            					nPeriodCount ++;
	            				}
            				}
            				String wrkStr = varbindOidStr;
            				
            				while (nPeriodCount > 0)
                        	{
                                PreparedStatement queryStmt = con.prepareStatement("SELECT mib_name FROM mibItems WHERE mib_oid LIKE ?");
                                queryStmt.setString(1, wrkStr + "%");
                                // do the query
                                ResultSet rs = queryStmt.executeQuery();
                                int nMibNameCount = 0;
                                mibNameStr = "";
                                while (rs.next()) 
                                {
                                	// this should only process once, but by using a while loop we detect an error if there are multiple matches
                                	mibNameStr = rs.getString("mib_name");
                                	nMibNameCount++;
                                	if (nMibNameCount > 1)
                                	{
                                		break;
                                	}
                                }
                                rs.close();
                                queryStmt.close(); 
                                if (nMibNameCount > 1)
                                {
                                	// duplicate records - this means the oid in the translation table is not specific enough
                                	// to actually return the right data value, for now do nothing
                                	// break from the while loop
                                	break;
                                }
                                if (nMibNameCount == 1)
                                {
                                	// Found a unique item to replace the oid with
                                	mibNameStr = mibNameStr.trim();
                                	bFoundFlag = true;
                                	
                                	// append the part of the oid that was cut off
                                	int nOrigLen = varbindOidStr.length();
                                	int nNewLen = wrkStr.length();
                                	if ((nOrigLen > nNewLen) && (nNewLen > 0))
                                	{
                                		wrkStr = varbindOidStr.substring(nNewLen,nOrigLen);
                                		mibNameStr = mibNameStr + wrkStr;
                                	}
                                	if (oidTbl != null)
                                	{
										// The finished text, suffix included, is cached under the
										// full value so later traps with the same value skip the
										// queries.
										oidTbl.put(varbindOidStr,mibNameStr);
                                	}
                                	break;
                                }
                                // didn't find anything
                                // shorten up the oid and try again

                                wrkStr = buildLowAsn(varbindOidStr,nPeriodCount);
                                nPeriodCount--;
                        	}
        				}
        				if ((bFoundFlag == true) && (mibNameStr != null))
        				{
        					trapVbValueTbl.setElementAt(mibNameStr,i);       					
        				}
        			}
     			}
        	}
	        catch (SQLException e) 
	    		{
	    			DebugOutput.log(snmpTrapDebug,5, "tdo.scanVbMibSyntaxTbl() " + e.getMessage());
	    		}
	             catch (Exception e) 
	             {
	            	DebugOutput.log(snmpTrapDebug,5, "tdo.scanVbMibSyntaxTbl() " + e.getMessage());
	             }

        	return;
      	}
	    // Loads the trap data from the database; returns false if any step fails
	    public boolean initDbValues() 
	    {
	    	// The steps must keep this order because each reads what earlier ones fill: step 6
	    	// needs the mib ids of step 5, step 7 the names of step 6, and steps 8 to 11 the
	    	// instance objects of step 6. A false from any step returns at once, and the finally
	    	// block still releases the connection. The tables are never cleared here, so a second
	    	// call appends to what the first left.
	    	boolean retStatus = false;
            Connection con = null;
	        try 
	        {
	        	// get a connection from the database manager
	            con = DatabaseManager.getDefaultDatabase().getConnection("trapDisplayObject.initDbValues()");
	            
	            // Step 1:  get the original record and get the rec_id for retrieving data in other tables in the next step
	            retStatus = loadTrapRecId(con);
	            if (retStatus == false)
	            {
	            	return false;
	            }
	            
	            // Step 2: get the enterprise and trap name for the trap
	            retStatus = getTrapNameAndEnterprise(con);
	            if (retStatus == false)
	            {
	            	return false;
	            }

	            
	            // Step 3:  get the Mib file for the event source
	            retStatus = getMibDataRecord(con);
	            if (retStatus == false)
	            {
		            return false;
	            } 
	            
	            // Step 4:  get the varbind data
	            retStatus = getTrapVbDataRecord(con);
	            if (retStatus == false)
	            {
		            return false;
	            }

	            
	            // Step 5:  Get the Mib items for the varbinds
	            retStatus = getVarbindMibRecords(con);
	            if (retStatus == false)
	            {
		            return false;
	            }
	            
	            
	            // Step 6:  Get the syntax and instance counts for the varbinds
	            retStatus = getVarbindInstanceCounts(con);
	            if (retStatus == false)
	            {
		            DebugOutput.log(snmpTrapDebug,6, "tdo.getVarbindInstanceCounts() return error");
		            return false;
	            }

	            
	            // Step 7:  Get the description text for all of the varbind items
	            retStatus = getVarbindDescData();
	            if (retStatus == false)
	            {
		            DebugOutput.log(snmpTrapDebug,6, "tdo.getVarbindDescData() return error");
		            return false;
	            }

	            
	            // Step 8:  Set the mib IDs for the varbind instances
	            retStatus = setVarbindInstanceMibIds(con);
	            if (retStatus == false)
	            {
		            DebugOutput.log(snmpTrapDebug,6, "tdo.setVarbindInstanceMibIds() return error");
		            return false;
	            }
	            
	            // Step 9:  Set the Mib names and syntax IDs for the varbind instances
	            retStatus = getVarbindInstanceMibNames(con);
	            if (retStatus == false)
	            {
		            DebugOutput.log(snmpTrapDebug,6, "tdo.getVarbindInstanceMibNames() return error");
		            return false;
	            }
	            
	            // Step 10:  Set the description text for the varbind instances
	            retStatus = setVarbindInstanceDescData();
	            if (retStatus == false)
	            {
		            DebugOutput.log(snmpTrapDebug,6, "tdo.setVarbindInstanceDescData() return error");
		            return false;
	            }
	            
	            // Step 11:  Set the instance values
	            retStatus = setVarbindInstanceValueData();
	            if (retStatus == false)
	            {
		            DebugOutput.log(snmpTrapDebug,6, "tdo.setVarbindInstanceValueData() return error");
		            return false;
	            }

	            // Step 12:  If enums for a given varbind exist, change the value to the enum text
	            retStatus = setVarbindEnumValues(con);
	            if (retStatus == false)
	            {
		            DebugOutput.log(snmpTrapDebug,6, "tdo.setVarbindEnumValues() return error");
		            return false;
	            }
	            
	            // Step 13:  If the data is type OBJECT_IDENTIFIER then change
	            //           the value to be the mib name
	            scanVbMibSyntaxTbl(con);
	            
	        } catch (SQLException e) 
	        {
	            snmpTrapDebug.exception(e);
	            return false;
	        } catch (Exception e) 
	        {
	        	// Exceptions that escape a step without its own handling, such as an out-of-range
	        	// table index or a bad address arc, land here and make the method return false.
	        	DebugOutput.log(snmpTrapDebug,6, "tdo.init exception " + e);
	            snmpTrapDebug.exception(e);
	            return false;
	        } finally 
	        {
	            // release the connection back to the manager
	            try 
	            {
	                if (con != null) 
	                {
	                    // Errors while releasing are swallowed so that they cannot replace the
	                    // method's result.
	                    DatabaseManager.getDefaultDatabase().releaseConnection(con);
	                }
	            } catch (Exception e) 
	            {}
	        }
	        return true;
	    }

	    /**
	     * Finds the trapData row for the alert's id and stores rec_id, trap_id and
	     * varbind_rec_count. With several rows the last one read wins; with none the fields keep
	     * their values, 0 after construction, and the method still returns true, so the
	     * per-varbind loops later do nothing.
	     */
	    private boolean loadTrapRecId(Connection con)
	    {
	        Statement queryStmt = null;
	        try 
	        {
	            queryStmt = con.createStatement();
	            String queryRequest = "SELECT rec_id, trap_id, varbind_rec_count from trapData WHERE notice_id = " +
	                    getNoticeObject().getAlertId();
	            ResultSet rs = queryStmt.executeQuery(queryRequest);
	            while (rs.next()) 
	            {
		            trapDbRec = rs.getInt("rec_id");
		            trap_id = rs.getInt("trap_id");
		            trapVbCount = rs.getInt("varbind_rec_count");
	            }
		        rs.close();
		        return true;
	        } catch (SQLException e) 
	        {
	            snmpTrapDebug.error("Find rec ID error " + e.getMessage());
	            return false;
	        } catch (Exception e) 
	        {
	            snmpTrapDebug.error("Find rec ID error " + e.getMessage());
	            return false;
	        } finally 
	        {
		        // The statement is closed on every path; under JDBC, closing a Statement also
		        // closes its open ResultSet.
		        if (queryStmt != null)
		        {
	        		try {
		        		queryStmt.close();
	        		} catch (Exception e) { }
	        	}
	        }
	    }

	    /**
	     * One index of a table varbind: where its value sits in the varbind OID (instanceIndex of
	     * numberOfInstances), the MIB item describing it, and the description and value derived
	     * from them. Its private accessors are still callable from TrapDisplayObject, since Java
	     * lets an enclosing class reach its inner class's private members, and as a non-static
	     * inner class each object is tied to an enclosing TrapDisplayObject.
	     */
	    public class TrapInstanceObject
	    {
	    	String description = null;
	    	String value = null;
	    	String varbindOid = null;
	    	String mibName = null;
	    	/**
	    	 * baseMibId is the varbind's own MIB item; mibId is the item for this index from
	    	 * mibIndexes, left at 0 when none was found.
	    	 */
	    	int baseMibId;
	    	int mibId;
	    	int enumCount;
	    	/**
	    	 * instanceIndex runs from 1 to numberOfInstances.
	    	 */
	    	int instanceIndex;
	    	int numberOfInstances;
	    	int syntaxId;
	    	/**
	    	 * The syntax_type text from trapSyntaxTypes; the value logic compares it with
	    	 * "IPAddress" to choose between one and four arcs.
	    	 */
	    	String syntaxIdStr = null;
	    	
	    	public void setDescription(String desc)
	    	{
	    		description = desc;
	    	}
	    	
	    	public String getDescription()
	    	{
	    		return description;
	    	}
	    	public void setValue(String val)
	    	{
	    		value = val;
	    	}
	    	
	    	public String getValue()
	    	{
	    		return value;
	    	}
	    	
	    	public void setVarbindOid(String oid)
	    	{
	    		varbindOid = oid;
	    	}
	    	
	    	public String getVarbindOid()
	    	{
	    		return varbindOid;
	    	}
	    	
	    	public void setMibName(String name)
	    	{
	    		mibName = name;
	    	}
	    	
	    	public String getMibName()
	    	{
	    		return mibName;
	    	}
	    	
	    	public void setMibId(int mib)
	    	{
	    		mibId = mib;
	    	}
	    	
	    	public int getMibId()
	    	{
	    		return mibId;
	    	}

	    	public void setEnumCount(int count)
	    	{
	    		enumCount = count;
	    	}
	    	
	    	public int getEnumCount()
	    	{
	    		return enumCount;
	    	}
	    	
	    	
	    	private void setBaseMibId(int mibId)
	    	{
	    		baseMibId = mibId;
	    	}
	    	
	    	private int getBaseMibId()
	    	{
	    		return baseMibId;
	    	}

	    	private void setInstanceIndex(int index)
	    	{
	    		instanceIndex = index;
	    	}
	    	
	    	private int getInstanceIndex()
	    	{
	    		return instanceIndex;
	    	}

	    	
	    	private void setNumberOfInstances(int total)
			{
				numberOfInstances = total;
			}
			
			private int getNumberOfInstances()
			{
				return numberOfInstances;
			}

	    	private void setSyntaxId(int id)
	    	{
	    		syntaxId = id;
	    	}
	    	
	    	private void setSyntaxIdStr(String idStr)
	    	{
	    		syntaxIdStr = idStr;
	    	}
	    		    	
	    	private String getSyntaxIdStr()
	    	{
	    		return syntaxIdStr;
	    	}


	    }

		/**
		 * Text of trapitems.trap_generic_id, trimmed; null until initDbValues finds a trapitems
		 * row for trap_id.
		 */
		public String getTrapGenericId() {
			return trapGenericId;
		}


		public String getTrapSpecificId() {
			return trapSpecificId;
		}

}
