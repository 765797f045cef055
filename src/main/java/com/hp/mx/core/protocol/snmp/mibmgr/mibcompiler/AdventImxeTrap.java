package com.hp.mx.core.protocol.snmp.mibmgr.mibcompiler;

import advent.Snmp.MibModule;
import advent.Snmp.MibNode;
import advent.Snmp.SnmpAPI;

import com.hp.mx.core.protocol.snmp.MibTrap;
import com.hp.mx.database.DatabaseManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Vector;

public class AdventImxeTrap extends com.hp.mx.core.protocol.snmp.mibmgr.mibcompiler.AdventImxeTrapCore{

   MibTrap trapObj = new MibTrap();

    
	public AdventImxeTrap(){
		super();
	}
	
	public void setNoticeHandler(String handler){
		
		trapHandler = handler;
	}
		
	public int getCategoryType(String value){
	
		// Double quotes become spaces and are then trimmed, so a quoted category matches its bare
		// form.
		return trapObj.createCategory( value.replace('"', ' ').trim());
	}
		
		
	public int getSeverityType(String value) {
	
		// Stays -1 when the value is null or matches no entry in the severity table.
		int retInteger = -1;
			
			if ( value != null){
			// Searches for the value bases on the translated keyword for severity.
			// found in MibTrap.classifiyMibSeverity
			String searchStr = value.toUpperCase();
			
			Enumeration e =  trapObj.severityTable.keys();
			
			
			while (e.hasMoreElements()) {
				Integer key = (Integer) e.nextElement();
			
				String severityValue = (String) trapObj.severityTable.get(key);
			
				if (severityValue.compareTo(searchStr) == 0) {
				
					retInteger = key.intValue();
				
						break;	
					}
				
				}
			}
		return retInteger;
	
		}	
			
	/* 
	 * THis will search the mibCache for the name of the trap we are processing
	 * and return that id if found.  If the mib, trap
	 * name is not found return the next mib id available.
	 */
	public int getMibMapleIdentifier(MibNode node){
		
		// A name already cached keeps its id; otherwise the shared counter is advanced, making
		// each unknown name a new id.
		int id = findMibIdInCache(node.label);
		
		if (id != -1) {
			return id;
		}
		
		return ++mib_id;
	}


	public void writeTrapRecord(boolean bReplace,
			SnmpAPI api,
			MibModule module,
			advent.Snmp.MibTrap nodeTrap){
		
		
		int trap_id;
		int severityVbPtr = 0, categoryId, severityId, genericId, specificId;
		int varbindCount = 0;
		MibTrap myTrapObj = new MibTrap();
		String enterprise = "";
		// Read by trapIsRedundant, so it must be set before that check runs.
		bReplaceIsActive = bReplace;
		
		if (nodeTrap.noticeHandler != null){
			// Quotes are stripped so the stored handler name has no quote marks.
			nodeTrap.noticeHandler = nodeTrap.noticeHandler.replace('"',' ').trim();
			setNoticeHandler(nodeTrap.noticeHandler);
		}
		try{
			
			if (trapIsRedundant( myTrapObj.isTrapRegistered(nodeTrap.name)) == true) { 
				
				// log it.
				System.out.println("trap: "+ nodeTrap.name +" is redundant");
				return;
			}
			
			
			trap_id = getTrapId(  nodeTrap.name );
			severityVbPtr = nodeTrap.severtiyVarbindPointer;
			// Defaults apply when the node gives no severity or category of its own.
			severityId = getSeverityType("INFORMATIONAL");
			if ( nodeTrap.mapleSeverity != null )
					severityId = getSeverityType(nodeTrap.mapleSeverity) ;
				
			categoryId = getCategoryType("Unassigned");
			if (nodeTrap.mapleCategory != null) {
					categoryId = getCategoryType(nodeTrap.mapleCategory);
						
			}
			
			genericId = getGenericTrapValue( nodeTrap.name);
			
			//Enterprise specific id is number 6, therefore the specific_id has to be present	
			specificId = 0;
			// Only enterprise specific traps carry the node value as the specific id; the standard
			// ones keep 0.
			if ( genericId == 6 )
				specificId = nodeTrap.value;

			if ( (nodeTrap.variables) != null ) {
			
				varbindCount = nodeTrap.variables.size();
		
		
			}
			
			//if oid string isnt set (maybe it wasnt set? so get it instead)
			if (nodeTrap.enterprise != null)
				enterprise = nodeTrap.enterprise.toString();
			else {
				enterprise = nodeTrap.enterpriseString;
				MibNode node = api.getUniversalLabel(enterprise);
				if (node != null)
					enterprise = node.getNumberedOIDString();
			}
			
			// The stored OID has no leading dot, so ".1.3.6" becomes "1.3.6". An empty enterprise
			// string throws here and the trap is skipped.
			if (enterprise.charAt(0)=='.') 
				enterprise = enterprise.substring(1, enterprise.length());
							
				
			writeTrapItemsTable(trap_id,
					nodeTrap.name,
					enterprise, genericId,specificId,
					severityId,	varbindCount, categoryId,severityVbPtr);
					
				
						// WRITE TO TrapItemsEx table
						Vector myParms = new Vector(1);
			
						myParms.removeAllElements();
			
						myParms.addElement(module.name);
		
						// The trap is tied to its file through the module name; -1 is stored if
						// the module is not registered.
						int mibId = performIntQuery("sqlMibFileEx_mibFileIdFromModule",myParms,"mib_file_id");
						
						// update the trapItemsEx table a well.
						if ( nodeTrap.trapEnable  != null ){
								writeTrapItemsExTable(trap_id, mibId, nodeTrap.trapEnable.trim()  );
							} else {
								// Traps with no enable value are stored as enabled.
								writeTrapItemsExTable(trap_id, mibId, "true"  );	
							}
				
						// write the varbind list if it exists.

					// VarBind list part.
					if ( (nodeTrap.variables) != null ){
	
						for (int i = 0; i < (nodeTrap.variables).size(); i++){
	
							String mibName = (String) nodeTrap.variables.elementAt(i);
							MibNode mibNode = api.getUniversalLabel(mibName);
							
							if ( mibNode != null){
								
								if (mibNode.mibMapleIdentifier != -1){
									// Varbind positions are numbered from 1 in list order.
									writeVarbindRecord( trap_id, i+1, mibNode.mibMapleIdentifier );
								} else {
								// no identifier on the node yet, take it from the mib id cache if known.
									int mibIdVal = findMibIdInCache(mibName);
									// A variable not on the node and not in the cache is skipped,
									// so its position number is left unused.
									if (mibIdVal != -1){
										
										mibNode.mibMapleIdentifier = mibIdVal;
										writeVarbindRecord( trap_id, i+1, mibNode.mibMapleIdentifier );
								

									}
								}
								
							} 
						
						}

					}// end of Varbindlist

					/////// write the NoticeStrings table
				writeNoticeStrings(nodeTrap, trapHandler, nodeTrap.mapleCategory);
					////////
				}catch (Exception e){ 
					System.out.println("writeTrapRecord(): trap="+nodeTrap.name+", Error="+e );
					
				}
				
				
				
				
			}	
	
	/**
	 * Returns false if the severity name is unknown or an exception is thrown; no update is made
	 * in either case.
	 */
	boolean setTrapSeverity(String trapName, String severity) {
		boolean bSuccess = false;
		String  sql = "";

		try	{ 
			Vector myParms = new Vector(2);
			
			myParms.addElement(severity);
		
			int nSeverity = performIntQuery("sqlTrapSeverityTypes_severityId", myParms, "severity_id");
			
			if (nSeverity != -1)
			{
				myParms.removeAllElements();
				
				myParms.addElement(new Integer(nSeverity));
				myParms.addElement(trapName);
				
				performUpdate("sqlTrapSeverity_setSeverity",myParms);
						
				bSuccess = true;
				}
		} catch (Exception e) {			
			System.out.println("setTrapSeverity(): Error="+e.getMessage() );						
		}
		return bSuccess;
	}
	
	/**
	 * Sets the flags value for the requested TrapName.
	 * @param trapName Name of the trap that is going to have its flag value changed. (ie. linkUp )
	* @param flags  new flag bit value..(ie. 0xC1)
	* @return True if success in changing flags value
	 */
	boolean setTrapFlags(String trapName, int flags) {
		
		boolean bSuccess = false;
		String  sql = "";
		int  nTrapId = -1;
		
	
		try	{
			Connection con = DatabaseManager.getDefaultDatabase().getConnection("protocol.snmp.MibMgr.MibCompiler.AdventImxeVar:164");
			Statement stmt = con.createStatement();
		
			// first get the trap id (trap_id) 
			sql="select trap_id from trapItems where trapItems.trap_name=?";
			PreparedStatement pstmt = con.prepareStatement(sql);
			pstmt.setString(1, trapName);
			ResultSet rs = pstmt.executeQuery();
			
			if (rs.next()) {
				nTrapId = rs.getInt("trap_id");
				
				// Only the first trap row with this name is updated.
				sql = "update trapItemsEx set flags="+flags+" where trap_id="+nTrapId;
				stmt.executeUpdate(sql);
				bSuccess = true;
			}	
			
			rs.close();
		
			DatabaseManager.getDefaultDatabase().releaseConnection(con);
		
			} catch (SQLException e){			
				System.out.println("setTrapSeverity(): SQL="+sql+",     Error="+e.getMessage() );						
			}
			
		return bSuccess;

		}
			
	}
