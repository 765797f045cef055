/*
 * Finds and stores the management-processor associations of a non-blade server node, and rebuilds
 * them from the device_associations table. getAssociationData is the entry point. It returns early
 * for non-servers (after deleting their processor associations), for nodes with no working
 * address, and for nodes with neither SNMP nor WBEM. Otherwise, under the global associations
 * write lock, it matches WBEM-only nodes by identifier properties, links an iLO or RIB by agent
 * UUID or RIB serial, or falls back to a NetServer table read by
 * getAssociatedDeviceInfoFromTheMib, which leaves its results in the sysObjId, relationShip and
 * ipAddress fields. loadAssociationDataFromDb and buildContainerTree restore the server-side
 * association and the enclosure-parent state.
 */
package com.hp.mx.core.tools.identification.associations;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.DeviceAssociationObject;
import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.nodemanager.NodeAssociations;
import com.hp.mx.core.nodemanager.NodeAssociationsManager;
import com.hp.mx.core.nodemanager.NodeAssociationsPersistenceException;
import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.core.protocol.snmp.SnmpRequest;
import com.hp.mx.core.protocol.snmp.SnmpResponse;
import com.hp.mx.core.protocol.snmp.SnmpResponseVarBind;
import com.hp.mx.core.tools.identification.DeviceIdentificationData;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugOutput;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;

public class NonBladeServerHandler extends BaseNodeRelationshipHandler
{
	/**
	 * Holds the sysObjId value of the first table row read by getAssociatedDeviceInfoFromTheMib;
	 * stays null until a row passes its checks, and keeps an earlier call's value when a later
	 * walk stops early.
	 */
	private String sysObjId = null;
	/**
	 * Relationship value from that same row; the NetServer/RCC association is only made when it
	 * equals 1.
	 */
	private int relationShip = 0;
	/**
	 * Set only through setAssociationType.
	 */
	private String associationType = "";
	/**
	 * Address of the associated device from that row; used to look the node up or, if no usable
	 * node is found, stored as a software attribute on the server.
	 */
	private String ipAddress = null;

	public NonBladeServerHandler(MxNode device)
	{
		super(device);		
	}

	@Override
	public void getAssociationData(MxNode device, DeviceIdentificationData idInfo)
	{
		// RIB location read over SNMP; the agent-UUID and RIB-serial matching is only tried when
		// it equals 1.
		int ribLoc = 0;
		String theRibSerialNo = null;
		String theCpqSiSysSerialNo = null;
		boolean isThisAGardianServer = false;
		// Key of the node whose recorded serial matches the RIB serial; 0 means no match and no
		// RIB or iLO association is made.
		int associatedDeviceKey = 0;

		if(this.containerDeviceDebug.check(10))
		{
			DebugOutput.log(this.containerDeviceDebug,10,"IN The SERVERASSOCIATIONDATAHANDLER.... for device "+ device.getDeviceName()+ " And product type " + device.getDeviceType());
		}
		
		// If product type is not server, clean up the associations and get out
		if( !device.getDeviceType().equals("Server"))
		{
			// Non-server nodes lose any Ilo, Rib and Rcc associations they still have.
			DebugOutput.log(this.containerDeviceDebug,10,"IN The SERVERASSOCIATIONDATAHANDLER.... - Cleaning up the associations" );
			cleanUpAssociationData(device);
			return;
		}

		// Without a working address nothing can be queried - just get out
		String workingAddress = device.getWorkingAddress();
		if (workingAddress == null) {
			if(this.containerDeviceDebug.check(10)) {
				DebugOutput.log(this.containerDeviceDebug,10,"ServerAssociationDataHandler : Working Address is null for device : "+ device.getDeviceName());
			}
			return;
		}
		
		// At least one of SNMP or WBEM is required; WBEM alone takes the unique-identifier path
		// below, anything with SNMP takes the MIB paths.
		if (!device.getIsProtocolSupported(MgmtProtoType_t.SNMP_PROTO) && !device.getIsProtocolSupported(MgmtProtoType_t.WBEM_PROTO))
		{
			this.containerDeviceDebug.fine("Non Blade Server Association skipped ; snmp & wbem not detected on "+device.getDeviceName());
			return;
		}
		
		DebugOutput.log(this.containerDeviceDebug,10,"IN The SERVERASSOCIATIONDATAHANDLER.... - Getting the new associations" );

		try {
			// Polls every 100 ms, with no timeout, until the manager reports the association write
			// lock available. Returns inside the try still pass through finally, which writes
			// myNodeRelationships and releases the lock.
			while (!NodeAssociationsManager.isWriteLockForAssociationsAvailable()) {
					Thread.sleep(100 /* milliseconds */);
			}
			
			// WBEM only: associate by the unique identifier and get out of here
			if (!device.getIsProtocolSupported(MgmtProtoType_t.SNMP_PROTO) && device.getIsProtocolSupported(MgmtProtoType_t.WBEM_PROTO)) {
				// Each node whose associated-serial-number property equals this server's unique
				// identifier is treated as its management processor. The association is recorded
				// with the processor key first, in this server's set and, when it is loaded, in
				// the processor's own set.
				List allDevicesWithThisProperty = MxNodeController.getDefaultControllerNoEx().getListOfNodesThatHaveThisProperty(this.myNodeRelationshipManager.getAssociatedSerialNumberDevicePropertyString(),device.getUniqueIdentifier());
				if(allDevicesWithThisProperty.size() > 0)
				{
					Iterator iter = allDevicesWithThisProperty.iterator();
					this.containerDeviceDebug.log(20,"Size of the associated devices iteration : " + allDevicesWithThisProperty.size());
					while(iter.hasNext())
					{												
						Integer assocDeviceKey = (Integer) iter.next();
						DebugOutput.log(this.containerDeviceDebug,20," Adding association for device keys : " + assocDeviceKey + " and " + device.getDeviceKey());
																		
						// get the association data to other DB, and to the Container 
						myNodeRelationships.setTheAssociation(assocDeviceKey.intValue(), device.getDeviceKey(),"MgmtProcToServer_Ilo",true);
						NodeAssociations myMPAssociations = this.myNodeRelationshipManager.getNodeAssociations(assocDeviceKey.intValue());
						if (myMPAssociations != null) {
							myMPAssociations.setTheAssociation(assocDeviceKey.intValue(), device.getDeviceKey(),"MgmtProcToServer_Ilo",true);
						}
					}
				}
				// The WBEM-only path ends here without reading any MIB values.
				return;			
			}

			
			// skip the association check for servers if SNMP is disabled globally
	        String snmpEnabled= GlobalSettings.getProperty("snmp_check_state", "checked");
	        // Any value other than exactly "checked" stops here; "checked" is also the default
	        // when the setting is absent.
	        if(!snmpEnabled.equals("checked")){
	        	this.containerDeviceDebug.fine("Non blade Server Association skipped (SNMP DISABLED GLOBALLY) on "+device.getDeviceName());
	        	NodeAssociationsManager myNodeRelationshipManager = this.myNodeRelationshipManager;
				// The finally block below releases the lock.
				return;
	        }


			if(this.containerDeviceDebug.check(10))
			{
				DebugOutput.log(this.containerDeviceDebug,10,"SERVERASSOCIATIONDATAHANDLER....Before getting server serial no. for device "+ device.getDeviceName());
			}
			
			// Attempt to get the server's serial number associated with this particular server
			theCpqSiSysSerialNo = this.snmpPdh.getStrValueFromMib("1.3.6.1.4.1.232.2.2.2.1.0[1]",true);
			
			if(this.containerDeviceDebug.check(10))
			{
				DebugOutput.log(this.containerDeviceDebug,10,"SERVERASSOCIATIONDATAHANDLER....After getting server serial no. " +theCpqSiSysSerialNo + " for device "+ device.getDeviceName() );
			}

			// attempt to get the RIB location information
			ribLoc = this.snmpPdh.getIntValueFromMib("1.3.6.1.4.1.232.9.2.2.10.0[1]",true);
			
			if(this.containerDeviceDebug.check(10))
			{
				DebugOutput.log(this.containerDeviceDebug,10,"SERVERASSOCIATIONDATAHANDLER....After getting rib location  " +ribLoc + " for device "+ device.getDeviceName() );
			}

			// if we have Rib enabled we will put the associations in                        
			boolean hasARib = device.checkMibStatusArrayForMib(9);
			
			if(this.containerDeviceDebug.check(10))
			{
				DebugOutput.log(this.containerDeviceDebug,10,"SERVERASSOCIATIONDATAHANDLER....After checking mib status array " +hasARib + " for device "+ device.getDeviceName() );
			}

			if (hasARib)
			{
				if(ribLoc == 1)
				{
					// First choice: nodes whose associated-serial-number property equals this
					// server's agent UUID. Only when none match is the RIB serial read and looked
					// up.
					List allDevicesWithThisProperty = MxNodeController.getDefaultControllerNoEx().getListOfNodesThatHaveThisProperty(this.myNodeRelationshipManager.getAssociatedSerialNumberDevicePropertyString(),device.getAgentUUID());
					if(allDevicesWithThisProperty.size() > 0)
					{
						Iterator iter = allDevicesWithThisProperty.iterator();
						this.containerDeviceDebug.log(20,"Size of the associated devices iteration : " + allDevicesWithThisProperty.size());
						while(iter.hasNext())
						{												
							Integer assocDeviceKey = (Integer) iter.next();
							DebugOutput.log(this.containerDeviceDebug,20," Adding association for device keys : " + assocDeviceKey + " and " + device.getDeviceKey());
																			
							// get the association data to other DB, and to the Container 
							myNodeRelationships.setTheAssociation(assocDeviceKey.intValue(), device.getDeviceKey(),"MgmtProcToServer_Ilo",true);
							NodeAssociations myMPAssociations = this.myNodeRelationshipManager.getNodeAssociations(assocDeviceKey.intValue());
							if (myMPAssociations != null) {
								myMPAssociations.setTheAssociation(assocDeviceKey.intValue(), device.getDeviceKey(),"MgmtProcToServer_Ilo",true);
							}
						}
					}else{
						// A null, empty or whitespace-only serial is skipped, so no lookup by a
						// blank serial happens.
						theRibSerialNo = this.snmpPdh.getStrValueFromMib("1.3.6.1.4.1.232.9.2.2.15.0[1]",true);
						// attempt to find a possible associated device
						if(theRibSerialNo != null && theRibSerialNo.trim().length() > 0)
						{
							associatedDeviceKey = this.myNodeRelationshipManager.getAssociatedDeviceKey(theRibSerialNo);
		
							if(this.containerDeviceDebug.check(10))
							{
								DebugOutput.log(this.containerDeviceDebug,10,"SERVERASSOCIATIONDATAHANDLER..... The associated device key : "+associatedDeviceKey + " for device "+ device.getDeviceName() );
							}
							
							if(associatedDeviceKey != 0)
							{
			                    // types 5, 6 and 7 are associated as iLO, everything else as RIB
								int isThisIloRilo = this.snmpPdh.getIntValueFromMib("1.3.6.1.4.1.232.9.2.2.21.0[1]",true);
							    // For example, a type value of 6 records MgmtProcToServer_Ilo and
							    // a value of 3 records MgmtProcToServer_Rib. Both are written with
							    // the server key first in this server's set and the processor key
							    // first in the processor's set.
							    if(isThisIloRilo == 5 || isThisIloRilo == 6 || isThisIloRilo == 7) {
							    	//Treat as iLO product
							    	myNodeRelationships.setTheAssociation(device.getDeviceKey(), associatedDeviceKey,"MgmtProcToServer_Ilo",true);
									// get the association data to other DB, and to the Container 
									NodeAssociations myMPAssociations = this.myNodeRelationshipManager.getNodeAssociations(associatedDeviceKey);
									if (myMPAssociations != null) {
										myMPAssociations.setTheAssociation(associatedDeviceKey,device.getDeviceKey(),"MgmtProcToServer_Ilo",true);
									}
							    }else{
							    	// set the database value
									myNodeRelationships.setTheAssociation(device.getDeviceKey(), associatedDeviceKey,"MgmtProcToServer_Rib",true);
									// get the association data to other DB, and to the Container 
									NodeAssociations myMPAssociations = this.myNodeRelationshipManager.getNodeAssociations(associatedDeviceKey);
									if (myMPAssociations != null) {
										myMPAssociations.setTheAssociation(associatedDeviceKey,device.getDeviceKey(),"MgmtProcToServer_Rib",true);
									}							    	
							    }
							}	
						}						
					}
				}
				

				if(this.containerDeviceDebug.check(10))
				{
					DebugOutput.log(this.containerDeviceDebug,10," Rib Serial Number : " + theRibSerialNo + " and Server Serial Number : " + theCpqSiSysSerialNo );
				}
								
			}
	
			else
			{
				// See if the device is an HP NetServer
				DebugOutput.log(this.containerDeviceDebug,10,"hasARib is false so check and see if this is a hP Netserver");

				// Fills sysObjId, relationShip and ipAddress from the first table row; the test
				// below reads those fields.
				getAssociatedDeviceInfoFromTheMib(device);
				
					// If this is a NetServer with relationship type 1, find the MP associated with this server/RCC
				if ((sysObjId != null) && (sysObjId.equals("1.3.6.1.4.1.11.5.5.1.1") || sysObjId.startsWith("1.3.6.1.4.1.11.5.7")) && relationShip == 1)
				{
					MxNode assocDev = null;
					try {
						// A failed lookup leaves assocDev null, which takes the attribute branch
						// below.
						assocDev = MxNodeController.getDefaultControllerNoEx().getNodeByIPAddress(ipAddress);
					} catch (MxUndefinedNodeException e) {
						// ignore
					}
					if (assocDev != null && !assocDev.isDevicePending()) {
						if(this.containerDeviceDebug.check(10)) {
							DebugOutput.log(this.containerDeviceDebug,10,"Assoc device by ip address " + assocDev.toString());
						}
						if (assocDev.getDeviceType().equals("MgmtProc")) {
	
							List server_SubTypesList = device.getDeviceSubTypes();
							// A null subtype list counts as not nPar, so the Rcc association is
							// made.
							if(server_SubTypesList == null || (server_SubTypesList != null  && !server_SubTypesList.contains(NodeSubTypeMapper.NPAR_SUBTYPE.toString())))	// nPar servers are not associated to the management processor
							{									
								myNodeRelationships.setTheAssociation(device.getDeviceKey(),assocDev.getDeviceKey(),"MgmtProcToServer_Rcc",true);
							}
						} else {
							this.containerDeviceDebug.log(10, "Associated Device Product TYPE "+assocDev.getDeviceType());
						}
					} else {
						// When no non-pending node is known at that address, the address is kept
						// on the server as a software attribute instead of an association.
						device.setSWAttribute("compaq.devices.associatedIpAddress",ipAddress);
					}
				}
				else
				{
					this.containerDeviceDebug.log(10, "Association could not be made between NETSERVER/RCC and sysobjectid returned :"+sysObjId);

					// let us clear out all associations ... just in case there are any
					cleanUpAssociationData(device);
					List allDevicesWithThisProperty= null;
					// has this MP been discovered at least once so that there would be an rilo agent guid?
					
					if (!device.getAgentUUID().equalsIgnoreCase("")) {
						allDevicesWithThisProperty = MxNodeController.getDefaultControllerNoEx().getListOfNodesThatHaveThisProperty(this.myNodeRelationshipManager.getAssociatedSerialNumberDevicePropertyString(),device.getAgentUUID());
					}
					if(allDevicesWithThisProperty == null) {
						allDevicesWithThisProperty = MxNodeController.getDefaultControllerNoEx().getListOfNodesThatHaveThisProperty(this.myNodeRelationshipManager.getAssociatedSerialNumberDevicePropertyString(),device.getSerialNumber());
					}
					Iterator iter = allDevicesWithThisProperty.iterator();
					this.containerDeviceDebug.log(20,"Size of the associated devices iteration : " + allDevicesWithThisProperty.size());
					while(iter.hasNext())
					{												
						Integer assocDeviceKey = (Integer) iter.next();
						DebugOutput.log(this.containerDeviceDebug,20," Adding association for device keys : " + assocDeviceKey + " and " + device.getDeviceKey());
																		
						// get the association data to other DB, and to the Container 
						myNodeRelationships.setTheAssociation(assocDeviceKey.intValue(), device.getDeviceKey(),"MgmtProcToServer_Ilo",false);
					}
				}
			}
			if(this.containerDeviceDebug.check(10))
			{
				DebugOutput.log(this.containerDeviceDebug,10,"Done trying to find associations for SERVER : " + device.getDeviceName());
			}

		}
		catch(Exception e)
		{
			// Any exception, including SNMP or lookup failures, is logged and swallowed; finally
			// still stores whatever associations were set before it.
			this.containerDeviceDebug.exception(e);
		} 
		finally {
			// Writes this server's association set back through the manager before the lock is
			// released, on every exit from the try.
			this.myNodeRelationshipManager.update(myNodeRelationships);
			NodeAssociationsManager myNodeRelationshipManager = this.myNodeRelationshipManager;
			NodeAssociationsManager.releaseWriteLock();
		}

	}

	/**
     * Loads the device associations for the device from the database.
	 * @param device MxNode 
     */
    @Override
    public NodeAssociations loadAssociationDataFromDb(MxNode device)
    {
        Statement myStatement               = null;        
		Connection myConnection = null;  
		ResultSet myResultSet               = null;       				
        // Get the device key for this device
		int deviceDbKey                     = device.getDeviceKey();
        // Fetches this device's association set from the manager, called with true. The rows below
        // fill it, and update stores it again at the end.
        NodeAssociations na = myNodeRelationshipManager.getNodeAssociations(deviceDbKey, true);
        
        try
        {
            // Get all of the device associations from the database, that have association
			DebugOutput.log(this.containerDeviceDebug, 5, "In Loading Device Associations for " + deviceDbKey );

            myConnection = DatabaseManager.getDefaultDatabase().getConnection("DeviceAssociation.loadDeviceAssociations");
			myStatement = myConnection.createStatement();													 
            // Reads rows with the device on either side; columns 1, 2 and 3 are read as the two
            // device keys and the association type.
            myResultSet = myStatement.executeQuery( 
                "select * from device_associations where devicekey1=" + deviceDbKey + " or devicekey2=" + deviceDbKey   
            );
            int deviceKey1 = -1;
            int deviceKey2 = -1;
            String associationTypeNumber = null;			 
            while ( myResultSet.next() )
            {
                deviceKey1 = myResultSet.getInt(1);
				deviceKey2 = myResultSet.getInt(2);
                associationTypeNumber = (myResultSet.getString(3)).trim();                
                // Only Server nodes are filled; for other types every row is skipped and na is
                // stored unchanged.
                if (device != null && device.getDeviceType().equals("Server")){
                    if((associationTypeNumber.equalsIgnoreCase("MgmtProcToServer_Rib"))
                        ||	(associationTypeNumber.equalsIgnoreCase("MgmtProcToServer_Rcc"))
                        || (associationTypeNumber.equalsIgnoreCase("MgmtProcToServer_Ilo")))
                    {
                    	// Only rows with the server in devicekey1 are kept, and they are added
                    	// with the processor key first. Example: row (12, 40,
                    	// MgmtProcToServer_Ilo) loaded for device 12 adds (40, 12).
                    	if(deviceKey1==deviceDbKey)
                        {//this device is a server
                            na.setTheAssociation(deviceKey2, deviceKey1, associationTypeNumber, true);                
                        }
                    } else if (associationTypeNumber.equalsIgnoreCase("ServerToEnclosure")
                    		        && (deviceKey1==deviceDbKey) && device.getDeviceNameStandard().startsWith("Serv"))
                    {
                        // The enclosure in devicekey2 becomes the parent, and na is replaced by
                        // the object loadDeviceDimensionInfo returns.
                        na.setInContainer(true);
                    	na.setParent(deviceKey2);
                    	na.setTheAssociation(deviceKey1, deviceKey2, associationTypeNumber, false);
                    	na = myNodeRelationshipManager.loadDeviceDimensionInfo(deviceDbKey,na);
                    }
                }             
            }
            myResultSet.close();
			myStatement.close();
			// After a normal loop the closed objects are nulled, so finally hands null for them to
			// releaseConnections; after an SQLException the open ones are handed over instead.
			myResultSet=null;
			myStatement=null;
            if(this.containerDeviceDebug.check(10)){
            	DebugOutput.log(this.containerDeviceDebug,10,"loaded, In container flag is now " + na.inContainer() + " parent " + na.getParent());
            }			
		}
        catch(SQLException myException)
        {
            DebugOutput.log(this.containerDeviceDebug,5, "Failed to get the vector of devices that have associations " + myException);
        }
		finally{
            myNodeRelationshipManager.releaseConnections(myConnection, myStatement, myResultSet);
		}
                
		// Runs even after an SQL failure, storing whatever rows were applied before it.
		myNodeRelationshipManager.update(na);
        return na;
    }
    
    /**
     * Reads the first row of a three-column SNMP table with one GetNext and stores its values in
     * sysObjId, relationShip and ipAddress for getAssociationData to test.
     */
    public void getAssociatedDeviceInfoFromTheMib(MxNode device)
	{
		boolean endOfTable = false;
		String sysObjIdOID = null;
		String relationShipOID = null;
		String ipAddressOID = null;
		boolean thisIsTheOne = true;
		SnmpRequest snmpReq = this.snmpPdh.getSnmpRequest();
		SnmpResponseVarBind vb3 = null;

		// The bracketed 0, 1 and 2 tag the three columns so that findById can pick each var bind
		// out of the response.
		snmpReq.setAsn1Numbers("1.3.6.1.4.1.11.2.36.1.1.3.1.1.2[0],1.3.6.1.4.1.11.2.36.1.1.3.1.1.3[1],1.3.6.1.4.1.11.2.36.1.1.3.1.1.7[2]");
							
		while (!endOfTable)
		{
			snmpReq.SnmpGetNext();
			SnmpResponse curResp = snmpReq.getResponseVarbinds();
			
			SnmpResponseVarBind vb = curResp.findById(0);
			// A missing or error var bind in any column ends the walk and leaves the fields
			// unchanged.
			if ((vb == null) || vb.isError())
			{
				break;
			}
			sysObjIdOID = vb.getOid();
			if(this.containerDeviceDebug.check(45)) {
				DebugOutput.log(this.containerDeviceDebug,45,"The Sys Object ID OID : "+sysObjIdOID);				
			}
			
			SnmpResponseVarBind vb2 = curResp.findById(1);
			if ((vb2 == null) || vb2.isError())
			{
				break;
			}
			relationShipOID = vb2.getOid();
			if(this.containerDeviceDebug.check(45)) {
				DebugOutput.log(this.containerDeviceDebug,45," The relationship OID : " + relationShipOID);
			}
			vb3 = curResp.findById(2);
			if ((vb3 == null) || vb3.isError())
			{
				break;
			}
			ipAddressOID = vb3.getOid();
			if(this.containerDeviceDebug.check(45)) {
				DebugOutput.log(this.containerDeviceDebug,45," The ip Address OID : " + ipAddressOID);
			}
			
			// GetNext can return an OID past the requested column. Anything not under the first
			// column's prefix, for example one starting with ...1.1.3.1.1.3., means no row was
			// found, and the fields are left as they were.
			if (!sysObjIdOID.startsWith("1.3.6.1.4.1.11.2.36.1.1.3.1.1.2."))
			{
				break;
			}

			sysObjId = vb.getValue();
			if(this.containerDeviceDebug.check(10)) {
				DebugOutput.log(this.containerDeviceDebug,10,"Sys Obj Id of assoc dev  for device "+device.getDeviceName()+" is " + sysObjId);				
			}
			
			relationShip = vb2.getIntValue();
			if(this.containerDeviceDebug.check(10)) {
				DebugOutput.log(this.containerDeviceDebug,10,"Relationship Type of assoc dev for device "+device.getDeviceName()+" is " + relationShip);				
			}
			ipAddress = vb3.getValue();
			if(this.containerDeviceDebug.check(10)) {
				DebugOutput.log(this.containerDeviceDebug,10,"Ip address of assoc dev for device "+device.getDeviceName()+" is " + ipAddress);				
			}
							
			// endOfTable stops the loop after this one row, so later rows are never read; the
			// request is left holding Get var binds for the row just read.
			endOfTable = true;
			snmpReq.clearSnmpReqInfo();
			snmpReq.addSnmpGetVarbind(sysObjIdOID, "0");
			snmpReq.addSnmpGetVarbind(relationShipOID, "1");
			snmpReq.addSnmpGetVarbind(ipAddressOID, "2");
		}
		return;
	}
    
    @Override
    public void setAssociationType(String associationType)
    {
        this.associationType = associationType ;
    }
    
    @Override
    public String getUIStringToDisplayInList(String associationType, String language)
    {
    	// Returns an empty string for every type and language.
    	return "";     
    }

   /**
     * returns whether or not this association type should be used in a list of devices to be associated.  Some association types may not be suitable (for example, pdu/ups pairs).
     */
    @Override
    public boolean shouldBeInList(String associationType)
    {
       // Every association type handled here is listed.
       return true;
    }
    @Override
    public NodeAssociations buildContainerTree(NodeAssociations myAssoc, MxNode node1, MxNode node2)
    {
    	// Scans all of myAssoc's associations. Any entry starting with ServerToEnclosure, when
    	// node1's standard name starts with "Serv", marks myAssoc as contained with node2 as
    	// parent. The same object is returned, changed in place.
    	Iterator iter = myAssoc.getAssociations().iterator();
    	DeviceAssociationObject dao;
    	while(iter.hasNext()){
    		dao = (DeviceAssociationObject)iter.next();
    		if (dao.getAssociationType().startsWith("ServerToEnclosure") 
    				&& node1.getDeviceNameStandard().startsWith("Serv")){
        		myAssoc.setInContainer(true);
        		myAssoc.setParent(node2.getDeviceKey());
    		}
    	}
    	return myAssoc;
    }
    @Override
    public void cleanUpAssociationData(MxNode device)
    {
    	try {
    		// Replaces the handler's manager with the default one, then deletes this device's Ilo,
    		// Rib and Rcc associations in that order. A persistence error skips the remaining
    		// deletions and is ignored.
    		this.myNodeRelationshipManager = NodeAssociationsManager.getDefaultManager();
    		this.myNodeRelationshipManager.deleteBothEntriesForThisDeviceAndAssocType(device.getDeviceKey(),"MgmtProcToServer_Ilo");    		
    		this.myNodeRelationshipManager.deleteBothEntriesForThisDeviceAndAssocType(device.getDeviceKey(),"MgmtProcToServer_Rib");    		
    		this.myNodeRelationshipManager.deleteBothEntriesForThisDeviceAndAssocType(device.getDeviceKey(),"MgmtProcToServer_Rcc");
		} catch (NodeAssociationsPersistenceException nape) {
			//ignore
		}
    }

}
