/*
 * Manages MIB file records: it allocates file ids, inserts file and extended-file rows, checks
 * install and registration state, deletes a MIB with the traps, variables and file rows tied to
 * it, toggles the read-only flag, and lists files. File ids come from the static mibFile_id
 * counter, which getNextFileId refreshes from the database before each insert. Listing is
 * stateful: getFirstMibfile loads pFileList from the mibFiles and mibFilesEx tables and resets the
 * cursor, and getNextMibfile then walks that list until it returns null. getNextMibfile and
 * getFileListCount need getFirstMibfile to have run first, because pFileList starts out null.
 */
package com.hp.mx.core.protocol.snmp.mibmgr.mibcompiler;

import com.hp.mx.core.protocol.snmp.MibTrap;
import com.hp.mx.core.protocol.snmp.MibVariable;
import com.hp.mx.core.protocol.snmp.mibmgr.MibLogFile;
import com.hp.mx.database.DatabaseManager;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class AdventImxeMibfile extends com.hp.mx.core.protocol.snmp.mibmgr.mibcompiler.AdventImxeCore
								 implements Serializable{

	/**
	 * Shared by all instances; holds the last id produced by getNextFileId or incFileId.
	 */
	public static int mibFile_id = -1;

	/**
	 * Bit masks for the flags column of the extended file table; of these, only the read-only bit
	 * is used in this class.
	 */
	public static byte MIBFILEEX_READONLY_BIT      = (byte)0x01;
	public static byte MIBFILEEX_RESERVE1_BIT      = (byte)0x02;
	public static byte MIBFILEEX_RESERVE2_BIT      = (byte)0x04;
	public static byte MIBFILEEX_RESERVE3_BIT      = (byte)0x08;
	public static byte MIBFILEEX_RESERVE4_BIT      = (byte)0x10;
	public static byte MIBFILEEX_RESERVE5_BIT      = (byte)0x20;
	public static byte MIBFILEEX_RESERVE6_BIT      = (byte)0x40;
	
	public static byte TRAPITEMSEX_READONLY_BIT      = (byte)0x01;
	public static byte TRAPITEMSEX_RESERVE1_BIT      = (byte)0x02;
	public static byte TRAPITEMSEX_RESERVE2_BIT      = (byte)0x04;
	public static byte TRAPITEMSEX_RESERVE3_BIT      = (byte)0x08;
	public static byte TRAPITEMSEX_RESERVE4_BIT      = (byte)0x10;
	public static byte TRAPITEMSEX_RESERVE5_BIT      = (byte)0x20;
	public static byte TRAPITEMSEX_RESERVE6_BIT      = (byte)0x40;
	
	private Vector pFileList;
	private int nNextFile;
	
	
	public AdventImxeMibfile(){
		super();
		mibFile_id = getNextFileId();
		
	}
	public void intFileId(){
		mibFile_id = 1;
	}
	public int incFileId(){
		return ++mibFile_id;
	}
	
	/**
	 * Adds one to the value returned by the next-file-id query, so a stored 7 gives 8. When the
	 * query yields -1, the id restarts at 1.
	 */
	int getNextFileId(){
		mibFile_id = performIntQuery("sqlMibFileEx_nextFileId", null, "mib_file_id");
		if ( mibFile_id == -1 ) intFileId();
		else mibFile_id++;
		return mibFile_id;
		
	}
	
		
	public void writeMibFileName(String fileName, String moduleName) {
		
		boolean bSuccess = true;
		
		Vector myParms = new Vector(2);
		
		
		int thisFileId = getNextFileId();
		
		// We must have only the file NAME, not the full path before we insert it into the table.
			myParms.addElement(new Integer(thisFileId));
			// Everything up to the last backslash is cut off, so "mibs\\foo.mib" becomes
			// "foo.mib". A name with no backslash is kept whole, because lastIndexOf returns -1
			// and the substring starts at 0.
			myParms.addElement( fileName.substring( fileName.lastIndexOf("\\") +1)) ;
			
			performUpdate("sqlMibFile_addfile", myParms);
			// Also update the FileEx table as well.
			myParms = new Vector(3);
			myParms.addElement(new Integer(thisFileId));		
			myParms.addElement(moduleName);		
			// New files start with flags 0, so the read-only bit is clear.
			myParms.addElement(new Integer(0));		
			
			// Both inserts use thisFileId, which ties the mibFiles row to its mibFilesEx row.
			performUpdate("sqlMibFileEx_addfileEx", myParms) ;
			
	}
	
	
	
	public int GetMibFileIndex(String mibFileName) {		
		
		Vector myParms = new Vector(1); 
				
		myParms.addElement(mibFileName);
				
		return (performIntQuery("sqlMibFileToId", myParms, "mib_file_id"));
		
	}

	/**
	 * Deletion order is each trap of the file, then each variable, then the trapItemsEx, mibFiles
	 * and mibFilesEx rows keyed by file id, and last the uninstalled mark. An exception stops the
	 * remaining steps, but earlier deletions stay in effect. The reason is printed only when debug
	 * is true. False means the file was not deletable or a step threw.
	 */
	public final boolean deleteMib(String file, boolean debug, MibLogFile log){
		boolean bSuccess = true;
		boolean exitFlag = true;
		
		try {
			// first check if the mib is deletable.
			if (IsMibFileDeletable(file) == true){
				// first find the mib file id of the mib to be deleted.
				int mibIndex = GetMibFileIndex(file);
				
				/////////////// DELETE FROM TRAPITEMS ================
				MibTrap myTrapObj = new MibTrap();
				
				// get list of trap id's that belong to this mib.
				Vector trapList = myTrapObj.getTrapIDsInMib(file);
				
				// delete these records.
				// helps keep things in sync.
				if (trapList != null){
					int count = trapList.size();
					
					for (int i=0; i < count; i++){
						myTrapObj.deleteTrap(((Integer) trapList.elementAt(i)).intValue());
					}
				}
				//////////////// DELETE FROM VARBINDS ==============
				MibVariable myVarObj = new MibVariable();
				
				Vector varList = myVarObj.getVarIDsInMib(file);
				if (varList != null){
					int count = varList.size();
					for (int i=0; i< count; i++){
						myVarObj.deleteVar( (Integer) varList.elementAt(i));
					}
				}
				
				
				Vector myParms = new Vector(1);
				
				// One parameter vector serves all three updates, because each one is keyed only by
				// the file id.
				myParms.addElement( new Integer(mibIndex) );
				
				performUpdate("sqlTrapItemsEx_deleteRecordsForFileId",myParms);
				
				performUpdate("sqlMibFile_deleteRecordByFileId",myParms);
				
				performUpdate("sqlMibFileEx_deleteRecordByFileId",myParms);

				// mark the mib as uninstalled
				MibFiles.markMibAsUninstalled(file);
			} else {
				
				exitFlag = false;
			}
			
			
		} catch ( Exception e){
			if (debug == true )System.out.println("Delete of "+file+" failed. Reason: " + e.toString());
			exitFlag = false;
		}
	return exitFlag;	
	}
	
	
	/**
	 * A file counts as deletable only when its name resolves to a non-negative file id that also
	 * has a row in the extended file table.
	 */
	public final boolean IsMibFileDeletable(String mibFileName) {

		boolean bDeletable = false;
		int nFileIndex = GetMibFileIndex(mibFileName);
		
		
		if (nFileIndex >= 0 ) {
						
			Vector myParms = new Vector(1);
			
			myParms.addElement(new Integer(nFileIndex));
			
			int nResult = performIntQuery("sqlMibFileEx_mibFileIdExists",myParms,"mib_file_id");
			
			if ( nResult != -1 ) return true;
			return false; 
			
			
		}

		return false;
	}

	
	public final boolean IsOpen() {
		return bOpen;
	}
	
	public boolean isModuleRegistered(String moduleName){
		
		Vector myParms = new Vector(1);
		
		myParms.addElement(moduleName);
		
		// A module counts as registered when the lookup by module name returns anything other than
		// -1.
		int nResult = performIntQuery("sqlMibFileEx_mibFileIdFromModule",myParms,"mib_file_id");
		
		if ( nResult != -1 ) return true;
		return false; 
		
	}
	
	public boolean isMibInstalled(String mib) {
		
			Vector myParms = new Vector(1);
			
			myParms.addElement(mib);
			
			int nResult = performIntQuery("sqlMibFileToId",myParms,"mib_file_id");
			
			
			if ( nResult != -1 ) return true;
			return false; 
	}
	
	
	
	public int getFileListCount() {
		return pFileList.size();
	}
	
	public FileListClassEntry getFirstMibfile() {
		
		Statement stmt = null;
		ResultSet rs = null,rs1 = null;
		Connection con = null;
		FileListClassEntry pEntry = null;

		// The list is rebuilt on every call, so entries and cursor position from a previous
		// listing are discarded.
		if (pFileList != null) pFileList = null;
		
		//new to allow multiple calls without having to null the return
		pFileList = new Vector(50,10);
				
		try{
		try{
			
			con = DatabaseManager.getDefaultDatabase().getConnection("protocol.snmp.MibMgr.MibCompiler:221");
			stmt = con.createStatement();
			String sql="select * from mibFiles order by mib_file";
			rs = stmt.executeQuery(sql);

			// first loop through the mibFiles, 
			while(rs.next())
			{				
				pEntry = new FileListClassEntry();
				pEntry.nFileIndex = rs.getInt("mib_file_id");
				pEntry.fileName = rs.getString("mib_file");
				pEntry.moduleName = null;
				pEntry.bReadOnly = false;
				pFileList.addElement( pEntry);						
			}
			// and then loop through the mibFilesEx
			
			sql="select * from mibFilesEx";
			// Running a second query on the same Statement closes rs under JDBC rules, so the
			// first result set has to be fully read before this line.
			rs1 = stmt.executeQuery(sql);
			
			while(rs1.next()){
				int nTemp = rs1.getInt("mib_file_id");
				
				// now search pFileList to find the right entry.
				pEntry=null;
				// Each extended row is matched to a listed file by a linear scan over pFileList,
				// so the cost is the list size for every extended row.
				for (int nIndex = 0; nIndex < pFileList.size(); nIndex++)
				{
					pEntry = (FileListClassEntry) pFileList.elementAt(nIndex);
					if (pEntry.nFileIndex == nTemp)
						break;
				}			
				if (pEntry != null )
				{
					pEntry.moduleName = rs1.getString("Module");
					pEntry.bReadOnly = false;
				}
			}

			// Resets the cursor so that this call returns the first entry, or null when the
			// mibFiles table is empty.
			nNextFile = 0;
			pEntry = getNextMibfile();
			
		}
		catch(SQLException e)
		{
			// After an SQL error, null is returned; the finally block still closes the result sets
			// and statement and releases the connection.
			System.out.println("Ex in Delete: " + e.toString());						
			pEntry = null;
		}
		finally
		{
			if( rs != null) rs.close();
			if( rs1 != null) rs1.close();
			if(stmt != null) stmt.close();
			if (con != null) DatabaseManager.getDefaultDatabase().releaseConnection(con);
		}
		
		}
		catch (Exception e) {
			System.out.println( e.getMessage() );
			pEntry = null;
		}
		
		return pEntry;
	}
		    
	public FileListClassEntry getNextMibfile() {
		
		FileListClassEntry pEntry = null;

		// is nNextFile in range
		if (nNextFile >= 0 && nNextFile < pFileList.size())
		{
			pEntry = (FileListClassEntry) pFileList.elementAt(nNextFile);
			nNextFile++;
		}
		return pEntry;
	}

	public boolean setFileReadOnly(String fileName, boolean bReadOnly) 	
	{
	    boolean bSuccess = true;
		int nFileId;
		int flagValue = 0;
				
		Vector myParms = new Vector(2);
		
		myParms.addElement(fileName);
		
		// get the fileId for this file.
		nFileId = performIntQuery("sqlMibFileToId",myParms,"mib_file_id");
		
		myParms.removeAllElements();
		myParms.addElement(new Integer(nFileId));
		// get its current flag values
		flagValue = performIntQuery("sqlMibFileEx_getFlagsByFileId",myParms,"mib_file_id");

		
		if ( bReadOnly )
		{
			// For example, flags 0x04 becomes 0x05 when read-only is set; clearing the bit turns
			// it back into 0x04, and other bits are left unchanged.
			flagValue |= AdventImxeMibfile.MIBFILEEX_READONLY_BIT; // bit 1 of flags
		}
		else
		{
			flagValue &= ~(AdventImxeMibfile.MIBFILEEX_READONLY_BIT);      // !bit 1 of flags
		}
		
		// reload the vector and send a SQLupdate
		myParms.removeAllElements();
		
			myParms.addElement(new Integer(flagValue));
		
			myParms.addElement(new Integer(nFileId));
		
		// The update's boolean result is returned as is; the earlier lookups are not checked for
		// -1.
		bSuccess = performUpdate("sqlMibFileEx_setFlagsByFileId",myParms);

		return bSuccess;
	}
	

}
