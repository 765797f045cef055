package com.hp.mx.core.protocol.snmp.mibmgr.mibcompiler;

import advent.Snmp.MibTrap;

import com.hp.mx.utilities.ApiUtility;

import java.util.Vector;

public class AdventImxeVarCore extends AdventImxeMibfile {

	boolean	bReplaceIsActive = false;

	/**
	<p>	This method is used if replace is not active.  In this case, if an entry 
		exists the true is returned.  If an entry does not exist then false is 
		returned and processing is allowed to continue.
	 </p>
	 */
	public boolean varIsRedundant( int varIndex, int fileId ){
		boolean bRedundant = false;

		// If an entry exists for the mibid AND !replace, then no write will occur
		if( bReplaceIsActive ){
			// Search the database for the mib file id of the existing entry
			Vector myParms = new Vector(1);
			myParms.addElement( new Integer( varIndex ) );

			int existingFileId = performIntQuery("sqlMibItems_mibFileIdFromMibId", myParms, "mib_file_id");
			if( fileId != existingFileId && existingFileId != -1 )
				return true;
			return false;
		}

		// Without replace, any cached id (not -1) means the variable is already stored and is
		// skipped.
		if( varIndex != -1 )
			return true;

		return bRedundant;
	}

	/**
	* Add index record for specific mib
	*/
	public void writeMibIndexRecord( int mib, int index_number, int index_mib_id ){
		Vector myParms = new Vector(3);
		myParms.addElement( new Integer( mib ) );
		myParms.addElement( new Integer( index_number ) );
		myParms.addElement( new Integer( index_mib_id ) );
		// A failed insert is retried as an update; only a failure of both is logged.
		if( !performUpdate( "sqlMibIndixes_mibId_addIndex", myParms ) )
			if( !performUpdate( "sqlMibIndixes_mibId_updateIndex", myParms ) )
				myDebug.error( "WriteMibIndexRecord Error: mibId: " + mib + " index: " + index_number + " Mib index id: " + index_mib_id );
	}

	/**
	* Called when MIB compiler finds an SnmpEnum in MIB file.
	*/
	public void writeEnumXrefRecord( int xeId, int idx, int enumInt, String enumLabel, int enumSeverity ){
		Vector myParms = new Vector(5);
		myParms.addElement( new Integer( xeId ) );
		myParms.addElement( new Integer( idx ) );
		myParms.addElement( new Integer( enumInt ) );
		myParms.addElement( enumLabel );
		myParms.addElement( new Integer( enumSeverity ) );
		// A failure of both the insert and the update is reported through panic, not error.
		if( !performUpdate( "sqlMibEnumXrefs_addRecord", myParms ) )
			if( !performUpdate( "sqlMibEnumXrefs_updateRecord", myParms ) )
				myDebug.panic( "WriteEnumXrefRecord Error: mibId: " + xeId + "  Index: " + idx + "  value: " + enumInt + " Label: " + enumLabel );
	}

	/**
	* Add Variable DESCRIPTION strings.
	*/
	public void writeVarDesc( String mibName, String description ){
		ApiUtility.addResourceString( "mib", mibName, "mibDesc", "en", description, null );
	}

	/**
	* write out the MIB information to the database
	*/
	public void writeMibVarRecord( int xeId, String label, int syntaxId, int syntaxDataFlag, String oid, int oidGroup, long subid, int accessId, int statusId, int enumCount, int instanceCount, int fileId ){
		// The parameter order must match the statement: xeId, label, syntaxId, syntaxDataFlag,
		// oid, oidGroup, subid, accessId, statusId, enumCount, instanceCount, fileId.
		Vector myParms = new Vector(12);
		myParms.addElement( new Integer( xeId ) );
		myParms.addElement( label );
		myParms.addElement( new Integer( syntaxId ) );
		myParms.addElement( new Integer( syntaxDataFlag ) );
		myParms.addElement( oid );
		myParms.addElement( new Integer( oidGroup ) );
		myParms.addElement( new Long( subid ) );
		myParms.addElement( new Integer( accessId ) );
		myParms.addElement( new Integer( statusId ) );
		myParms.addElement( new Integer( enumCount ) );
		myParms.addElement( new Integer( instanceCount ) );
		myParms.addElement( new Integer( fileId ) );

		if( !performUpdate( "sqlMibItems_addRecord", myParms ) )
			if( !performUpdate( "sqlMibItems_updateRecord", myParms ) )
				myDebug.error( "WriteMibVarRecord Error: fileId: " + Long.toString( fileId ) + "  Var: " + label + "  mib_id: " + Long.toString( subid ) );
	}

   	/**
	* Handle holes in enumerations and ranges using subtypes that are range modifiers.
	*/
	public void saveSyntaxRange( int mibId, long low, long high ){

		Vector myParms = new Vector(3);
		myParms.addElement( new Integer( mibId ) );
		// The high value is added before low, so the statement receives mibId, high, low in that
		// order.
		myParms.addElement( new Long( high ) );
		myParms.addElement( new Long( low ) );
		if( !performUpdate( "sqlTrapSyntaxRanges_addRecord", myParms ) )
			if( !performUpdate( "sqlTrapSyntaxRanges_updateRecord", myParms ) )
				myDebug.error( "SyntaxRange Error: MibId: " + Long.toString( mibId ) );
	}

	public void writeNoticeStringsUP( MibTrap nodeTrap, String trapHandler ){
		// This calls itself with the same arguments, so when replace is inactive it recurses until
		// the stack overflows.
		if( !bReplaceIsActive )
			writeNoticeStringsUP( nodeTrap, trapHandler );
	}
}
