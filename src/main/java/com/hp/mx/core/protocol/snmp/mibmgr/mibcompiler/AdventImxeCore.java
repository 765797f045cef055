/*
 * Keeps a static cache that maps MIB item names to their database mib_id values, and writes MIB
 * index, enumeration cross-reference and syntax range rows through the inherited DbSql query and
 * update helpers. The constructor fills the cache through a handler-coded query whose rows come
 * back in retrieveResults. It then loads the highest stored mib_id into the shared counter.
 * Because mib_id, mibVarMap and populated are static, every instance sees the same counter and
 * cache.
 */
package com.hp.mx.core.protocol.snmp.mibmgr.mibcompiler;

import com.hp.mx.core.protocol.snmp.mibmgr.db.DbSql;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class AdventImxeCore extends DbSql{

	public static final int NO_HANDLER = 0;
	
	/**
	 * Shared counter, set to the highest stored id by getMaxMib_Id, or to 0 when the query yields
	 * -1, so pre-incrementing it gives an id above any stored one.
	 */
	public  static int mib_id = 0;
	int mib_desc_id;
	
	
	String queryColumnStr;
	String currentFile;
	boolean bOpen = false;
	String trapHandler;

	private static final int MIB_NAME_ID_POPULATE = 80;

	// mib name -> mib id
	static HashMap mibVarMap = new HashMap(200);
	static boolean populated = false;

	public AdventImxeCore(){
		super();
		setQueryColumnStr("");
		
		pupulateMibIdCache();
		getMaxMib_Id();
	}
	
	
	public String getCurrentFile() {
		return currentFile;
	}

	public int getGenericTrapValue(String trapName){
		// 6 is the result for any name not matched below. Matching ignores case, so "LINKUP" gives
		// 3 and "myVendorTrap" gives 6. A null name throws NullPointerException.
		int retValue = 6;
		
			if (trapName.equalsIgnoreCase("coldStart")){
				retValue = 0;
				return retValue;
			}
			if (trapName.equalsIgnoreCase("warmStart")){
				retValue = 1;
				return retValue;
			}
			if (trapName.equalsIgnoreCase("linkDown")){
				retValue = 2;
				return retValue;
			}
			if (trapName.equalsIgnoreCase("linkUp")){
				retValue = 3;
				return retValue;
			}
			if (trapName.equalsIgnoreCase("authenticationFailure")){
				retValue = 4;
				return retValue;
			}
			if (trapName.equalsIgnoreCase("egpNeighborLoss")){			
				retValue = 5;
				return retValue;
			}
			
			return retValue;
		}	
	public void getMaxMib_Id(){
		mib_id = performIntQuery("sqlMibItems_maxMibId",null,"mib_id");
		if ( mib_id == -1) mib_id = 0;
		
	}
	public static void addMibIdToCache(String mibName, int id){
		// Ids of zero or below are never stored, so a later lookup of that name returns -1.
		if (id>0) mibVarMap.put(mibName, new Integer(id));
	}
	public static int findMibIdInCache(String mibName){
		Integer val = (Integer) mibVarMap.get(mibName);
		if (val != null) return val.intValue();
		
		return -1;
	}
	/**
	 * Only the first entry found with this id, in HashMap iteration order, is removed; other names
	 * mapped to the same id stay cached. Removing through the values iterator drops the whole
	 * name-to-id mapping.
	 */
	public static void removeMibIdFromCache(int id){
		Integer srch = new Integer(id);
		if (mibVarMap.containsValue(srch)){
			
			Collection values = mibVarMap.values();
			
			for (Iterator iter = values.iterator(); iter.hasNext();){
				Integer iVal = (Integer) iter.next();
				if ( iVal.intValue() == id ){
					iter.remove();
					return;
				}
			}
		}
	}
	public static void removeMibIdFromCache(String mibName){
		mibVarMap.remove(mibName);
	}
	
	private synchronized void pupulateMibIdCache(){
		// The query runs only while the static flag is false, so later constructions reuse the map
		// that is already loaded.
		if (populated == true) return;
		
		performQuery2("allMibItems_name_id",null,MIB_NAME_ID_POPULATE);
		populated = true;
		
	}
	
	@Override
	protected boolean retrieveResults(ResultSet lastResults, int handlerCode){
		try{
			switch ( handlerCode ){
				//Get a list of ALL trap and var names in the system
				//[ name] [ mib_id ]
				case MIB_NAME_ID_POPULATE:
				{
					// The map is replaced rather than cleared, so entries added through
					// addMibIdToCache before this load are discarded.
					mibVarMap = new HashMap(200);
					
					while (lastResults.next()){
						String mibName = lastResults.getString(1);
						int mibId = lastResults.getInt(2);
						
						addMibIdToCache(mibName, mibId);
						
					}
					
					break;
				}
				default:
					// An unknown handler code is reported, but the method still returns true.
					myDebug.panic("Error on mib retrieve results, hit default " + handlerCode);
					
			}
			
		}catch (SQLException e){
			myDebug.panic(e);
			return false;
		}
		
			return true;
	}
	

	protected int getMibIdFromDb(String mibName){
		Vector myParms = new Vector(1);
		
		myParms.addElement(mibName);
		int srcVal = performIntQuery("sqlMibItems_mibIdFromMibName",myParms,"mib_id");

		
		
		return srcVal;
	}

	
	public String getQueryColumnStr() {
		return queryColumnStr;
	}
	public void setCurrentFile(String file) {
		this.currentFile = file;
	}
	public void setQueryColumnStr(String columnTitleStr) {
		this.queryColumnStr = columnTitleStr;
	}
	
	
	public void writeMibIndexRecord(int mib, int index_number, int index_mib_id) {
		
		Vector	myParms = new Vector(3);
		myParms.addElement(new Integer(mib));
		myParms.addElement( new Integer(index_number));
		myParms.addElement( new Integer(index_mib_id));
		
		performUpdate("sqlMibIndixes_mibId_addIndex",myParms);
	}

	public void writeEnumXrefRecord( 
			int mib_id, 
			int idx,  
			int enum_val, 
			String text ){
		Vector	myParms = new Vector(4);
		myParms.addElement( new Integer(mib_id));
		myParms.addElement( new Integer(idx));
		myParms.addElement( new Integer(enum_val));
		myParms.addElement( text);
		
		performUpdate("sqlMibEnumXrefs_addRecord",myParms);

	}
	/**
	 * Parameters go in as id, high, low, and the statement's placeholders are filled in that
	 * order.
	 */
	public void saveSyntaxRange(int mibId, long low, long high){
		Vector myParms = new Vector(3);
		
		myParms.addElement(new Integer(mibId));
		myParms.addElement( new Long(high));
		myParms.addElement(new Long(low));
	
			performUpdate("sqlTrapSyntaxRanges_addRecord", myParms);
		
	}
	
}
